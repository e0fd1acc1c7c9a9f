/*
 * Sets up process-wide state when the app process starts. The constructor and onCreate both store
 * the one Application object in a static field, and the static accessors hand it or its context to
 * code that has no Context of its own. onCreate then starts the video editing SDK, empties its
 * default directory, and rescales the static Constant.PERBITMAP_SIZE by screen height against
 * 2160: a size of 200 on a 1080-pixel-high screen becomes 200 / 2160 * 1080 = 100. It then
 * registers the WeChat, analytics, phone-verification and crash-report SDKs.
 */
package com.galvavex.videoeditor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    /**
     * The same id is used both to create the IWXAPI and to register it.
     */
    public static final String WX_APPID ="YOUR_WX_APP_ID";
    private IWXAPI api;

    private static MyApplication mInstance;
    public static MyApplication getsInstance(){
        return mInstance;
    }
    /**
     * Setting the instance here makes the static accessors work even before onCreate runs.
     */
    public MyApplication(){
        mInstance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The platform calls attachBaseContext before onCreate, so secondary dex files are loaded
        // before any SDK setup below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        LanSoEditor.initSDK(getApplicationContext(),"sz_BridaTixSDK_android3.key");
        // This runs on every process start, so nothing under the BridaTix default directory
        // survives an app restart.
        LanSongFileUtil.deleteDefaultDir();  // 删除LanSongEditor目录下的所有文件;放在这个地方合适.

        // 按屏幕高度相对2160进行缩放
        Constant.PERBITMAP_SIZE = (int) (Constant.PERBITMAP_SIZE*1.0f/2160*
                                                                             MeasureUtil.getScreenHeight(getApplicationContext()));

        api = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        // Registration needs the api object created on the line above.
        api.registerApp(WX_APPID);

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                         UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //调试模式 非必须接口 会输出jverification相关log
        JVerificationInterface.setDebugMode(true);

        //sdk初始化
        final long start = System.currentTimeMillis();
        // The callback logs the result code and the milliseconds elapsed since start.
        JVerificationInterface.init(this, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d("MyApplication",
                      "[init] code = " + code + " result = " + result +
                              " consists = " + (System.currentTimeMillis() - start));
            }
        });

        // 初始化bugly 腾讯的崩溃收集
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",true);
    }

    // 静态方法,获取全局Application的Context
    public static Context getAppContext() {
        // This throws when called before the constructor has run.
        if (mInstance == null)
            throw new IllegalStateException();
        return mInstance.getApplicationContext();
    }

    /**
     * This takes the class-level lock and casts the application context back to this class.
     */
    public synchronized static MyApplication context() {
        return (MyApplication) getAppContext().getApplicationContext();
    }

    public static MyApplication getInstance() {
        if (mInstance == null)
            throw new IllegalStateException();
        return mInstance;
    }
}
