/*
 * Main screen of the video editor. On first launch it shows a privacy dialog and continues setup
 * only after the user agrees. Setup lists the installed app stores, asks for storage permission
 * and requests an access token, whose success chains into a version check. Three radio buttons
 * switch between fragments found by tag. The version check either downloads the new package
 * directly or opens an update dialog that sends the user to a store. A download-complete receiver
 * is registered during setup, calls back canInstall, and is unregistered in onDestroy.
 */
package com.galvavex.videoeditor.activty;

import android.Manifest;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.Update;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.UpdateEntity;
import com.galvavex.videoeditor.dialog.PrivacyPolicyDialog;
import com.galvavex.videoeditor.fragment.FragmentCZ;
import com.galvavex.videoeditor.fragment.FragmentMB;
import com.galvavex.videoeditor.fragment.FragmentMINE;
import com.galvavex.videoeditor.util.APKInfo;
import com.galvavex.videoeditor.util.APPupdateDialog;
import com.galvavex.videoeditor.util.CommonUtil;
import com.galvavex.videoeditor.util.LikePopupWindow;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.MarketUtils;
import com.galvavex.videoeditor.util.StatusBarUtil;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.util.UpdateBroadcastReceiver;
import com.galvavex.videoeditor.util.UpdateUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the receiver's callback so a finished system download reaches canInstall on this
 * activity.
 */
public class MainNewActivity extends BaseActivity implements UpdateBroadcastReceiver.DownloadCompleteCallBack {
    @BindView(R.id.rb_cz)
    RadioButton rb_cz;
    @BindView(R.id.rb_mb)
    RadioButton rb_mb;
    @BindView(R.id.rb_mine)
    RadioButton rb_mine;
    LikePopupWindow likePopupWindow;
    /**
     * The tab button whose fragment is currently shown; null until the first selection, which
     * happens at the end of initView1.
     */
    private CompoundButton selectView;
    /**
     * The stores from the fixed candidate list in initView1 that are installed, in list order;
     * read when the user confirms an update.
     */
    private List<APKInfo> list_apk;
    /**
     * Uptime in milliseconds of the last back press that showed the exit hint; starts at 0.
     */
    private long mBackPressedTime;
    public int max_count = 6;
    /**
     * Cached token entity loaded in initView1; the authorization callback writes the new token
     * into it and stores it again.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * Registered in initView1 and unregistered in onDestroy; stays null if setup never ran, such
     * as while the privacy dialog is still open.
     */
    public UpdateBroadcastReceiver receiver;
    /**
     * Id of the download reported by the most recent canInstall call.
     */
    public long DOWNLOAD_ID;
    /**
     * Hands the layout to BaseActivity, which inflates it.
     */
    public MainNewActivity() {
        super(R.layout.activity_main_new);
    }

    /**
     * Applies notch-aware immersive mode to this window, then reports true to the base class.
     */
    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    /**
     * 用于判断是否是第一次启动应用
     */
    private void firstStart() {
        //比较常用的一种方式,也可以使用数据库的方式
        SharedPreferences preferences = getSharedPreferences("status", MODE_PRIVATE);
        // The flag defaults to true when the key is absent, so a fresh install sees the dialog;
        // only onAgree sets it to false.
        boolean isFirstStart = preferences.getBoolean("isFirst", true);
        if (isFirstStart) {
            PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(this,false);
            policyDialog.setOnClickItemListener(new PrivacyPolicyDialog.OnClickItemListener() {
                @Override
                public void onAgree() {
                    //点击同意按钮后的处理
                    SharedPreferences.Editor editor = preferences.edit();
                    // The flag is persisted before setup runs, so later launches skip the dialog
                    // and go straight to initView1.
                    editor.putBoolean("isFirst", false);
                    editor.apply();
                    policyDialog.dismiss();
                    // Setup starts only after agreement; until then no receiver is registered and
                    // no tab is selected.
                    initView1();
                }

                @Override
                public void onReject() {
                    //点击不同意时退出程序
                    killApp();
                }
            });
            // When the dialog is showing, initView1 is not called until the user agrees.
            policyDialog.show();
        }else{
            initView1();
        }
    }
    /**
     * Reached from onReject, so refusing the policy ends the app. It kills the listed processes
     * other than its own, clears activities through removeAllActivity, and then kills its own
     * process and exits.
     */
    private void killApp() {
        List<ActivityManager.RunningAppProcessInfo> apps = ((ActivityManager) this.getApplicationContext().getSystemService("activity")).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : apps)
        {
            if(info.pid!= android.os.Process.myPid()){
                android.os.Process.killProcess(info.pid);
            }
        }
        removeAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * BaseActivity entry point; nothing beyond the consent check is set up here, so every other
     * step waits on firstStart.
     */
    @Override
    public void initView() {

        firstStart();


    }


