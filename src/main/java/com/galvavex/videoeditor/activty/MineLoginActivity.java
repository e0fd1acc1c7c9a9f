/*
 * Runs the account login screen, which offers four routes: an SMS code, phone plus password,
 * WeChat authorization, and carrier one-tap login through the JVerification SDK. initView wires
 * every click listener and loads the shared mUserAccessTokenEntity from UserInfoCache, so it must
 * run before any request method. The code and password requests send the cached goods token. A
 * result code of 1 returns a member token, which getMembersInfo (or getMembersInfo1 for one-tap)
 * turns into a full profile, stores in UserInfoCache and broadcasts on EventBus. Every Retrofit
 * call subscribes on the io scheduler and delivers its callbacks on the main thread.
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
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.Tokenentity;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.MobilEntity;
import com.galvavex.videoeditor.date.entity.User1Entity;
import com.galvavex.videoeditor.date.entity.UserEntity;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.date.jsonentity.SmsSendEntity;
import com.galvavex.videoeditor.util.KeyboardUtils;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.MobileEmailYz;
import com.galvavex.videoeditor.util.MyCount;
import com.galvavex.videoeditor.util.PermissionsChecker;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.ClearEditText;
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

/**
 * Views marked with BindView are read directly in initView, so they must already be bound to the
 * layout passed to the base constructor before initView runs. The class keeps mutable login state
 * in fields that the anonymous listeners and network callbacks share.
 */
