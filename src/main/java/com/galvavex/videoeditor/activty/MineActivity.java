/*
 * Shows the signed-in user's profile screen and sends taps on its rows to other screens, with the
 * pay, member-info and feedback rows requiring login first. Login state is read from
 * UserInfoCache: an empty access_tokenmembers means signed out. Login is tried first through the
 * JVerification one-tap authorization page, which falls back to MineLoginActivity. A successful
 * one-tap token goes through two chained Retrofit calls, getAuthorizemobile and then
 * getMembersInfo, and the resulting profile is written to UserInfoCache and posted on EventBus.
 * This activity also receives that event, so onDataSynEvent redraws the header and rebinds the
 * click listeners from the refreshed cache.
 */
package com.galvavex.videoeditor.activty;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.Tokenentity;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.util.CircleImageView;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.PermissionsChecker;
import com.galvavex.videoeditor.util.ScreenUtils;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.QQCustomDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity {

    @BindView(R.id.video_mine_finish)
     LinearLayout close;
    @BindView(R.id.mine_member_info_layout)
    LinearLayout mine_member_info_layout;
    @BindView(R.id.mine_layout)
    LinearLayout mine_layout;
    @BindView(R.id.feedback_layout)
    LinearLayout feedback_layout;
    @BindView(R.id.about_layout)
    LinearLayout about_layout;
    @BindView(R.id.mine_lxkf_layout)
    LinearLayout mine_lxkf_layout;

    @BindView(R.id.set_layout)
    LinearLayout set_layout;
    @BindView(R.id.cgx_layout)
    LinearLayout cgx_layout;
    @BindView(R.id.mine_unlogin_layout)
    LinearLayout mine_unlogin_layout;
    /**
     * Cached login snapshot, assigned only in initView. The listeners set up in initView and the
     * case-1 branch of msghandler read this object, not a fresh cache read, so they keep the state
     * from when the screen was built.
     */
    UserAccessTokenEntity mUserAccessTokenEntity;
    @BindView(R.id.login_tv)
    TextView mine_name_tv;
    @BindView(R.id.mine_text_id)
    TextView mine_text_id;
    @BindView(R.id.mine_member_date)
    TextView mine_member_date;

    @BindView(R.id.mine_pic)
    CircleImageView mine_pic;


    /**
     * Holds the dialog from showLoadingDialog so dismissLoadingDialog and onDestroy can close it;
     * each show replaces the reference after dismissing the previous one.
     */
    private AlertDialog alertDialog;                // 加载框
    /**
     * One request code shared by the runtime permission request in loginAuth and by
     * startPermissionsActivity, so onRequestPermissionsResult and onActivityResult both switch on
     * this value.
     */
    private static final int REQUEST_CODE = 1024;
    private boolean isDialogModeCB = false; // 是否为dialog模式
    /**
     * Passed straight to JVerificationInterface.loginAuth in loginAuth as its auto-finish flag.
     */
    private boolean autoFinish = true; // 默认成功的时候是否关闭授权页面
    /**
     * Read by both dialog layouts, where px2dip turns it into dp to size the dialog.
     */
    private int winWidth;
    private static final String TAG = "MineActivity";
    /**
     * Static WeChat API handle, replaced and registered on every initView. The WeChat buttons on
     * the authorization page use it, so initView must have run before those buttons are tapped.
     */
    public static IWXAPI msgApi;
    public PermissionsChecker mPermissionsChecker; // 权限检查器
    // 运行有关权限
    public String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE"
    };

    /**
     * Registers with EventBus at construction, so getMembersInfo's post reaches onDataSynEvent;
     * onDestroy undoes it. The two-argument constructor below does not register, so an instance
     * built through it never receives those events.
     */
    public MineActivity() {
        super(R.layout.activity_video_mine);
        EventBus.getDefault().register(this);
    }

    public MineActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    /**
     * A non-Activity context such as the application context has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added only in that case; an Activity caller keeps the new screen
     * in its own task.
     */
    public static void launchActivity(Context context) {

        Intent intent = new Intent(context, MineActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean customImmersive() {
        // Applies NotchAdapter's immersive handling to this window before reporting true to
        // BaseActivity.
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    /**
     * Binds the header to the cached login state and wires every row. The WeChat handle must be
     * created here before any authorization page can use it.
     */
    @Override
    public void initView() {
        mPermissionsChecker = new PermissionsChecker(this);
        ScreenUtils.setStatusBarTransparent(this.getWindow());
        mUserAccessTokenEntity= UserInfoCache.get();
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // Signed out (empty member token): the header shows the login prompt and the name text and
        // unlogin row are enabled. Signed in: both are disabled, and since a disabled view does
        // not deliver onClick, tapping the name no longer starts a login.
        if(mUserAccessTokenEntity.getAccess_tokenmembers().equals("")){

            mine_unlogin_layout.setEnabled(true);
            mine_name_tv.setText("请登录");
            mine_name_tv.setEnabled(true);
            mine_text_id.setText("登录享受更多权益");
            // An empty avatar URL falls back to the bundled default image; any other value is
            // loaded asynchronously by Glide into the circular view.
            if(mUserAccessTokenEntity.getAvatar_url().equals("")){
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            }else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }

        }else {
            mine_unlogin_layout.setEnabled(false);
            mine_name_tv.setText(mUserAccessTokenEntity.getName());
            mine_text_id.setText("ID: "+mUserAccessTokenEntity.getId());
            mine_name_tv.setEnabled(false);
            if(mUserAccessTokenEntity.getAvatar_url().equals("")){
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);


            }else {
                Glide.with(this).load(mUserAccessTokenEntity.getAvatar_url()).into(mine_pic);
            }

        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The drafts row needs no login.
        cgx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRoughDraftActivity.launchActivity(MineActivity.this);
            }
        });

        // The unlogin row and the name text both open the login flow; in the signed-in state their
        // disabled flag keeps these listeners from firing.
        mine_unlogin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuth(isDialogModeCB);
            }
        });

        mine_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuth(isDialogModeCB);
            }
        });
        // Gated rows follow one rule: with an empty member token the tap starts login instead of
        // opening the target screen. The check reads the field captured in initView, not the live
        // cache.
        mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity.getAccess_tokenmembers().equals("")){
                    loginAuth(isDialogModeCB);
                }else {
                    MinePayActivity.launchActivity(MineActivity.this);
                }

            }
        });
        mine_member_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity.getAccess_tokenmembers().equals("")){
                    Log.d(TAG, "mine_member_info_layout>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
                    loginAuth(isDialogModeCB);
                }else {
                    MineMemberInfoActivity.launchActivity(MineActivity.this);
                }
            }
        });

        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity.getAccess_tokenmembers().equals("")){
                    loginAuth(isDialogModeCB);
                }else {
                    MineMemberInfoFeedbackActivity.launchActivity(MineActivity.this);
                }

            }
        });
        // About and settings open without any login check.
        about_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberAboutActivity.launchActivity(MineActivity.this);
            }
        });
        set_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberSetActivity.launchActivity(MineActivity.this);
            }
        });

        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity.getAccess_tokenmembers().equals("")){
                    loginAuth(isDialogModeCB);
                }else {
                    MineMemberInfoFeedbackActivity.launchActivity(MineActivity.this);
                }

            }
        });

        // Builds a fresh QQCustomDialog on each tap. The negative button gets an empty label and
        // only dismisses the dialog.
        mine_lxkf_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQCustomDialog.Builder builder = new QQCustomDialog.Builder(MineActivity.this);
                builder.setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });




    }




    /**
     * Runs on the main thread for each posted UserAccessTokenEntity, at priority 100 within
     * EventBus. The parameter is ignored: the cache is read again, so the header always reflects
     * what UserInfoCache holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 100)
    public void onDataSynEvent(UserAccessTokenEntity mUserAccessTokenEntity) {//处理事件


        UserAccessTokenEntity mUserAccessTokenEntity1= UserInfoCache.get();
        if(mUserAccessTokenEntity1.getAccess_tokenmembers().equals("")){
            mine_unlogin_layout.setEnabled(true);
            mine_name_tv.setText("请登录");
            mine_name_tv.setEnabled(true);
            mine_text_id.setText("登录享受更多权益");
            if(mUserAccessTokenEntity1.getAvatar_url().equals("")){
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            }else {
                Glide.with(this).load(mUserAccessTokenEntity1.getAvatar_url()).into(mine_pic);
            }

        }else {

            mine_unlogin_layout.setEnabled(false);
            mine_name_tv.setText(mUserAccessTokenEntity1.getName());
            mine_text_id.setText("ID: "+mUserAccessTokenEntity1.getId());
            mine_name_tv.setEnabled(false);
            if(mUserAccessTokenEntity1.getAvatar_url().equals("")){
                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
            }else {
                Glide.with(this).load(mUserAccessTokenEntity1.getAvatar_url()).into(mine_pic);
            }

        }
        // The listeners are bound again here so the gated rows test mUserAccessTokenEntity1, the
        // snapshot read at the top of this method. Without this the rows would keep testing the
        // initView field and would still send a signed-in user to login.
        mine_unlogin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuth(isDialogModeCB);
            }
        });

        mine_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuth(isDialogModeCB);
            }
        });
        mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the snapshot taken when this event arrived; a later event rebinds again
                // with a newer snapshot.
                if(mUserAccessTokenEntity1.getAccess_tokenmembers().equals("")){
                    loginAuth(isDialogModeCB);
                }else {
                    MinePayActivity.launchActivity(MineActivity.this);
                }

            }
        });

        mine_member_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity1.getAccess_tokenmembers().equals("")){
                    Log.d(TAG, "mine_member_info_layout>>>>>>>>>>>>>>>>>>>>>>>>>>>>登录成功返回要刷新 ");
                    loginAuth(isDialogModeCB);
                }else {
                    MineMemberInfoActivity.launchActivity(MineActivity.this);
                }
            }
        });

        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserAccessTokenEntity1.getAccess_tokenmembers().equals("")){
                    loginAuth(isDialogModeCB);
                }else {
                    MineMemberInfoFeedbackActivity.launchActivity(MineActivity.this);
                }

            }
        });
        about_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberAboutActivity.launchActivity(MineActivity.this);
            }
        });
        set_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberSetActivity.launchActivity(MineActivity.this);
            }
        });

        mine_lxkf_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQCustomDialog.Builder builder = new QQCustomDialog.Builder(MineActivity.this);
                builder.setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });




    }

    /**
     * This uses REQUEST_CODE, so its result arrives in onActivityResult under that case.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS );
    }


    private static final String LOGIN_OPERATOR = "login_operator";
    private static final String LOGIN_CODE = "login_code";
    private static final String LOGIN_CONTENT = "login_content";

    /**
     * 更新会员到期时间
     */
    final Handler msghandler = new Handler() {

        // Only what == 1 is handled. It copies the expiry string from the initView snapshot into
        // the member-date text; other message codes are ignored. The no-argument Handler is tied
        // to the Looper of the thread that constructs the activity.
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    mine_member_date.setText(mUserAccessTokenEntity.getLevel_expired_at());

                    break;
            }
        }

    };

    /**
     * Starts one-tap login. Permission requests here are asynchronous and nothing waits for them,
     * so the first attempt can run before the user has answered. On 23 and above it requests
     * READ_PHONE_STATE. Below 23 it asks for nothing.
     */
    private void loginAuth(final boolean isDialogMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

            }else {
                // The user's answer arrives asynchronously in onRequestPermissionsResult under
                // REQUEST_CODE. That callback only shows a toast on denial and does not resume
                // login, so after granting the user has to tap again.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,},
                        REQUEST_CODE);
            }

        } else if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,},
                        REQUEST_CODE);

            }

        }

        // When the SDK reports one-tap login as unavailable, the manual login screen opens and
        // none of the steps below run, so no loading dialog is shown.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            MineLoginActivity.launchActivity(MineActivity.this);
            return;
        }
        // Cleared before each attempt; getMembersInfo clears it again after a profile is stored.
        JVerificationInterface.clearPreLoginCache();

        // Every branch of the VerifyListener below dismisses this dialog, so it covers only the
        // time until the SDK reports a result.
        showLoadingDialog();

        // isDialogMode selects dialog or full-screen layouts. Every caller passes isDialogModeCB,
        // which is never assigned after its false initial value, so the full-screen configs are
        // the ones used.
        this.setUIConfig(isDialogMode); //在获取授权token之前设置UI
        // The VerifyListener gets one result code per attempt, and the AuthPageEventListener only
        // logs page events. The UI configs must already be set, which setUIConfig did just above.
        JVerificationInterface.loginAuth(this, autoFinish,
                new VerifyListener() {

                    @Override
                    public void onResult(final int code, final String content, final String operator) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[" + code
                                + "]message=" + content
                                + ", operator=" + operator);
                        // In code 6000 the content string is sent as the login token. The loading
                        // alert is dismissed right after the asynchronous request starts, so it
                        // does not cover the network round trip; getAuthorizemobile's own cancel
                        // calls go to LoadingDialog, a separate dialog.
                        if(code == 6000)
                        {
                            // 接口调服务器
                            getAuthorizemobile(content);

                            dismissLoadingDialog();
                        }
                        else if(code == 6002)
                        {
                            // Code 6002 only closes the authorization page; no fallback screen is
                            // opened.
                            dismissLoadingDialog();
                            JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                                @Override
                                public void onResult(int i, String s) {
                                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                                }
                            });

                        }
                        else
                        {
                            // Any other code opens the manual login screen and then closes the
                            // authorization page.
                            dismissLoadingDialog();

                            MineLoginActivity.launchActivity(MineActivity.this);

                            JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                                @Override
                                public void onResult(int i, String s) {
                                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                                }
                            });

                        }

                    }
                }, new AuthPageEventListener() {

                    @Override
                    public void onEvent(int cmd, String msg) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[onEvent]. [" + cmd + "]message=" + msg);
                    }
                });
    }

    /**
     * Builds the full-screen landscape authorization page. Above the SDK's own number and login
     * button it places a centred row with phone and WeChat buttons whose clicks are handled by
     * their own listeners.
     */
    private JVerifyUIConfig getFullScreenLandscapeConfig() {
        final JVerifyUIConfig.Builder landBuilder = new JVerifyUIConfig.Builder();
        landBuilder.setStatusBarHidden(false);
        landBuilder.setSloganTextColor(0xffd0d0d9);
        landBuilder.setSloganOffsetY(145);
        landBuilder.setLogoOffsetY(20);
        landBuilder.setNavColor(Color.WHITE);
        landBuilder.setNavHidden(false);
        landBuilder.setNumFieldOffsetY(110);
        landBuilder.setLogoImgPath("jverification_demo_ic_icon");
        landBuilder.setLogoWidth(72);
        landBuilder.setLogoHeight(72);
        landBuilder.setNavTransparent(false);
        landBuilder.setNavReturnImgPath("jverification_demo_btn_close");
        landBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        landBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        landBuilder.setNumberColor(0xff222328);
        landBuilder.setUncheckedImgPath("umcsdk_uncheck_image");
        landBuilder.setLogBtnTextColor(Color.WHITE);
        landBuilder.setLogBtnText("一键登录");
        landBuilder.setLogBtnOffsetY(175);
        landBuilder.setLogBtnWidth(300);
        landBuilder.setLogBtnHeight(45);
        landBuilder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        landBuilder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");
        landBuilder.setPrivacyCheckboxHidden(false);
        landBuilder.setPrivacyState(false);
        landBuilder.enableHintToast(true, Toast.makeText(this, "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));
        landBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        landBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");


        landBuilder.setPrivacyTextSize(12);
        landBuilder.setPrivacyOffsetY(18);

        landBuilder.setPrivacyCheckboxSize(16);

        //第三方登录布局
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is converted from dp; at density 2.0, 235 dp gives (int)(470 + 0.5) = 470
        // px.
        rlp.setMargins(0, dp2Pix(MineActivity.this, 235), 0, 0);
        //对齐父布局顶部
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        //与父布局水平居中
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.setLayoutDirection(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(rlp);

        //第三方登录按钮
        ImageView wechat = new ImageView(this);
        ImageView QQ = new ImageView(this);
        ImageView phone = new ImageView(this);

        // Without WeChat installed, a toast appears and the authorization page stays open.
        // Otherwise an authorization request with scope snsapi_userinfo goes to WeChat and the
        // page is closed; nothing in this class handles WeChat's reply.
        wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click wechat");

                if(!msgApi.isWXAppInstalled()){
                    Toast.makeText(MineActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_test";
                msgApi.sendReq(req);

                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                    }
                });


            }
        });

        QQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>click QQ");
            }
        });
        // Closes the authorization page first and then opens the manual login screen.
        phone.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(final View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click 电话");
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                    }
                });

                MineLoginActivity.launchActivity(MineActivity.this);

            }
        });

        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);
        QQ.setImageResource(R.drawable.jverification_demo_o_qqx);
        phone.setImageResource(R.drawable.phoen);

        // setMargins takes raw pixels, so 25 is not scaled by density: each button has 25 px on
        // both sides, leaving 50 px between the two buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int mar = 25;
        layoutParams.setMargins(mar, 0, mar, 0);
        //将电话、微信按钮添加到布局中
        linearLayout.addView(phone, layoutParams);
        linearLayout.addView(wechat, layoutParams);

        // The false flag and the empty callback leave the row to the ImageView listeners set
        // above.
        landBuilder.addCustomView(linearLayout, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(final Context context, final View view) {
            }
        });

        return landBuilder.build();
    }

    /**
     * Portrait counterpart of the landscape page. It uses the same buttons and handlers with
     * larger vertical offsets, and its navigation bar is transparent.
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {

        final JVerifyUIConfig.Builder portBuilder = new JVerifyUIConfig.Builder();
        portBuilder.setSloganTextColor(0xffd0d0d9);
        portBuilder.setStatusBarHidden(false);
        portBuilder.setLogoOffsetY(103);
        portBuilder.setNavColor(Color.WHITE);
        portBuilder.setNumFieldOffsetY(190);
        portBuilder.setLogoImgPath("jverification_demo_ic_icon");
        portBuilder.setLogoWidth(72);
        portBuilder.setLogoHeight(72);
        portBuilder.setNavHidden(false);
        portBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        portBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");

        portBuilder.setNavReturnImgPath("jverification_demo_btn_close");
        portBuilder.setNumberColor(0xff222328);
        portBuilder.setLogBtnImgPath("selector_btn_normal");
        portBuilder.setLogBtnTextColor(Color.WHITE);
        portBuilder.setLogBtnText("一键登录");
        portBuilder.setLogBtnOffsetY(255);
        portBuilder.setLogBtnWidth(300);
        portBuilder.setPrivacyCheckboxHidden(false);
        portBuilder.setPrivacyState(false);
        portBuilder.setNavTransparent(true);
        portBuilder.enableHintToast(true, Toast.makeText(this, "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));
        portBuilder.setLogBtnHeight(45);
        portBuilder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        portBuilder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");
        portBuilder.setPrivacyTextSize(12);

        portBuilder.setPrivacyCheckboxSize(16);

        //第三方登录布局
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // At density 3.0, 400 dp becomes (int)(1200 + 0.5) = 1200 px from the top of the page.
        rlp.setMargins(0, dp2Pix(MineActivity.this, 400), 0, 0);
        //对齐父布局顶部
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        //与父布局水平居中
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.setLayoutDirection(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(rlp);

        //第三方登录按钮
        ImageView wechat = new ImageView(this);
        ImageView qq = new ImageView(this);
        ImageView telcom = new ImageView(this);

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click wechat");
                if(!msgApi.isWXAppInstalled()){
                    Toast.makeText(MineActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_test";
                msgApi.sendReq(req);
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                    }
                });
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置click QQ");
            }
        });

        telcom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click 电话");

                // Unlike the landscape handler, this opens the manual login screen before asking
                // the SDK to close the page.
                MineLoginActivity.launchActivity(MineActivity.this);
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = "+i+" desc = "+s);
                    }
                });

            }
        });


        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);
        qq.setImageResource(R.drawable.jverification_demo_o_qqx);
        telcom.setImageResource(R.drawable.phoen);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int mar = 25;
        layoutParams.setMargins(mar, 0, mar, 0);
        //将电话、微信按钮添加到布局中
        linearLayout.addView(telcom, layoutParams);
        linearLayout.addView(wechat, layoutParams);
        portBuilder.addCustomView(linearLayout, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(final Context context, final View view) {
            }
        });

        return portBuilder.build();
    }

    /**
     * Always builds both a portrait and a landscape config and hands both to the SDK, so the page
     * has a layout in either orientation. The flag only chooses between the dialog pair and the
     * full-screen pair.
     */
    private void setUIConfig(boolean dialog) {
        JVerifyUIConfig uiConfig;
        JVerifyUIConfig landUiConfig;
        if (dialog) {
            uiConfig = getDialogPortraitConfig();
            landUiConfig = getDialogLandscapeConfig();
        } else {
            uiConfig = getFullScreenPortraitConfig();
            landUiConfig = getFullScreenLandscapeConfig();
        }
        JVerificationInterface.setCustomUIWithConfig(uiConfig, landUiConfig);
    }

    /**
     * Dialog-style portrait page. Its width is the window width converted to dp minus 60; for
     * example 1080 px at density 3.0 gives 360 dp and a 300-wide dialog, at a fixed height of 300.
     */
    private JVerifyUIConfig getDialogPortraitConfig() {

        int dialogWidth = px2dip(MineActivity.this, winWidth);
        int dialogHeight = 300;
        int dialogX = 0;
        int dialogY = 0;

        final JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(dialogWidth - 60, dialogHeight, dialogX, dialogY, false);


        builder.setLogoHidden(true);

        builder.setNavHidden(false);

        builder.setNumFieldOffsetY(104)
                .setNumberColor(0xff000000);
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xffd0d0d9);
         builder.setLogBtnOffsetY(161);
         builder.setPrivacyOffsetY(15);
        builder.setNumberColor(0xff222328);
        builder.setLogBtnImgPath("jverification_demo_selector_btn_main");

        builder.setPrivacyState(false);
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");

        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);

        builder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        builder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
        // With the checkbox hidden, the privacy text begins with 登录即同意, stating that logging in
        // counts as consent.
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextSize(10);

        //自定义组件
        LinearLayout titlelayout = new LinearLayout(this);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Title row of logo and bold title text, centred 50 dp below the top of the dialog.
        rlp1.setMargins(0, dp2Pix(MineActivity.this, 50), 0, 0);
        //对齐父布局顶部
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        //与父布局水平居中
        rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp1.setLayoutDirection(LinearLayout.HORIZONTAL);
        titlelayout.setLayoutParams(rlp1);

        ImageView logo = new ImageView(this);
        TextView title = new TextView(this);

        logo.setImageResource(R.drawable.jverification_demo_logo_login_land);
        title.setText("给亲剪辑认证");
        title.setTextSize(19);
        title.setTextColor(0xff000000);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, dp2Pix(MineActivity.this, 6), 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, 0, dp2Pix(MineActivity.this, 4), 0);
        //将logo和标题添加到布局中
        titlelayout.addView(logo, layoutParams1);
        titlelayout.addView(title, layoutParams2);
        builder.addCustomView(titlelayout, false, null);



        ImageView closeBtn = new ImageView(this);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp2.setMargins(0, dp2Pix(MineActivity.this, 10), dp2Pix(MineActivity.this, 10), 0);
        //对齐父布局右侧
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeBtn.setLayoutParams(rlp2);
        closeBtn.setImageResource(R.drawable.jverification_demo_btn_close);
        // The close icon is pinned 10 dp from the top-right corner. The true flag, unlike the
        // title row's false, lets a tap on it finish the authorization page.
        builder.addCustomView(closeBtn, true, null);


        return builder.build();
    }

    /**
     * Dialog-style landscape page. The width is fixed at 480, and the height is the converted
     * window width minus 100; 1080 px at density 3.0 gives 360 - 100 = 260.
     */
    private JVerifyUIConfig getDialogLandscapeConfig() {

        int dialogWidth = 480;
        int dialogHeight = px2dip(this, winWidth) - 100;
        int dialogX = 0;
        int dialogY = 0;

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(dialogWidth, dialogHeight, dialogX, dialogY, false);


        builder.setLogoHidden(true);
        builder.setNavHidden(false);
        builder.setNumFieldOffsetY(104)
                .setNumberColor(0xff000000);
        builder.setNumberSize(22);
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xffd0d0d9);
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);

        builder.setPrivacyState(false);
        builder.setCheckedImgPath("jverification_demo_cb_chosen");
        builder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        builder.setNumberColor(0xff222328);
        builder.setLogBtnImgPath("jverification_demo_selector_btn_main");

        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);

        builder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        builder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextSize(10);

        //自定义组件
        LinearLayout titlelayout = new LinearLayout(this);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike the portrait dialog, the title row sits at the top-left, 20 dp in and 15 dp down,
        // with no centring rule.
        rlp1.setMargins(dp2Pix(MineActivity.this, 20), dp2Pix(MineActivity.this, 15), 0, 0);
        //对齐父布局顶部
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp1.setLayoutDirection(LinearLayout.HORIZONTAL);
        titlelayout.setLayoutParams(rlp1);

        ImageView logo = new ImageView(this);
        TextView title = new TextView(this);

        logo.setImageResource(R.drawable.jverification_demo_logo_login_land);
        title.setText("给亲剪辑认证");
        title.setTextSize(19);
        title.setTextColor(0xff000000);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, dp2Pix(MineActivity.this, 6), 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, dp2Pix(MineActivity.this, 4), 0);
        //将logo和标题添加到布局中
        titlelayout.addView(logo, layoutParams1);
        titlelayout.addView(title, layoutParams2);
        builder.addCustomView(titlelayout, false, null);


        ImageView closeBtn = new ImageView(this);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp2.setMargins(0, dp2Pix(MineActivity.this, 10), dp2Pix(MineActivity.this, 10), 0);
        //对齐父布局右侧
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeBtn.setLayoutParams(rlp2);
        closeBtn.setImageResource(R.drawable.jverification_demo_btn_close);
        builder.addCustomView(closeBtn, true, null);


        return builder.build();
    }

    /**
     * Dismisses any showing alert first so only one is on screen, then shows a non-cancellable,
     * frameless alert with the loading layout.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(MineActivity.this).create();
        // A ColorDrawable made without a colour has colour 0, so the dialog window background is
        // transparent.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so Back and Search cannot close the alert; only
                // dismissLoadingDialog can.
                return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK);//拦截搜索键和返回键
            }
        });
        alertDialog.show();
        // AlertDialog installs its own content when first shown, so the loading layout is set
        // after show() to replace it.
        alertDialog.setContentView(R.layout.loading_alert);

        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call when nothing was shown or the alert is already gone; both cases are skipped.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Multiplies by density and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28. If reading the metrics
     * throws, the dp value is returned unscaled.
     */
    private int dp2Pix(final Context context, final float dp) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }
    /**
     * The inverse conversion with the same rounding: 1080 px at density 3.0 gives (int)(360 + 0.5)
     * = 360.
     */
    private int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        // Closing the alert here keeps a dialog from outliving the destroyed activity window. The
        // isRegistered guard covers instances made by the constructor that never registered.
        super.onDestroy();

        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    //请求接口
    public void getAuthorizemobile(String ttoken)
    {
        // First step of the token exchange: the one-tap content string is sent as the code,
        // together with the access_tokengoods value cached in UserInfoCache.
        Tokenentity mTokenentity= new Tokenentity();
        mTokenentity.setCode(ttoken);

        String access_tokengoods=UserInfoCache.get().getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");


        BaseObserver baseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {

            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> response) {
                try {

                    // Only code 1 counts as success, and it chains into getMembersInfo with the
                    // returned access token. Any other code shows the server's message and stops
                    // the flow.
                    if (response.getCode() == 1){

                        getMembersInfo(response.getData().getAccess_token());

                    } else {
                        String message=response.getMessage();
                        Toasts.showShort(MineActivity.this,message);
                    }

                    // Cancelled on every outcome, including exceptions thrown while reading the
                    // response.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {

                    LoadingDialog.cancelDialogForLoading();

                }
            }

            @Override
            public void Fail(Throwable error) {
                Toasts.showShort(MineActivity.this,"异常失败");
                LoadingDialog.cancelDialogForLoading();

            }
        };
        // The request runs on an IO thread and the observer runs on the main thread, so Success
        // and Fail can touch views directly.
        RetrofitClient.getInstance()
                .getCommonApi()
                .getAuthorizemobile(access_tokengoods, mTokenentity)
                //调度到到子线程，保证网络请求放在子线程进行
                .subscribeOn(Schedulers.io())
                //调度到到主线程，更新UI在主线程，结果更新到UI上
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);


    }

    /**
     * Second step: fetches the member profile with the access token, copies it into a new cache
     * entity, replaces the cache, broadcasts it over EventBus and redraws the header.
     */
    public void getMembersInfo(String token)
    {

        BaseObserver baseObserver = new BaseObserver<ResultNewEntity<MembersInfo>>() {

            @Override
            public void Success(ResultNewEntity<MembersInfo> response) {
                try {

                    if (response.getCode() == 1){

                        MembersInfo mUser=response.getData();

                        // A new entity is built, so any field not set below keeps the entity's
                        // default instead of an older cached value. The token stored is the one
                        // passed in, not a value from the profile.
                        UserAccessTokenEntity entity= new UserAccessTokenEntity();
                        entity.setAccess_tokenmembers(token);

                        String name = mUser.getName();
                        entity.setName(name);
                        Log.d("nane", "nane>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + name);

                        String real_name = mUser.getReal_name();
                        Log.d("real_name", "real_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        entity.setReal_name(real_name);

                        String mobile = mUser.getMobile();
                        Log.d("mobile", "mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        entity.setMobile(mobile);

                        String id_card = mUser.getId_card();
                        Log.d("id_card", "id_card>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        entity.setId_card(id_card);

                        // Concatenating with an empty string turns whatever getGender returns into
                        // its text form before it is stored.
                        String gender = ""+mUser.getGender();
                        Log.d("gender", "gender>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + gender);
                        entity.setGender(gender);

                        String avatar_url = mUser.getAvatar_url();
                        Log.d("avatar_url", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + avatar_url);
                        entity.setAvatar_url(avatar_url);

                        String id = mUser.getId();
                        Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + id);
                        entity.setId(id);

                        String bound_mobile = mUser.getBound_mobile();
                        Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        entity.setBound_mobile(bound_mobile);
                        String bound_email = mUser.getBound_email();
                        Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_email);
                        entity.setBound_email(bound_email);
                        String bound_wx = mUser.getBound_wx();
                        Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_wx);
                        entity.setBound_wx(bound_wx);

                        String source = mUser.getSource();
                        Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);
                        entity.setSource(source);

                         String level_expired_at = mUser.getLevel_expired_at() ;
                        Log.d("level_expired_at", "level_expired_at>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_expired_at);
                        // The server time is reparsed to keep only the date; "yyyy-MM-dd HH:mm:ss"
                        // becomes "yyyy-MM-dd". If the text does not match the pattern, parse
                        // throws, or a null value throws on equals; either way control reaches the
                        // catch below before the cache is written, and no login is stored. An
                        // empty value leaves the expiry unset.
                        if(!level_expired_at.equals("")){

                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date mDate = sdf.parse(level_expired_at);
                            Log.d("mDate", "mDate>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + mDate);

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String time = formatter.format(mDate);
                            Log.d("time", "time>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + time);
                            entity.setLevel_expired_at(time);
                        }
                        String level_alive = mUser.getLevel_alive() ;
                        Log.d("level_alive", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_alive);
                        entity.setLevel_alive(level_alive);



                        // Clearing before put means nothing from a previous user can remain.
                        // Reading the entity back makes the header below show exactly what the
                        // cache now holds.
                        UserInfoCache.clear();
                        UserInfoCache.put(entity);
                        UserAccessTokenEntity entity1= UserInfoCache.get();


                        // 发送 EventBus 事件
                         EventBus.getDefault().post(entity);

                        if(entity1.getAccess_tokenmembers().equals("")){

                            mine_unlogin_layout.setEnabled(true);
                            mine_name_tv.setText("请登录");
                            mine_name_tv.setEnabled(true);
                            mine_text_id.setText("登录享受更多权益");
                            if(entity1.getAvatar_url().equals("")){
                                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
                            }else {
                                Glide.with(MineActivity.this).load(entity1.getAvatar_url()).into(mine_pic);
                            }

                        }else {
                            // Normally this signed-in branch is taken, since the stored token came
                            // from the successful authorization response.
                            mine_unlogin_layout.setEnabled(false);
                            mine_name_tv.setText(entity1.getName());

                            mine_text_id.setText("ID: "+entity1.getId());
                            mine_name_tv.setEnabled(false);
                            if(entity1.getAvatar_url().equals("")){
                                mine_pic.setImageResource(R.mipmap.icon_default_avatar);
                            }else {
                                Glide.with(MineActivity.this).load(entity1.getAvatar_url()).into(mine_pic);
                            }
                        }

                        JVerificationInterface.clearPreLoginCache();


                    } else {
                        String message=response.getMessage();
                        Toasts.showShort(MineActivity.this,message);
                    }

                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineActivity.this,"获取用户信息失败");
                    LoadingDialog.cancelDialogForLoading();

                }
            }

            @Override
            public void Fail(Throwable error) {
                Toasts.showShort(MineActivity.this,"异常失败");
                LoadingDialog.cancelDialogForLoading();
            }
        };
        // Same threading as the first request: network work on IO, Success and Fail on the main
        // thread.
        RetrofitClient.getInstance()
                .getCommonApi()
                .getMembersInfo(token)
                //调度到到子线程，保证网络请求放在子线程进行
                .subscribeOn(Schedulers.io())
                //调度到到主线程，更新UI在主线程，结果更新到UI上
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);


    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode11>>>>" + requestCode);
        switch (requestCode){
            case REQUEST_CODE:
                // The permission is checked again rather than read from grantResults. A grant does
                // nothing further, and a denial only shows a toast.
                if( ActivityCompat.checkSelfPermission(MineActivity.this,Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){

                }else {
                    Toast.makeText(MineActivity.this,"授权失败", Toast.LENGTH_SHORT).show();

                }


                break;
        }

    }

    /**
     * REQUEST_CODE comes back here from startPermissionsActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode22>>>>" + requestCode);
        switch (requestCode){
            case REQUEST_CODE:
                // The toast appears whenever Environment.isExternalStorageManager reports false
                // for the REQUEST_CODE result; resultCode and data are not read.
                if( !Environment.isExternalStorageManager()){

                    Toast.makeText(MineActivity.this,"访问你电话状态授权失败", Toast.LENGTH_SHORT).show();


                }


                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs so the analytics SDK can track
        // time spent on this screen.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }




}