    /**
     * Main setup, run once consent exists. Order matters: tags must be set on the buttons before
     * rb_cz is checked, because checking fires onCheckedChanged, which reads the tag.
     */
    public void initView1(){
        list_apk = new ArrayList<>();
        List<APKInfo> list = new ArrayList<>();
        APKInfo mAPKInfo = new APKInfo();
        mAPKInfo.setName("OPPO应用市场");
        mAPKInfo.setPackname("com.oppo.market");
        mAPKInfo.setAppIcon(R.drawable.oppo);
        list.add(mAPKInfo);

        mAPKInfo = new APKInfo();
        mAPKInfo.setName("360手机助手");
        mAPKInfo.setPackname("com.qihoo.appstore");
        mAPKInfo.setAppIcon(R.drawable.qihoo360);
        list.add(mAPKInfo);
        mAPKInfo = new APKInfo();
        mAPKInfo.setName("百度");
        mAPKInfo.setPackname("com.baidu.appsearch");
        mAPKInfo.setAppIcon(R.drawable.baidu);
        list.add(mAPKInfo);
        mAPKInfo = new APKInfo();
        mAPKInfo.setName("豌豆荚");
        mAPKInfo.setPackname("com.wandoujia.phonenix2");
        mAPKInfo.setAppIcon(R.drawable.wandoujia);
        list.add(mAPKInfo);
        mAPKInfo = new APKInfo();
        mAPKInfo.setName("应用宝");
        mAPKInfo.setPackname("com.tencent.android.qqdownloader");
        mAPKInfo.setAppIcon(R.drawable.tencent);
        list.add(mAPKInfo);

        mAPKInfo = new APKInfo();
        mAPKInfo.setName("华为应用市场");
        mAPKInfo.setPackname("com.huawei.appmarket");
        mAPKInfo.setAppIcon(R.drawable.huawei);
        list.add(mAPKInfo);

        mAPKInfo = new APKInfo();
        mAPKInfo.setName("小米应用市场");
        mAPKInfo.setPackname("com.xiaomi.market");
        mAPKInfo.setAppIcon(R.drawable.xiaomi);
        list.add(mAPKInfo);
        mAPKInfo = new APKInfo();
        mAPKInfo.setName("VIVO应用市场");
        mAPKInfo.setPackname("com.bbk.appstore");
        mAPKInfo.setAppIcon(R.drawable.vivo);
        list.add(mAPKInfo);


        // Keeps only the candidates that are installed, in their original order, so grid positions
        // later match indices into list_apk. Each isAvilible call scans every installed package.
        for (int i = 0; i < list.size(); i++) {
            //true表示安装，false表示没有安装
            boolean b = isAvilible(MainNewActivity.this, list.get(i).getPackname());
            if (b) {
                list_apk.add(list.get(i));
            }
        }


        NotchAdapter.initAdapter(this);
        initImmersive();
        //权限获得
        if (Build.VERSION.SDK_INT >= 23) {
            // The permission result is requested with request code 0.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请SD卡写入权限
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

        StatusBarUtil.setStatusBarMode(this, true, R.color.green_btn_color_normal);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
        // Loaded before the authorization request, because its success handler writes into this
        // entity.
        mUserAccessTokenEntity = UserInfoCache.get();

        // Starts the network chain: authorization, then getVersionupdate with the returned token,
        // then initData.
        getEnantsAuthorize("YOUR_STORE_KEY", "YOUR_STORE_SECRET");
        //注册系统下载广播接收
        receiver = new UpdateBroadcastReceiver(this);
        // Only DownloadManager completion broadcasts reach the receiver, which then calls
        // canInstall.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);

        // Each tag is also passed to Fragment.instantiate as a class name, so each TAG constant
        // must hold that fragment's full class name.
        rb_cz.setTag(FragmentCZ.TAG);
        rb_mb.setTag(FragmentMB.TAG);
        // Checking rb_cz right after this triggers showFragment for the first tab.
        rb_mine.setTag(FragmentMINE.TAG);
        //是否选中
        rb_cz.setChecked(true);
    }





    /**
     * Unchecks the previous tab first; that fires onCheckedChanged with false, which hides that
     * tab's fragment. It then adds the new fragment on its first visit or shows the existing one.
     * For example, tapping rb_mb while rb_cz is selected hides FragmentCZ, then adds FragmentMB to
     * fl_relcontent if it was never created.
     */
    private void showFragment(CompoundButton buttonView) {

        if (selectView != null) {
            selectView.setChecked(false);
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        String tag = (String) buttonView.getTag();
        // Fragments are created lazily and kept; later visits only toggle visibility, so their
        // state survives tab switches.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(R.id.fl_relcontent, Fragment.instantiate(this, tag), tag);
            transaction.commit();
        } else {
            transaction.show(supportFragmentManager.findFragmentByTag(tag));
            transaction.commit();
        }
        // Remembered so the next selection can uncheck and hide this tab.
        selectView = buttonView;
    }

    /**
     * Does nothing for a null button or a fragment not yet added, such as a tab that was never
     * opened.
     */
    private void hideFragment(CompoundButton buttonView) {
        if (buttonView != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            String tag = (String) buttonView.getTag();
            if (supportFragmentManager.findFragmentByTag(tag) != null) {
                transaction.hide(supportFragmentManager.findFragmentByTag(tag));
                transaction.commit();
            }
        }
    }

    /**
     * Bound by ButterKnife to all three tabs; checking shows the tab's fragment and unchecking
     * hides it.
     */
    @OnCheckedChanged({R.id.rb_cz, R.id.rb_mb, R.id.rb_mine})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //选中时
            showFragment(buttonView);
        } else {
            //没选中时
            hideFragment(buttonView);
        }
    }

    /**
     * Exit needs two presses within 3000 ms. A press at 10000 ms stores the time and shows the
     * hint; a second press at 12000 ms gives 2000 < 3000 and finishes; at 14000 ms it gives 4000,
     * so the hint shows again and the window restarts.
     */
    @Override
    public void onBackPressed() {
        long currentTime = SystemClock.uptimeMillis();
        if ((currentTime - mBackPressedTime) < 3000) {
            finish();
        } else {
            mBackPressedTime = currentTime;
            Toast.makeText(this, R.string.tip_double_click_exit, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取店铺授权信息
     */
    public void getEnantsAuthorize(String storeKey, String storeSecret) {

        // Request body for the authorization call, filled with the store key and secret literals.
        EnantsAuthorize mEnantsAuthorize = new EnantsAuthorize();
        mEnantsAuthorize.setStore_key("YOUR_STORE_KEY");
        mEnantsAuthorize.setStore_secret("YOUR_STORE_SECRET");


        BaseObserver enantsauthorize = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> resultEntity) {
                try {
                    // Code 1 means success: the token is cached and passed on to the version
                    // check. Any other code shows the server's message.
                    if (resultEntity.getCode() == 1) {
                        AccessTokenEntity mat = resultEntity.getData();

                        //缓存access_token
                        String access_token = mat.getAccess_token().toString();
                        mUserAccessTokenEntity.setAccess_tokengoods(access_token);
                        UserInfoCache.put(mUserAccessTokenEntity);
                        getVersionupdate(access_token);
                    } else {
                        String msg = resultEntity.getMessage();
                        Toasts.showShort(MainNewActivity.this, msg);
                    }
                    // The loading dialog is cancelled on both result branches.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MainNewActivity.this, "获取店铺授权数据失败");
                }

            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MainNewActivity.this, "异常失败");
            }
        };

        // The request runs on the io scheduler and delivers results on the main thread, so Success
        // and Fail can update the UI.
        RetrofitClient.getInstance()
                .getCommonApi()
                .getEnantsAuthorize(mEnantsAuthorize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enantsauthorize);


    }


    /**
     * 获取程序版本更新信息
     *
     * @param access_token 接口token
     */
    public void getVersionupdate(String access_token) {
        // Asks the server for the android platform's update record.
        Update update = new Update();
        update.setType("android");

        BaseObserver versionUpdateObserver = new BaseObserver<ResultNewEntity<UpdateEntity>>() {
            @Override
            public void Success(ResultNewEntity<UpdateEntity> resultEntity) {
                try {
                    // On code 1 the update record goes to initData for comparison with the
                    // installed version.
                    if (resultEntity.getCode() == 1) {
                        UpdateEntity mUpdate = resultEntity.getData();
                        initData(mUpdate);
                    } else {
                        String msg = resultEntity.getMessage();
                        Toasts.showShort(MainNewActivity.this, msg);
                    }
                    // As in the authorization callback, loading is cancelled after either branch.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MainNewActivity.this, "获取店铺授权数据失败");
                }

            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MainNewActivity.this, "异常失败");
            }
        };
        // Same threading as the authorization call: network on io, callbacks on the main thread.
        RetrofitClient.getInstance()
                .getCommonApi()
                .getVersionupdate(access_token, update)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionUpdateObserver);


    }


    /**
     * 检测版本更新
     */
    public void initData(UpdateEntity mUpdate) {
        // Compares both the version code and the dotted name with dots removed, read as an
        // integer. Example: server code 12 and "1.3.0" become 12 and 130; local code 11 and
        // "1.2.5" become 11 and 125. Since 12 <= 11 is false, the update flow runs.
        int versionCodeService = mUpdate.getCode();
        String versionNAMEService = CommonUtil.nullToString(mUpdate.getVer().replace(".", ""));
        Log.d("versionCodeService", "versionCodeService>>>>>>>>>>>>>>>>>>>>>>>><" + versionCodeService);
        Log.d("versionNAMEService", "versionNAMEService>>>>>>>>>>>>>>>>>>>>>>>><" + versionNAMEService);
        int versionCode = CommonUtil.getVersionCode(this);
        String versionNAME = CommonUtil.getVersionName(this).replace(".", "");

        Log.d("versionCode", "versionCode>>>>>>>>>>>>>>>>>>>>>>>><" + versionCode);
        Log.d("versionNAME", "versionNAME>>>>>>>>>>>>>>>>>>>>>>>><" + versionNAME);
        // Returns only when neither the code nor the name is newer on the server. A name with
        // non-digit characters makes parseInt throw, which the calling observer's catch turns into
        // a toast.
        if ((versionCodeService <= versionCode) && (Integer.parseInt(versionNAMEService) <= Integer.parseInt(versionNAME))) {
            return;
        }
        // Passes the local name, the server name, the download URL, the release notes and the
        // server's method flag.
        updateVersion(CommonUtil.getVersionName(this),mUpdate.getVer(), mUpdate.getDownload_url(), mUpdate.getContent(),mUpdate.getMethod());
    }


    /**
     * 发现新版本提示
     */
    public void updateVersion(String versionName,String newVersionName, final String versionUrl, String detail,String flag) {
        // Flag "2" starts a direct download through UpdateUtil with no prompt; any other value
        // shows the dialog, which also receives the flag.
        if (flag.equals("2")) {
            UpdateUtil.downloadApk(this, versionUrl, "给亲剪辑");
        } else {
            APPupdateDialog.Builder builder = new APPupdateDialog.Builder(this,flag,this);
            // Html.fromHtml parses any markup in the notes, and toString then drops the spans,
            // leaving plain text.
            builder.setMessage(Html.fromHtml(detail+"\r\n当前版本:"+versionName+",最新版本:"+newVersionName+",请立即更新！！！").toString());
            builder.setTitle("新版本来袭");
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //启动应用商店自动跳到详情
                    if (list_apk.size() > 0) {
                        // With at least one known store installed, the user picks from a grid;
                        // otherwise MarketUtils opens a market by itself.
                        showSimpleBottomSheetGrid(list_apk);
                    }else{
                        MarketUtils.getTools().openMORMarket(MainNewActivity.this);
                    }

                    dialog.dismiss();
                }
            });
            // The negative button has an empty label and only closes the dialog.
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * 检查软件是否安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Builds the list of all installed package names and checks membership; a null package
        // list gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * 底部网格选择框
     */
    private void showSimpleBottomSheetGrid(List<APKInfo> list) {
        // The item tag is the list index, and the last argument is the row. Indices 0 to 4 go in
        // row 0 and the rest in row 1, so seven stores fill five cells in the first row and two in
        // the second.
        BottomSheet.BottomGridSheetBuilder builder = new BottomSheet.BottomGridSheetBuilder(this);
        APKInfo mAPKinfo;
        for (int k = 0; k < list.size(); k++) {
            mAPKinfo = list.get(k);
            if (k > 4) {
                builder.addItem(mAPKinfo.getAppIcon(), mAPKinfo.getName(), k, 1);
            } else {
                builder.addItem(mAPKinfo.getAppIcon(), mAPKinfo.getName(), k, 0);

            }
        }

        builder.setOnSheetItemClickListener((dialog, itemView) -> {
            dialog.dismiss();
            // The tag read back is the index set in addItem, so it selects the same entry of list.
            int position = (int) itemView.getTag();
            onOnSheetItemClickListener(position, list.get(position));
        }).build().show();
    }


    /**
     * 应用市场跳转
     *
     * @param position
     */
    public void onOnSheetItemClickListener(int position, APKInfo mAPKInfo) {
        Log.d("TAG", "position：>>>>>>>>>>>>>>position=" + position + ">>>>>>>>>>>>>mAPKInfo>>>>" + mAPKInfo.getName());
        // Opens this app's own package page in the chosen store's app.
        MarketUtils.getTools().startMarket(this, "com.galvavex.videoeditor", mAPKInfo.getPackname());

    }

    // 下载最新安装包的方法
    private void loadNewVersionProgress(String url) {


        // Horizontal dialog whose max and progress are set in whole megabytes by
        // getFileFromServer.
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长方形，水平
        pd.setProgressNumberFormat("%1d Mb/%2d MB");// 显示已下载/总大小（MB）
        pd.setMessage("正在下载更新");
        pd.show();
        // The download runs on a worker thread. After it finishes, the thread waits 3 seconds,
        // launches the installer and then closes the dialog.
        new Thread() {

            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);
                    sleep(3000);
                    installApk(file); // file 为下载完的apk安装包
                    pd.dismiss(); // 关闭下载框
                } catch (Exception e) {
                    // Toast needs a Looper when it is created off the main thread, so this worker
                    // prepares one first.
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        }.start();
    }

    // 安装apk
    protected void installApk(File file) {
        //安装应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //如果没有授予权限，申请权限
            if (getPackageManager().canRequestPackageInstalls()) {
                // On Android 8 and later, the install intent is sent only when the app may request
                // package installs.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(file);
                String type = "application/vnd.android.package-archive";
                intent.setDataAndType(data, type);
                startActivity(intent);
            } else {

                // Without that permission it only asks for it; the installer is not launched here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0);
            }
        } else {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            Uri data = Uri.fromFile(file);
            // The APK MIME type makes the intent resolve to the system package installer.
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(data, type);
            startActivity(intent);
        }
    }

    // 下载服务器apk成文件
    public File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Returns null without any network access when external storage is not mounted.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // The second setMax replaces the first with whole megabytes. 25,165,824 bytes gives
            // 24; sizes under 1 MB give 0.
            pd.setMax(conn.getContentLength());// 获取更新文件的长度
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            // The timestamp prefix gives each download its own file name in the storage root.
            long timeStamp = System.currentTimeMillis();
            File file = new File(Environment.getExternalStorageDirectory(),
                    timeStamp + "updata.apk");
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>><" + file.getName());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>><" + file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Progress is reported in whole megabytes, so a running total of 3,000,000 bytes shows
            // 2.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // 获取当前下载量
                pd.setProgress(total / 1024 / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }


    /**
     * Inserts hard line breaks so each line fits the TextView's usable width, keeping spans when
     * the text has them.
     */
    private CharSequence autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // Usable width is the view width minus horizontal padding, so the view must already be
        // laid out.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // Lines that fit are copied unchanged; wider lines are broken character by character.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Decrementing cnt reprocesses the character that overflowed, on the fresh line.
                // With width 100 and 30-pixel characters, three characters reach 90, the fourth
                // makes 120, so a newline is added and the fourth starts the next line at 30.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // A newline follows every line; the last one is removed below unless the original text
            // ended with a newline.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        CharSequence temp = sbNewText;
        CharSequence originalText = tv.getText();
        // For styled text, newlines are inserted into a copy of the original, so existing spans
        // move with their characters.
        if (originalText instanceof Spanned) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(originalText);

            /*
             * 设置SpannableStringBuilder插入的开始位置，这么设置是因为原始CharSequence和包含换行符的CharSequence起始没有对应position。
             * 这里不仅仅需要对原始CharSequence的每一行长度累计，还需要对新增的换行符进行累计，不然位置就不能正确对应。
             */
            int start = 0;
            if (sbNewText.toString().contains("\n")) {
                String[] ss = sbNewText.toString().split("\n");
                for (int i = 0; i < ss.length; ++i) {
                    if (i != ss.length - 1) {
                        // Adds the segment length plus the i newlines already inserted. For
                        // segments "abc", "de", "f" over "abcdef", inserts go at 3 and then at
                        // 3+2+1=6, giving "abc\nde\nf".
                        start += ss[i].length() + i;
                        ssb.insert(start, "\n");
                    }
                }
            }
            temp = ssb;
        }
        return temp;
    }

    /**
     * Reapplies the bar colors on every resume, using status bar mode false here, where initView1
     * uses true, and opens the analytics session that onPause closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.green_btn_color_normal));
        StatusBarUtil.setStatusBarMode(this, false, R.color.green_btn_color_normal);
        MobclickAgent.onResume(this);
    }

    /**
     * Called by UpdateBroadcastReceiver when a download completes; the id is kept and passed to
     * UpdateUtil to start installation.
     */
    @Override
    public void canInstall(long id) {
        DOWNLOAD_ID = id;
        UpdateUtil.installApp(this, DOWNLOAD_ID);

    }

    /**
     * The null check covers runs where initView1 never registered the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销下载广播
        if (receiver != null)
            unregisterReceiver(receiver);
    }
    /**
     * Closes the analytics session opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