public class MineLoginActivity extends BaseActivity {
    /**
     * Its click handler reads password_yan to choose between SMS-code login and password login.
     */
    @BindView(R.id.buttom_login)
    Button buttom_login;
    @BindView(R.id.login_mine_mobile_phone)
    ClearEditText login_mine_mobile_phone;//手机号
    @BindView(R.id.login_mine_mobile_yzm)
    ClearEditText login_mine_mobile_yzm;//验证码
    @BindView(R.id.login_mine_password)
    ClearEditText login_mine_password;//登录密码
    @BindView(R.id.tv_verification_code)
    TextView tv_verification_code;//获取验证码
    @BindView(R.id.wxlogin)
    ImageView wxloginimg;//微信登录
    /**
     * Agreement checkbox. The WeChat, SMS-code and password routes refuse to proceed while it is
     * unchecked; the one-tap route does not read it.
     */
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.texy_xieyi)
    TextView texy_xieyi;//用户协议
    @BindView(R.id.texy_zc)
    TextView texy_zc;//隐私政策
    /**
     * Its text always names the mode the user would switch to, not the current one.
     */
    @BindView(R.id.tv_password_yan)
    TextView tv_password_yan;//切换密码/验证码登录
    @BindView(R.id.phone_imageview)
    ImageView phone_imageview;//手机一键登录
    /**
     * Shown only in password mode (password_yan == 1).
     */
    @BindView(R.id.password_layout)
    LinearLayout password_layout;//账号登录
    /**
     * Shown only in SMS-code mode (password_yan == 2).
     */
    @BindView(R.id.yam_layout)
    LinearLayout yam_layout;//验证码登录

    /**
     * Loaded once in initView and then mutated in place by the login callbacks before being
     * written back to UserInfoCache. It is null until initView runs, and getSmsSend, getSmsAuth
     * and getLogin dereference it immediately.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * Login mode flag: 2 means SMS-code login and 1 means password login. It starts at 2 and
     * changes only through the tv_password_yan toggle.
     */
    int password_yan = 2;
    /**
     * WeChat API handle, created and registered in initView. It is static so the click listeners
     * built into the one-tap authorization page can reach it, and each new initView replaces it.
     */
    public static IWXAPI msgApi;
    /**
     * Built in initView from this activity.
     */
    public PermissionsChecker mPermissionsChecker;

    /**
     * Default constructor used by the system; it passes the login layout up to BaseActivity.
     */
    public MineLoginActivity() {
        super(R.layout.activity_video_mine_login);
    }

    /**
     * Lets a subclass supply its own layout and the base class's needFinishApp flag.
     */
    public MineLoginActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    /**
     * Starting an activity from a non-Activity context such as an application context requires
     * FLAG_ACTIVITY_NEW_TASK; otherwise Android throws at startActivity. Activity callers start it
     * in their own task.
     */
    public static void launchActivity(Context activity) {
        Intent intent = new Intent(activity, MineLoginActivity.class);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Log tag used by the one-tap login and authorization-page callbacks.
     */
    private static final String TAG = "MineLoginActivity";

    /**
     * Hands the window to NotchAdapter for notch-aware immersive layout and reports true to the
     * base class.
     */
    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    /**
     * Shorter screen side in pixels, set in initView. The dialog-style authorization configs
     * convert it to dp, so the value is the same whichever way the device is held.
     */
    private int winWidth;
    private static final String LOGIN_CONTENT = "login_content";
    private static final String LOGIN_CODE = "login_code";
    private static final String LOGIN_OPERATOR = "login_operator";
    /**
     * Blocking loading dialog used only around one-tap login. It is separate from the
     * LoadingDialog helper that the Retrofit calls show and cancel.
     */
    private AlertDialog alertDialog;

    /**
     * Runs the one-time setup: measures the screen, loads the cached token entity, creates the
     * WeChat API and attaches all click listeners. Nothing here sends a request; every request
     * starts from a click.
     */
    @Override
    public void initView() {
        mPermissionsChecker = new PermissionsChecker(this);


        // getSize reports the usable display size in pixels for the current orientation, so both
        // sides are compared below.
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080x2340 screen gives winWidth 1080 in portrait; in landscape it reads
        // 2340x1080 and still gives 1080.
        if (size.x > size.y) {
            winWidth = size.y;
        } else {
            winWidth = size.x;
        }

        //缓存
        mUserAccessTokenEntity = UserInfoCache.get();
        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves without logging in, and the cache is left untouched.
                finish();
            }
        });
        //用户协议
        texy_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page; the login screen stays on the back stack.
                MineMemberAbout_agreementActivity.launchActivity(MineLoginActivity.this);
            }
        });
        //隐私政策
        texy_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page.
                MineMemberAbout_privacytActivity.launchActivity(MineLoginActivity.this);
            }
        });

        // 通过WXAPIFactory的createWXAPI工厂方法，生成一个IWXAPI类型的对象并返回
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");

        // 将应用的appid注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        //切换密码登录/验证码登录
        tv_password_yan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two modes. All three inputs are cleared on each switch, so a
                // code or password typed in one mode is never submitted in the other.
                if (password_yan == 2) {
                    // Entering password mode: the label now offers "SMS-code login" as the way
                    // back.
                    password_yan = 1;
                    tv_password_yan.setText("验证码登录");
                    password_layout.setVisibility(View.VISIBLE);
                    yam_layout.setVisibility(View.GONE);
                    login_mine_mobile_phone.setText("");
                    login_mine_mobile_yzm.setText("");
                    login_mine_password.setText("");

                } else if (password_yan == 1) {
                    // Returning to SMS-code mode: the label offers "password login".
                    password_yan = 2;
                    tv_password_yan.setText("密码登录");
                    password_layout.setVisibility(View.GONE);
                    yam_layout.setVisibility(View.VISIBLE);
                    login_mine_mobile_phone.setText("");
                    login_mine_mobile_yzm.setText("");
                    login_mine_password.setText("");
                }
            }
        });
        // 微信登录
        wxloginimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login is allowed only after the agreement checkbox is ticked; otherwise a
                // short toast asks the user to tick it.
                if (radioButton.isChecked()) {
                    // Without the WeChat client installed, sendReq has no app to open, so the flow
                    // stops here with a toast.
                    if (!msgApi.isWXAppInstalled()) {
                        Toast.makeText(MineLoginActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // send oauth request
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo requests permission to read the user's basic profile. The
                    // state string is echoed back in the authorization response.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_test";

                    // sendReq switches to the WeChat app. This activity finishes right after
                    // sending, so it never sees the authorization result itself.
                    msgApi.sendReq(req);
                    finish();

                } else {
                    Toasts.showShort(MineLoginActivity.this, "请勾选我也阅读并同意");
                }

            }
        });
        //获取验证码
        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number comes straight from the field text without trimming.
                String phone = login_mine_mobile_phone.getText().toString();
                Log.d("phone", "phone>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>" + phone);

                // Only an exactly empty string counts as missing; a field of spaces falls through
                // to the format check below.
                if (phone.equals("")) {
                    //如果不能获取到焦点，就点击输入框，然后再获取焦点
                    login_mine_mobile_phone.setFocusable(true);
                    login_mine_mobile_phone.setFocusableInTouchMode(true);
                    login_mine_mobile_phone.requestFocus();
                    // Forces the soft keyboard to show so the user can type the number into the
                    // field that was just focused.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    Toasts.showShort(MineLoginActivity.this, "请输入电话号码!");
                } else {

                    // CloseKeyBoard clears focus and hides the keyboard for the phone field's
                    // window, and KeyboardUtils then hides it for the clicked view.
                    CloseKeyBoard();
                    KeyboardUtils.hideKeyboard(v);
                    // Format validation runs locally before any network traffic.
                    boolean isMobile = MobileEmailYz.isMobile(phone);
                    if (isMobile) {
                        // Starts a 60-second countdown in 1-second ticks (60000 ms total, 1000 ms
                        // interval) on the "get code" label. It starts before the SMS request, so
                        // it runs whatever the request's outcome.
                        new

                                MyCount(60000L, 1000L, tv_verification_code).start();//倒计时
                        //发送短信
                        getSmsSend(phone);
                    } else {

                        // Rejected numbers send no request and start no countdown, and focus
                        // returns to the phone field.
                        Toasts.showShort(MineLoginActivity.this, "手机号码格式不对");
                        login_mine_mobile_phone.requestFocus();
                    }
                }


            }
        });
        //手机号登录
        phone_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects the full-screen authorization pages rather than the dialog-style
                // ones.
                loginAuth(false);
                Log.d("再次使用", "再次使用>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>" + "再次使用");

            }
        });

        //光标移到输入框字符末尾
        login_mine_mobile_yzm.setSelection(login_mine_mobile_yzm.getText().length());
        //登录
        buttom_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is focused before validation, so the empty-phone branch can show
                // the keyboard on it at once.
                String phone = login_mine_mobile_phone.getText().toString();
                //如果不能获取到焦点，就点击输入框，然后再获取焦点
                login_mine_mobile_phone.setFocusable(true);
                login_mine_mobile_phone.setFocusableInTouchMode(true);
                login_mine_mobile_phone.requestFocus();
                // An empty phone number stops both modes. Otherwise the mode flag decides which
                // second field is required.
                if (phone.equals("")) {
                    KeyboardUtils.showKeyboard(v);
                    Toasts.showShort(MineLoginActivity.this, "请输入电话号码");
                } else {
                    // SMS-code mode needs a non-empty code and a ticked agreement before
                    // getSmsAuth is called.
                    if (password_yan == 2) {
                        String code = login_mine_mobile_yzm.getText().toString();
                        //如果不能获取到焦点，就点击输入框，然后再获取焦点
                        login_mine_mobile_yzm.setFocusable(true);
                        login_mine_mobile_yzm.setFocusableInTouchMode(true);
                        login_mine_mobile_yzm.requestFocus();
                        // As with the phone number, only an exactly empty code is rejected here.
                        if (code.equals("")) {
                            KeyboardUtils.showKeyboard(v);
                            Toasts.showShort(MineLoginActivity.this, "请输入验证码");
                        } else {
                            KeyboardUtils.hideKeyboard(v);
                            Log.d("radioButton", "radioButton>>>>>>>>>>>>>>>>>>>>>>>>>>>><radioButton>>>>" + radioButton.isChecked());
                            // The keyboard is already hidden at this point, so an unticked box
                            // only shows a toast.
                            if (radioButton.isChecked()) {
                                //验证码登录
                                getSmsAuth(phone, code);
                            } else {
                                Toasts.showShort(MineLoginActivity.this, "请勾选我也阅读并同意");
                            }

                        }
                    } else if (password_yan == 1) {
                        String password = login_mine_password.getText().toString();
                        //如果不能获取到焦点，就点击输入框，然后再获取焦点
                        login_mine_password.setFocusable(true);
                        login_mine_password.setFocusableInTouchMode(true);
                        login_mine_password.requestFocus();
                        // An empty password re-shows the keyboard on the focused password field.
                        if (password.equals("")) {
                            KeyboardUtils.showKeyboard(v);
                            Toasts.showShort(MineLoginActivity.this, "请输入密码");
                        } else {
                            KeyboardUtils.hideKeyboard(v);
                            Log.d("radioButton", "radioButton>>>>>>>>>>>>>>>>>>>>>>>>>>>><radioButton>>>>" + radioButton.isChecked());
                            // Password login, like code login, is blocked until the agreement is
                            // ticked.
                            if (radioButton.isChecked()) {
                                //账号密码登录
                                getLogin(phone, password);
                            } else {
                                Toasts.showShort(MineLoginActivity.this, "请勾选我已阅读并同意");
                            }


                        }
                    }

                }
            }
        });

    }


    /**
     * Asks the server to send a login code to the phone. It shows the LoadingDialog helper, then
     * cancels it on every path: a success code, a server message, an exception while reading the
     * response, or a transport failure.
     */
    public void getSmsSend(String phone) {
        MobilEntity mobilEntity = new MobilEntity();
        mobilEntity.setMobile(phone);
        // Every public request in this flow is authorized with the goods token from the cached
        // entity, so a login attempt before initView, or without a cached entity, has no token
        // source.
        String smsSendaccess_tokengoods = mUserAccessTokenEntity.getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
        LoadingDialog.showDialogForLoading(MineLoginActivity.this, "正在请求,请稍等....");
        BaseObserver<ResultNewEntity<SmsSendEntity>> mMineCompentResultCompentBaseObserver = new BaseObserver<ResultNewEntity<SmsSendEntity>>() {
            @Override
            public void Success(ResultNewEntity<SmsSendEntity> smsSendEntityResultNewEntity) {
                try {
                    // A code of 1 means success: the server's own content text is shown. Any other
                    // code shows the server's message instead.
                    if (smsSendEntityResultNewEntity.getCode() == 1) {
                        String content = smsSendEntityResultNewEntity.getData().getContent();
                        Toasts.showShort(MineLoginActivity.this, content);
                    } else {

                        String message = smsSendEntityResultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    LoadingDialog.cancelDialogForLoading();
                    Toasts.showShort(MineLoginActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "获取异常");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        // The request runs on an io thread, and the observer is switched back to the main thread
        // because its callbacks show toasts and touch dialogs.
        RetrofitClient.getInstance().getCommonApi().getSmsSend(smsSendaccess_tokengoods, mobilEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMineCompentResultCompentBaseObserver);
    }

    /**
     * Logs in with phone plus SMS code. On code 1 it saves the returned member token into the
     * shared entity and cache, then chains getMembersInfo to fetch the profile.
     */
    public void getSmsAuth(String mobile, String code) {

        // The request body carries the mobile and code pair.
        User1Entity user1Entity = new User1Entity();
        user1Entity.setMobile(mobile);
        user1Entity.setCode(code);
        String loginCompentaccess_tokengoods = mUserAccessTokenEntity.getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
        LoadingDialog.showDialogForLoading(MineLoginActivity.this, "正在请求,请稍等....");
        BaseObserver<ResultNewEntity<AccessTokenEntity>> mResultCompentBaseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> loginresultNewEntity) {
                try {
                    if (loginresultNewEntity.getCode() == 1) {
                        String access_tokendata = loginresultNewEntity.getData().getAccess_token();
                        Log.d("access_tokenmembers", "access_tokenmembers>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
                        // The member token is cached before the profile request, so the cache
                        // holds it even if the profile step later fails.
                        mUserAccessTokenEntity.setAccess_tokenmembers(access_tokendata);
                        UserInfoCache.put(mUserAccessTokenEntity);
                        //获得用户信息

                        getMembersInfo(access_tokendata);
                    } else {

                        String message = loginresultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    // The loading dialog closes as soon as the profile request is fired.
                    // getMembersInfo shows no dialog of its own and only cancels.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    // Reached, for example, when a code-1 response has no data object, because
                    // getData().getAccess_token() then throws.
                    Toasts.showShort(MineLoginActivity.this, "验证码登录失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        RetrofitClient.getInstance().getCommonApi().getSmsAuth(loginCompentaccess_tokengoods, user1Entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mResultCompentBaseObserver);
    }

    /**
     * Password login. It mirrors getSmsAuth exactly except for the body: name and password are
     * sent in a UserEntity, and the name is the phone field text.
     */
    public void getLogin(String name, String password) {

        UserEntity userEntity = new UserEntity();
        userEntity.setName(name);
        userEntity.setPassword(password);
        String loginCompentaccess_tokengoods = mUserAccessTokenEntity.getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
        LoadingDialog.showDialogForLoading(MineLoginActivity.this, "正在请求,请稍等....");
        BaseObserver<ResultNewEntity<AccessTokenEntity>> mResultCompentBaseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> loginresultNewEntity) {
                try {
                    if (loginresultNewEntity.getCode() == 1) {
                        String access_tokendata = loginresultNewEntity.getData().getAccess_token();
                        Log.d("access_tokenmembers", "access_tokenmembers>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
                        // Same ordering as the code route: the token is persisted first, then the
                        // profile fetch is started.
                        mUserAccessTokenEntity.setAccess_tokenmembers(access_tokendata);
                        UserInfoCache.put(mUserAccessTokenEntity);
                        //获得用户信息

                        getMembersInfo(access_tokendata);
                    } else {

                        String message = loginresultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    // Shows a "password login failed" toast for exceptions raised while handling a
                    // response.
                    Toasts.showShort(MineLoginActivity.this, "账号密码登录失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        RetrofitClient.getInstance().getCommonApi().getLogin(loginCompentaccess_tokengoods, userEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mResultCompentBaseObserver);
    }

    /**
     * Fetches the member profile with the member token alone and copies each field into the shared
     * entity. Only when every step succeeds does it rewrite the cache, broadcast the entity, close
     * any one-tap page and finish. Any exception part-way, such as a null field or an unparsable
     * date, leaves the entity partly updated in memory but the cache unchanged.
     */
    public void getMembersInfo(String access_tokendata) {
        BaseObserver<ResultNewEntity<MembersInfo>> mResultCompentBaseObserver = new BaseObserver<ResultNewEntity<MembersInfo>>() {

            @Override
            public void Success(ResultNewEntity<MembersInfo> membersInfoResultNewEntity) {
                try {
                    if (membersInfoResultNewEntity.getCode() == 1) {
                        MembersInfo membersInfo = membersInfoResultNewEntity.getData();
                        //用户名称
                        String nane = membersInfo.getName();
                        Log.d("nane", "nane>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + nane);
                        mUserAccessTokenEntity.setName(nane);
                        // The token is written again here, so the entity is complete even if it
                        // was reached without the caller storing it first.
                        mUserAccessTokenEntity.setAccess_tokenmembers(access_tokendata);
                        String real_name = membersInfo.getReal_name();
                        Log.d("real_name", "real_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setReal_name(real_name);
                        //手机号码
                        String mobile = membersInfo.getMobile();
                        Log.d("mobile", "mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setMobile(mobile);
                        //身份证号
                        String id_card = membersInfo.getId_card();
                        Log.d("id_card", "id_card>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setId_card(id_card);
                        //性别
                        String gender1 = "" + membersInfo.getGender();
                        Log.d("gender", "gender>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + gender1);
                        mUserAccessTokenEntity.setGender(gender1);
                        //头像
                        String avatar_url = membersInfo.getAvatar_url();
                        Log.d("avatar_url", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + avatar_url);
                        mUserAccessTokenEntity.setAvatar_url(avatar_url);
                        //Id
                        String id = membersInfo.getId();
                        Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + id);
                        mUserAccessTokenEntity.setId(id);
                        //关联手机
                        String bound_mobile = membersInfo.getBound_mobile();
                        Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setBound_mobile(bound_mobile);
                        //关联邮箱
                        String bound_email = membersInfo.getBound_email();
                        Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_email);
                        mUserAccessTokenEntity.setBound_email(bound_email);
                        //微信
                        String bound_wx = membersInfo.getBound_wx();
                        Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_wx);
                        mUserAccessTokenEntity.setBound_wx(bound_wx);
                        String source = membersInfo.getSource();
                        Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);
                        mUserAccessTokenEntity.setSource(source);
                        //过期时间
                        String level_expired_at = membersInfo.getLevel_expired_at();
                        Log.d("level_expired_at", "level_expired_at>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_expired_at);
                        // An empty expiry leaves the previous cached value in place. A null expiry
                        // throws here and ends in the catch block.
                        if (!level_expired_at.equals("")) {
                            // The server format yyyy-MM-dd HH:mm:ss is parsed and re-emitted as
                            // yyyy-MM-dd, which drops the time of day. Both formatters use the
                            // device's default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A string that does not match the pattern throws ParseException,
                            // which the outer catch turns into a "failed to get user info" toast.
                            Date mDate = sdf.parse(level_expired_at);
                            Log.d("mDate", "mDate>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + mDate);
                            SimpleDateFormat sdforemt = new SimpleDateFormat("yyyy-MM-dd");
                            String time = sdforemt.format(mDate);
                            Log.d("time", "time>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + time);
                            mUserAccessTokenEntity.setLevel_expired_at(time);
                        }
                        //是否是升级用户
                        String level_alive = membersInfo.getLevel_alive();
                        Log.d("level_alive", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_alive);
                        // Stored as the server sent it, without any conversion.
                        mUserAccessTokenEntity.setLevel_alive(level_alive);

                        // The cache is cleared and then rewritten with the whole updated entity;
                        // the result of the following get is not used.
                        UserInfoCache.clear();
                        UserInfoCache.put(mUserAccessTokenEntity);
                        UserInfoCache.get();
                        // Subscribers to UserAccessTokenEntity events receive the same instance
                        // that was just cached.
                        EventBus.getDefault().post(mUserAccessTokenEntity);
                        // Clears the carrier pre-login cache and closes the one-tap authorization
                        // page if one is showing. The empty callback ignores the close result.
                        JVerificationInterface.clearPreLoginCache();
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(final int code, final String content) {

                            }
                        });
                        // The screen closes only after a fully successful profile load; failures
                        // keep the user here to retry.
                        finish();
                    } else {

                        String message = membersInfoResultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineLoginActivity.this, "获取用户信息失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        // Unlike the login calls, the profile endpoint is called with the member token only.
        RetrofitClient.getInstance().getCommonApi().getMembersInfo(access_tokendata)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mResultCompentBaseObserver);
    }

    /**
     * 收起键盘
     */
    public void CloseKeyBoard() {
        // Clearing focus first keeps the phone field from immediately reclaiming the keyboard
        // after it is hidden.
        login_mine_mobile_phone.clearFocus();//不获取焦点
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the phone field's window token, so it works whichever field currently holds
        // the keyboard in this window.
        imm.hideSoftInputFromWindow(login_mine_mobile_phone.getWindowToken(), 0);
    }

    private boolean isDialogModeCB = false;//true->弹窗，false->全屏
    /**
     * Passed as the second argument to JVerificationInterface.loginAuth.
     */
    private boolean autoFinish = true;

    /**
     * Starts carrier one-tap login. It asks for READ_PHONE_STATE if missing, returns early with a
     * toast when the SDK reports verification unavailable, and otherwise shows the blocking
     * dialog, installs the authorization-page UI and opens the SDK login page. The permission
     * request does not wait for an answer; the flow continues at once.
     */
    private void loginAuth(boolean isDialogMode) {
        // On Android R and above, and on M through Q, the same check-and-request runs. Below M,
        // permissions are granted at install and no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in onRequestPermissionsResult under REQUEST_CODE.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                // 没有授权，编写申请权限代码
                if (check != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
                }
            }
        }

        // Checked before the loading dialog is shown, so this early return leaves no dialog to
        // dismiss.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            Toast.makeText(this, "当前网络环境不支持认证", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears any earlier pre-fetched carrier data so each attempt starts fresh.
        JVerificationInterface.clearPreLoginCache();

        showLoadingDialog();
        //设置授权页界面
        setUIConfig(isDialogMode);
        JVerificationInterface.loginAuth(this, autoFinish, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Every SDK result is logged with its code, message and carrier.
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[" + code + "]message=" + content + ", operator=" + operator);

                // On success the content string is a carrier token, which getAuthorizemobile
                // exchanges for a member token. finish is called right after the request is fired,
                // so the screen closes while the exchange and the profile fetch are still in
                // progress.
                if (code == 6000) {//认证成功

                    getAuthorizemobile(content);//获取手机号码
                    finish();
                    dismissLoadingDialog();
                } else if (code == 6002) {
                    dismissLoadingDialog();
                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(final int code, final String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                        }
                    });
                } else {
                    dismissLoadingDialog();
                    JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                        @Override
                        public void onResult(final int code, final String content) {
                            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                        }
                    });
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Page events are only logged; they do not change login state.
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    /**
     * Builds the full-screen authorization page for landscape: number, slogan, logo and
     * login-button offsets, a privacy line with an unchecked checkbox, and a custom row holding
     * phone and WeChat icons.
     */
    private JVerifyUIConfig getFullScreenLandscapeConfig() {

        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        uiConfigBuilder.setStatusBarHidden(false);
        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setSloganOffsetY(145);
        uiConfigBuilder.setLogoOffsetY(20);
        uiConfigBuilder.setNavColor(Color.WHITE);//导航栏
        uiConfigBuilder.setNavHidden(false);
        uiConfigBuilder.setNumFieldOffsetY(110);
        uiConfigBuilder.setLogoImgPath("jverification_demo_ic_icon");
        uiConfigBuilder.setLogoWidth(72);
        uiConfigBuilder.setLogoHeight(72);
        uiConfigBuilder.setNavTransparent(false);
        uiConfigBuilder.setNavReturnImgPath("jverification_demo_btn_close");
        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        uiConfigBuilder.setNumberColor(0xFF222328);
        uiConfigBuilder.setUncheckedImgPath("umcsdk_uncheck_image");

        uiConfigBuilder.setLogBtnTextColor(Color.WHITE);

        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnOffsetY(175);
        uiConfigBuilder.setLogBtnWidth(300);
        uiConfigBuilder.setLogBtnHeight(45);

        // The first colour is for the ordinary privacy text and the second for the agreement
        // links.
        uiConfigBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        // The prefix and suffix wrap the SDK's own agreement name; the two empty strings add no
        // extra text between them.
        uiConfigBuilder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");
        uiConfigBuilder.setPrivacyCheckboxHidden(false);
        // The checkbox starts unticked. The hint toast set next is shown when the login button is
        // pressed without ticking it.
        uiConfigBuilder.setPrivacyState(false);//默认checkbox是否选中

        uiConfigBuilder.enableHintToast(true, Toast.makeText(this, "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));

        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        uiConfigBuilder.setPrivacyTextSize(12);
        uiConfigBuilder.setPrivacyOffsetY(18);
        uiConfigBuilder.setPrivacyCheckboxSize(16);

        // Custom icon row placed 235dp from the top and centred horizontally on the SDK page.
        LinearLayout linearLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the dp distance is converted with the device density first.
        rl.setMargins(0, dp2Pix(this, 235f), 0, 0);
        // -1 is the value of RelativeLayout.TRUE, which switches each rule on.
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(rl);

        // Three icons are created, but only phone and wechat are added to the row below; qq gets a
        // listener and an image but is never attached.
        ImageView wechat = new ImageView(this);
        ImageView qq = new ImageView(this);
        ImageView phone = new ImageView(this);

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click wechat");

                // Same WeChat request as the main screen, except this one closes the authorization
                // page afterwards instead of finishing this activity.
                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(MineLoginActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_test";

                msgApi.sendReq(req);

                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(final int code, final String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                    }
                });
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>click QQ");
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>click 电话");
                // Tapping the phone icon only closes the authorization page, which returns the
                // user to this screen's own phone and code fields.
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(final int code, final String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                    }
                });


            }
        });

        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);
        qq.setImageResource(R.drawable.jverification_demo_o_qqx);
        phone.setImageResource(R.drawable.phoen);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These 25-pixel side margins are raw pixels, not converted from dp.
        linearParams.setMargins(25, 0, 25, 0);
        // phone is added first, so it appears to the left of wechat.
        linearLayout.addView(phone, linearParams);
        linearLayout.addView(wechat, linearParams);

        // The empty callback does nothing; taps are handled by each icon's own listener.
        uiConfigBuilder.addCustomView(linearLayout, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }

        });

        return uiConfigBuilder.build();
    }

    /**
     * Portrait counterpart of the landscape builder, with a larger logo offset, a transparent
     * navigation bar, its own button image and the icon row 400dp from the top.
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setStatusBarHidden(false);
        uiConfigBuilder.setLogoOffsetY(103);
        uiConfigBuilder.setLogoWidth(72);
        uiConfigBuilder.setLogoHeight(72);
        uiConfigBuilder.setNavColor(Color.WHITE);
        uiConfigBuilder.setNumFieldOffsetY(190);
        uiConfigBuilder.setLogoImgPath("jverification_demo_ic_icon");
        uiConfigBuilder.setNavHidden(false);
        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        uiConfigBuilder.setNavReturnImgPath("jverification_demo_btn_close");

        uiConfigBuilder.setNumberColor(0xFF222328);
        // Uses a drawable selector for the login button background.
        uiConfigBuilder.setLogBtnImgPath("selector_btn_normal");
        uiConfigBuilder.setLogBtnTextColor(Color.WHITE);
        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnOffsetY(255);
        uiConfigBuilder.setLogBtnWidth(300);
        uiConfigBuilder.setPrivacyCheckboxHidden(false);
        uiConfigBuilder.setPrivacyState(false);//默认是否选中，默认false

        // A transparent navigation bar lets the page background show behind the close control.
        uiConfigBuilder.setNavTransparent(true);
        uiConfigBuilder.enableHintToast(true, Toast.makeText(this, "请勾选我已阅读授权协议", Toast.LENGTH_SHORT));
        uiConfigBuilder.setLogBtnHeight(45);
        uiConfigBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        uiConfigBuilder.setPrivacyText("同意《", "", "", "》并授权给亲剪辑获取本机号码");

        uiConfigBuilder.setPrivacyTextSize(12);
        uiConfigBuilder.setPrivacyCheckboxSize(16);

        LinearLayout linearLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the icon row 400dp down, below the login button and privacy line.
        rl.setMargins(0, dp2Pix(this, 400f), 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(rl);

        ImageView wechat = new ImageView(this);
        ImageView qq = new ImageView(this);
        ImageView phone = new ImageView(this);

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click wechat");

                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(MineLoginActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_test";

                msgApi.sendReq(req);
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(final int code, final String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                    }
                });
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置click QQ");
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>有效果设置 click 电话");
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(final int code, final String content) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>关闭授权页面>>>>>>>>[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                    }
                });
            }
        });

        wechat.setImageResource(R.drawable.jverification_demo_o_wechat);
        qq.setImageResource(R.drawable.jverification_demo_o_qqx);
        phone.setImageResource(R.drawable.phoen);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(25, 0, 25, 0);
        // Same order as the landscape row: phone, then wechat.
        linearLayout.addView(phone, linearParams);
        linearLayout.addView(wechat, linearParams);

        uiConfigBuilder.addCustomView(linearLayout, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }

        });

        return uiConfigBuilder.build();
    }

    /**
     * Picks either the dialog pair or the full-screen pair and registers both orientations at
     * once; the SDK then uses whichever matches the current orientation.
     */
    private void setUIConfig(boolean isDialogMode) {
        JVerifyUIConfig portraitConfig, landscapeConfig;

        if (isDialogMode) {
            portraitConfig = getDialogPortraitConfig();
            landscapeConfig = getDialogLandscapeConfig();
        } else {
            portraitConfig = getFullScreenPortraitConfig();
            landscapeConfig = getFullScreenLandscapeConfig();
        }
        JVerificationInterface.setCustomUIWithConfig(portraitConfig, landscapeConfig);
    }

    /**
     * Builds a dialog-style portrait page sized from the shorter screen side. Width is that side
     * in dp minus 60, and height is fixed at 300. Example: winWidth 1080 px at density 3.0 gives
     * 360 dp, so the dialog is 300 dp wide.
     */
    private JVerifyUIConfig getDialogPortraitConfig() {
        int widthDp = px2dip(this, winWidth);
        int dialogWidth = widthDp - 60;

        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder()
                .setDialogTheme(dialogWidth, 300, 0, 0, false);
        // The SDK logo is hidden; a custom logo and title row is added below instead.
        uiConfigBuilder.setLogoHidden(true);
        uiConfigBuilder.setNavHidden(false);
        uiConfigBuilder.setNumFieldOffsetY(104).setNumberColor(Color.BLACK);
        uiConfigBuilder.setSloganOffsetY(135);
        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setLogBtnOffsetY(161);
        uiConfigBuilder.setPrivacyOffsetY(15);
        uiConfigBuilder.setNumberColor(0xFF222328);
        uiConfigBuilder.setLogBtnImgPath("jverification_demo_selector_btn_main");
        uiConfigBuilder.setPrivacyState(false);//默认是否选中，默认false
        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnHeight(44);
        uiConfigBuilder.setLogBtnWidth(250);
        uiConfigBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        uiConfigBuilder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
        // With the checkbox hidden, the privacy text uses the "logging in means agreeing" wording,
        // since there is nothing to tick.
        uiConfigBuilder.setPrivacyCheckboxHidden(true);
        uiConfigBuilder.setPrivacyTextSize(10);

        LinearLayout linearLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title row sits 50dp from the top of the dialog, centred horizontally.
        rl.setMargins(0, dp2Pix(this, 50f), 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(rl);

        ImageView x_logo = new ImageView(this);
        x_logo.setImageResource(R.drawable.jverification_demo_logo_login_land);

        TextView textView = new TextView(this);
        textView.setText("给亲剪辑认证");
        textView.setTextSize(19);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 6dp gap separates the logo from the title text.
        linearParams.setMargins(0, 0, dp2Pix(this, 6f), 0);

        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewParams.setMargins(0, 0, dp2Pix(this, 4f), 0);

        linearLayout.addView(x_logo, linearParams);
        linearLayout.addView(textView, textviewParams);


        // Added without a click callback, so the row is decorative.
        uiConfigBuilder.addCustomView(linearLayout, false, null);

        // Close icon pinned to the dialog's top-right corner with 10dp margins. true is passed
        // where the non-clickable title row passes false.
        ImageView close = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dp2Pix(this, 10f), dp2Pix(this, 10f), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        close.setLayoutParams(layoutParams);
        close.setImageResource(R.drawable.jverification_demo_btn_close);
        uiConfigBuilder.addCustomView(close, true, null);

        return uiConfigBuilder.build();
    }

    /**
     * Builds the landscape dialog: a fixed width of 480 and a height equal to the shorter side in
     * dp minus 100. Example: 360 dp gives a height of 260.
     */
    private JVerifyUIConfig getDialogLandscapeConfig() {
        int widthDp = px2dip(this, winWidth);
        int dialogHeight = widthDp - 100;

        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder()
                .setDialogTheme(480, dialogHeight, 0, 0, false);
        uiConfigBuilder.setLogoHidden(true);
        uiConfigBuilder.setNavHidden(false);
        uiConfigBuilder.setNumFieldOffsetY(104).setNumberColor(Color.BLACK);
        // Landscape alone sets an explicit number text size.
        uiConfigBuilder.setNumberSize(22);
        uiConfigBuilder.setSloganOffsetY(135);
        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setLogBtnOffsetY(161);
        uiConfigBuilder.setPrivacyOffsetY(15);

        uiConfigBuilder.setPrivacyState(false);//默认是否选中，默认false
        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");
        uiConfigBuilder.setNumberColor(0xFF222328);
        uiConfigBuilder.setLogBtnImgPath("jverification_demo_selector_btn_main");
        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnHeight(44);
        uiConfigBuilder.setLogBtnWidth(250);
        uiConfigBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        uiConfigBuilder.setPrivacyText("登录即同意《", "", "", "》并授权给亲剪辑获取本机号码");
        uiConfigBuilder.setPrivacyCheckboxHidden(true);
        uiConfigBuilder.setPrivacyTextSize(10);

        LinearLayout linearLayout = new LinearLayout(this);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike portrait, the title row is anchored top-left with 20dp and 15dp margins rather
        // than centred.
        rl.setMargins(dp2Pix(this, 20f), dp2Pix(this, 15), 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(rl);

        ImageView x_logo = new ImageView(this);
        x_logo.setImageResource(R.drawable.jverification_demo_logo_login_land);

        TextView textView = new TextView(this);

        textView.setText("给亲剪辑认证");
        textView.setTextSize(19);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 0, dp2Pix(this, 6f), 0);

        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewParams.setMargins(0, 0, dp2Pix(this, 4f), 0);

        linearLayout.addView(x_logo, linearParams);
        linearLayout.addView(textView, textviewParams);


        uiConfigBuilder.addCustomView(linearLayout, false, null);

        ImageView close = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dp2Pix(this, 10f), dp2Pix(this, 10f), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        close.setLayoutParams(layoutParams);
        close.setImageResource(R.drawable.jverification_demo_btn_close);
        // Same top-right close icon as the portrait dialog.
        uiConfigBuilder.addCustomView(close, true, null);

        return uiConfigBuilder.build();
    }

    /**
     * Shows a blocking progress dialog. Any previous one is dismissed first, so only one exists at
     * a time.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(this).create();
        // An empty ColorDrawable gives the dialog window a transparent background, so only the
        // custom layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                //屏蔽搜索键和返回键，不让Dialog消失
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the back and search keys keeps the dialog up until code dismisses
                    // it.
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The content view is set after show, once the dialog's window has been created, so it
        // replaces the default AlertDialog content.
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call with no dialog ever created, or with one already dismissed.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Converts dp to pixels with rounding. Example: 235 dp at density 2.75 gives 646.25 + 0.5 =
     * 646.75, truncated to 646. If the resources cannot be read, the dp value is returned
     * unchanged.
     */
    private int dp2Pix(Context context, float dpValue) {
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    //px转dp
    private int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * One request code shared by the runtime permission requests and startPermissionsActivity;
     * both result callbacks match on it.
     */
    private static final int REQUEST_CODE = 1024;

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog's window from staying attached after the
        // activity is gone.
        super.onDestroy();
        dismissLoadingDialog();
    }


    /**
     * Exchanges the one-tap carrier token, sent as the code field, for a member token and then
     * chains getMembersInfo1. The goods token is re-read from UserInfoCache here rather than from
     * the field.
     */
    public void getAuthorizemobile(String content) {

        Tokenentity tokenentity = new Tokenentity();
        tokenentity.setCode(content);
        String membersaccess_tokengoods = UserInfoCache.get().getAccess_tokengoods();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");
        BaseObserver<ResultNewEntity<AccessTokenEntity>> mResultCompentBaseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {

            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> loginresultNewEntity) {
                try {
                    // A code of 1 passes the new member token straight to the profile fetch.
                    // Unlike the other login routes, nothing is cached at this step.
                    if (loginresultNewEntity.getCode() == 1) {
                        String access_tokendata = loginresultNewEntity.getData().getAccess_token();
                        getMembersInfo1(access_tokendata);
                    } else {

                        String message = loginresultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    // Only the LoadingDialog helper is cancelled here; the one-tap alertDialog was
                    // already dismissed in loginAuth's success branch.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineLoginActivity.this, "一键登录失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        RetrofitClient.getInstance().getCommonApi().getAuthorizemobile(membersaccess_tokengoods, tokenentity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mResultCompentBaseObserver);
    }

    /**
     * Same profile copy as getMembersInfo: cache rewrite, EventBus post, and one-tap page cleanup.
     * It does not call finish, because loginAuth already finished the activity when it started the
     * exchange.
     */
    public void getMembersInfo1(String access_tokendata) {
        BaseObserver<ResultNewEntity<MembersInfo>> mResultCompentBaseObserver = new BaseObserver<ResultNewEntity<MembersInfo>>() {

            @Override
            public void Success(ResultNewEntity<MembersInfo> membersInfoResultNewEntity) {
                try {
                    if (membersInfoResultNewEntity.getCode() == 1) {
                        MembersInfo membersInfo = membersInfoResultNewEntity.getData();
                        //用户名称
                        String nane = membersInfo.getName();
                        Log.d("nane", "nane>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + nane);
                        mUserAccessTokenEntity.setName(nane);
                        mUserAccessTokenEntity.setAccess_tokenmembers(access_tokendata);
                        String real_name = membersInfo.getReal_name();
                        Log.d("real_name", "real_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setReal_name(real_name);

                        //手机号码
                        String mobile = membersInfo.getMobile();
                        Log.d("mobile", "mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setMobile(mobile);
                        //身份证号
                        String id_card = membersInfo.getId_card();
                        Log.d("id_card", "id_card>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setId_card(id_card);
                        //性别
                        String gender1 = "" + membersInfo.getGender();
                        Log.d("gender", "gender>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + gender1);
                        mUserAccessTokenEntity.setGender(gender1);
                        //头像
                        String avatar_url = membersInfo.getAvatar_url();
                        Log.d("avatar_url", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + avatar_url);
                        mUserAccessTokenEntity.setAvatar_url(avatar_url);
                        //Id
                        String id = membersInfo.getId();
                        Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + id);
                        mUserAccessTokenEntity.setId(id);
                        //关联手机
                        String bound_mobile = membersInfo.getBound_mobile();
                        Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setBound_mobile(bound_mobile);
                        //关联邮箱
                        String bound_email = membersInfo.getBound_email();
                        Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_email);
                        mUserAccessTokenEntity.setBound_email(bound_email);
                        //微信
                        String bound_wx = membersInfo.getBound_wx();
                        Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_wx);
                        mUserAccessTokenEntity.setBound_wx(bound_wx);
                        String source = membersInfo.getSource();
                        Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);
                        mUserAccessTokenEntity.setSource(source);
                        //过期时间
                        String level_expired_at = membersInfo.getLevel_expired_at();
                        Log.d("level_expired_at", "level_expired_at>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_expired_at);
                        // An empty expiry keeps the old value; null or a malformed date ends in
                        // the catch block without rewriting the cache.
                        if (!level_expired_at.equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Same reduction from date-time to date-only as the password and code
                            // route.
                            Date mDate = sdf.parse(level_expired_at);
                            Log.d("mDate", "mDate>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + mDate);
                            SimpleDateFormat sdforemt = new SimpleDateFormat("yyyy-MM-dd");
                            String time = sdforemt.format(mDate);
                            Log.d("time", "time>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + time);
                            mUserAccessTokenEntity.setLevel_expired_at(time);
                        }
                        //是否是升级用户
                        String level_alive = membersInfo.getLevel_alive();
                        Log.d("level_alive", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_alive);
                        mUserAccessTokenEntity.setLevel_alive(level_alive);

                        // The full entity replaces the cache, and then it is broadcast to EventBus
                        // subscribers.
                        UserInfoCache.clear();
                        UserInfoCache.put(mUserAccessTokenEntity);
                        UserInfoCache.get();
                        EventBus.getDefault().post(mUserAccessTokenEntity);
                        JVerificationInterface.clearPreLoginCache();
                        // Closes the one-tap authorization page if it is still open; the empty
                        // callback ignores the result.
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(final int code, final String content) {

                            }
                        });
                    } else {

                        String message = membersInfoResultNewEntity.getMessage();
                        Toasts.showShort(MineLoginActivity.this, message);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineLoginActivity.this, "获取用户信息失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable ex) {
                Toasts.showShort(MineLoginActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }

        };

        RetrofitClient.getInstance().getCommonApi().getMembersInfo(access_tokendata)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mResultCompentBaseObserver);
    }

    /**
     * Permissions passed to PermissionsActivity by startPermissionsActivity.
     */
    public String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * 请求权限
     */
    private void startPermissionsActivity() {
        // Opens PermissionsActivity for a result under REQUEST_CODE, so its outcome arrives in
        // onActivityResult.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call comes first so the framework and base class still see every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode1111>>>>" + requestCode);
        // The actual permission state is re-checked instead of reading grantResults, and a
        // "authorization failed" toast appears only when READ_PHONE_STATE is still missing. The
        // one-tap attempt that asked for it has already continued.
        if (requestCode == REQUEST_CODE) {
            int check = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass through to the super call only.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode", "requestCode>>>>>>>>>>>>>>>>>>>>>>>>>>>><requestCode2222>>>>" + requestCode);
        if (requestCode == REQUEST_CODE) {
            // For REQUEST_CODE results, a failure toast is shown whenever
            // Environment.isExternalStorageManager reports no all-files access.
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(this, "访问你电话状态授权失败1", Toast.LENGTH_SHORT).show();

            }
        }
    }
    @Override
    public void onResume() {
        // Umeng page statistics are paired: this resume call matches the pause call in onPause.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        // Ends the analytics session segment that was opened in onResume.
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

}
