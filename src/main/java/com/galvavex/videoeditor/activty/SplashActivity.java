/*
 * Shows a splash ad while the app starts and then opens MainNewActivity. initView finds the
 * full-screen and half-size containers, creates an ad loader and requests an ad with a 3000 ms
 * timeout. A load error or timeout leaves for the main screen at once. A loaded ad's view goes
 * into one container, and the ad's skip or countdown end leaves the same way. Each of these paths
 * calls goToMainActivity, which starts the main screen, empties the full-screen container and
 * finishes this activity. onStop sets a flag so that a return to the foreground also leaves at
 * once.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.util.SplashClickEyeManager;
import com.galvavex.videoeditor.util.TTAdManagerHolder;
import com.galvavex.videoeditor.util.TToast;
import com.galvavex.videoeditor.util.UIUtils;
import com.bridatix.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "GuidanceActivity";
    // 开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;
    private String mCodeId="YOUR_SPLASH_CODE_ID";// 广告位id
    /**
     * True once onStop has run; onResume then goes to the main screen instead of staying on the
     * ad.
     */
    private boolean mForceGoMain;//控制页面跳转
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * With this left true, a loaded ad goes into the half-size container and the full-screen
     * container is hidden.
     */
    private boolean mIsHalfSize = true; //是否开启开屏半屏
    /**
     * Private and never reassigned, so the click-eye animation and the early return in
     * goToMainActivity are both off.
     */
    private boolean mIsSplashClickEye = false; //是否开启开屏点睛

    private FrameLayout mSplashContainer;
    private RelativeLayout mSplashHalfSizeLayout;
    private LinearLayout mSplashHalfSizeContainer;
    private TTSplashAd mSplashAd;
    private SplashClickEyeListener mSplashClickEyeListener;
    private SplashClickEyeManager mSplashClickEyeManager;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    public void initView() {
        mSplashContainer = findViewById(R.id.splash_container);
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
        mSplashHalfSizeContainer = findViewById(R.id.splash_container_half_size);

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        //加载开屏广告
        loadSplashAd();
    }

    private void showToast(String msg) {
        TToast.show(this, msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop sets the flag, whether another screen opened or the user left the app.
        mForceGoMain = true;
    }

    /**
     * Created in initView before loadSplashAd, which uses it without a null check.
     */
    private TTAdNative mTTAdNative;

    //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
    private void loadSplashAd() {
        //开屏广告点睛设置
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        // The support flag is reset to false before each request; only the listener's
        // isSupportSplashClickEye callback sets it again.
        AdSlot adSlot = null;
        // mIsExpress is false, so the else branch runs. The template branch would instead pass the
        // screen width from getScreenWidthDp and the value from UIUtils.getHeight.
        if(mIsExpress){
            //模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);

            adSlot = new AdSlot.Builder().setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                    .build();

        }else{
            // Asks for images sized 1080 by 1920, whatever the device's screen size.
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        //获取广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text "null", so logging still
                // works.
                Log.d(TAG, String.valueOf(message));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                // Runs when no ad arrives within AD_TIME_OUT, which is 3000 ms, so the page never
                // waits longer than that.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                mSplashAd = ad;

                //获取SplashView
                View view = ad.getSplashView();

                // Click-eye setup runs before the view is attached and does nothing if the ad
                // returned no view.
                initSplashClickEyeData(mSplashAd,view);

                // Each branch hides the other container and empties its own before adding the
                // view, so two ad views never stack. If the view or container is null, or the
                // activity is finishing, the page leaves at once.
                if(mIsHalfSize){
                    //开屏广告为半屏来展示
                    if (view != null && mSplashHalfSizeContainer != null && !SplashActivity.this.isFinishing()) {
                        mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
                        mSplashHalfSizeContainer.setVisibility(View.VISIBLE);
                        if (mSplashContainer != null) {
                            mSplashContainer.setVisibility(View.GONE);
                        }
                        mSplashHalfSizeContainer.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        mSplashHalfSizeContainer.addView(view);

                    } else {
                        goToMainActivity();
                    }


                }else{
                    //开屏广告全屏显示
                    if (view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                        mSplashContainer.setVisibility(View.VISIBLE);
                        if(mSplashHalfSizeLayout!=null) {
                            mSplashHalfSizeLayout.setVisibility(View.GONE);
                        }
                        mSplashContainer.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        mSplashContainer.addView(view);
                    } else {
                        goToMainActivity();
                    }
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Clicks and impressions are only logged. Only onAdSkip and onAdTimeOver below
                    // leave the page, and this listener is attached even when the page has already
                    // left above.
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 为开屏点睛初始化数据
     */
    private void initSplashClickEyeData(TTSplashAd ad,View view){
        // With no ad or view, neither the listener nor the manager is set up, and
        // mSplashClickEyeListener keeps its earlier value.
        if(ad == null || view == null){
            return;
        }
        //初始化点睛Listener
        mSplashClickEyeListener = new SplashClickEyeListener(this,ad, mSplashContainer,mIsSplashClickEye);

        //设置开屏广告点睛监听器
        ad.setSplashClickEyeListener(mSplashClickEyeListener);

        // The singleton gets the ad, its view and the page's decor view. The listener's finish
        // callback clears this data through clearSplashStaticData.
        mSplashClickEyeManager = SplashClickEyeManager.getInstance();

        //设置开屏广告view和当前页面的根View
        mSplashClickEyeManager.setSplashInfo(ad,view,getWindow().getDecorView());


    }
    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Leaving is skipped only when this page enables click-eye and the SDK reported support.
        // In that case the listener's finish callback closes the page instead.
        boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
        if(mIsSplashClickEye && isSupportSplashClickEye){
            //如果支持开屏广告点睛功能，不需要在这里跳转到主页面
            return;
        }
        Intent intent = new Intent(SplashActivity.this, MainNewActivity.class);
        startActivity(intent);
        // Emptying the container detaches the ad view before the activity finishes.
        if(mSplashContainer!=null) {
            mSplashContainer.removeAllViews();
        }
        //结束当前Activity
        SplashActivity.this.finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so the analytics agent sees each
        // time the page is visible.
        MobclickAgent.onResume(this);
        //页面停止过再回到前台时，直接跳转主页面
        if (mForceGoMain) {
            goToMainActivity();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 开屏广告点睛功能监听器
     */
    public static class SplashClickEyeListener implements ISplashClickEyeListener {

        private View mSplashContainer;
        private TTSplashAd mSplashAd;
        /**
         * A soft reference keeps this listener from holding the activity alive. The methods below
         * return early once it has been cleared.
         */
        private SoftReference<Activity> mActivity;

        /**
         * 是否开启开屏广告点睛
         */
        private boolean mIsFromSplashClickEye = false;

        public SplashClickEyeListener(Activity activity,TTSplashAd splashAd, View splashContainer,boolean isSplashClickEye) {
            mActivity = new SoftReference<>(activity);
            mSplashAd = splashAd;
            mSplashContainer = splashContainer;
            mIsFromSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            //开启点睛时执行点睛动画
            if(mIsFromSplashClickEye){
                startSplashAnimationStart();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            SplashClickEyeManager instance = SplashClickEyeManager.getInstance();
            boolean isClickEyeAutoJump = instance.isSupportSplashClickEye();
            // Closes the page only in click-eye mode with support reported. The manager's static
            // data is cleared in every case.
            if (mIsFromSplashClickEye && isClickEyeAutoJump) {
                //点睛结束，关闭当前页面
                finishActivity();
            }
            instance.clearSplashStaticData();
        }

        @Override
        public boolean isSupportSplashClickEye(boolean isSupport) {
            //记录是否支持开屏点睛
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(isSupport);
            // Stores the reported support in the manager, where goToMainActivity and
            // onSplashClickEyeAnimationFinish read it, and returns false to the caller.
            return false;
        }

        //关闭页面
        private void finishActivity(){
            if(mActivity.get() == null){
                return;
            }
            mActivity.get().finish();
        }

        //开始执行点睛动画
        private void startSplashAnimationStart() {
            // Skips the animation if the activity has been collected or the ad or container is
            // missing.
            if(mActivity.get() == null || mSplashAd == null || mSplashContainer == null){
                return;
            }
            SplashClickEyeManager instance = SplashClickEyeManager.getInstance();
            // The activity's content root is passed as both the second and third arguments of the
            // animation call.
            ViewGroup contentVg = mActivity.get().findViewById(android.R.id.content);
            instance.startSplashClickEyeAnimation(mSplashContainer,contentVg,contentVg, new SplashClickEyeManager.AnimationCallBack() {
                @Override
                public void animationStart(int animationTime) {

                }

                @Override
                public void animationEnd() {
                    //通知SDK点睛动画结束
                    if (mSplashAd != null) {
                        mSplashAd.splashClickEyeAnimationFinish();
                    }
                }
            });
        }
    }

}
