/*
 * Lets the signed-in user bind a phone number, using an SMS code, to their account. initView takes
 * the cached access token and wires three buttons: close, send code and bind. The send-code button
 * checks the number, starts a 60-second countdown on itself and requests an SMS. The bind button
 * checks that both fields are filled and posts the number and code. Both requests run on the io
 * scheduler and report back on the main thread, with a loading dialog shown while they run.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.BindMobileEntity;
import com.galvavex.videoeditor.date.entity.MobilEntity;
import com.galvavex.videoeditor.date.jsonentity.AboutusANDAgreementEntity;
import com.galvavex.videoeditor.date.jsonentity.SmsSendEntity;
import com.galvavex.videoeditor.util.KeyboardUtils;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.MobileEmailYz;
import com.galvavex.videoeditor.util.MyCount;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.ClearEditText;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机
 */
public class MineMemberInfoBDphoneActivity extends BaseActivity {


    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    /**
     * Set in initView and replaced on every UserAccessTokenEntity event; both requests read
     * access_tokenmembers from it.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;
    @BindView(R.id.tv_phone)
    ClearEditText tv_phone;
    @BindView(R.id.tv_yzm)
    ClearEditText tv_yzm;
    @BindView(R.id.tv_verification_code)
    TextView tv_verification_code;
    @BindView(R.id.buttom_bd)
    Button buttom_bd;


    /**
     * Android creates the activity through this no-arg constructor, so EventBus registration
     * happens before initView runs; the two-argument constructor does not register.
     */
    public MineMemberInfoBDphoneActivity() {
        super(R.layout.activity_video_mine_member_info_bdphone);
        EventBus.getDefault().register(this);
    }

    public MineMemberInfoBDphoneActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    /**
     * 界面启动的入口点
     *
     * @param context 上下文
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MineMemberInfoBDphoneActivity.class);
        // A context that is not an Activity has no task to start into, and startActivity then
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean customImmersive() {
        // Lets NotchAdapter apply its immersive setup to this window, then returns true.
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    @Override
    public void initView() {
        // A snapshot of the cached token; onDataSynEvent refreshes it later.
        mUserAccessTokenEntity = UserInfoCache.get();


        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tv_phone.getText().toString();
                Log.d("phone", "phone>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>" + phone);
                // For an empty number, focus the field, force the soft keyboard open and show a
                // toast; no countdown starts and no request is sent.
                if (phone.equals("")) {
                    tv_phone.setFocusable(true);
                    tv_phone.setFocusableInTouchMode(true);
                    tv_phone.requestFocus();
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    Toasts.showShort(MineMemberInfoBDphoneActivity.this, "请输入电话号码!");
                } else {
                    // Closes the keyboard in two ways: once from the phone field's window token
                    // and once through the clicked view.
                    CloseKeyBoard();
                    KeyboardUtils.hideKeyboard(v);

                    // A number that fails MobileEmailYz.isMobile refocuses the field and returns
                    // before the countdown starts.
                    if (!MobileEmailYz.isMobile(phone)) {
                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, "手机号码格式不对");
                        tv_phone.requestFocus(); //获取焦点 光标出现
                        return;
                    } else {
                        // The countdown starts before the SMS request, so it runs whatever the
                        // request returns: 60000 ms in 1000 ms ticks, which is 60 ticks.
                        MyCount mc = new MyCount(60000, 1000, tv_verification_code);//倒计60s
                        mc.start();

                        getSmsSend(phone);


                    }
                }
            }
        });


        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        // The number is checked before the code, so an empty number is reported first; only
        // emptiness is checked here, not the number format.
        buttom_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tv_phone.getText().toString();
                Log.d("phone", "phone>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>" + phone);
                if (phone.equals("")) {
                    tv_phone.setFocusable(true);
                    tv_phone.setFocusableInTouchMode(true);
                    tv_phone.requestFocus();
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    Toasts.showShort(MineMemberInfoBDphoneActivity.this, "请输入电话号码!");
                } else {
                    String code = tv_yzm.getText().toString();
                    Log.d("code", "code>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>");
                    if (code.equals("")) {
                        tv_yzm.setFocusable(true);
                        tv_yzm.setFocusableInTouchMode(true);
                        tv_yzm.requestFocus();
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, "请填写验证码!");
                    } else {
                        // Reached only when both fields are non-empty.
                        bindMobile(phone,code);
                    }
                }

            }
        });


    }

    //绑定手机
    public void bindMobile(String mobile, String code) {
        BindMobileEntity mobilEntity = new BindMobileEntity();
        mobilEntity.setMobile(mobile);
        mobilEntity.setCode(code);

        String access_tokenmembers = mUserAccessTokenEntity.getAccess_tokenmembers();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");

        // The dialog stays open until the observer cancels it.
        LoadingDialog.showDialogForLoading(MineMemberInfoBDphoneActivity.this, "正在请求,请稍等....");

        BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>> baseObserver = new BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>>() {


            @Override
            public void Success(ResultNewEntity<AboutusANDAgreementEntity> aboutusEntityResultNewEntity) {
                try {
                    // A code of 1 means the server accepted the binding; the screen then closes.
                    if (aboutusEntityResultNewEntity.getCode() == 1) {
                        LoadingDialog.cancelDialogForLoading();

                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, "绑定电话号码成功");
                        finish();
                    } else {


                        // Any other code shows the server's message and leaves the screen open for
                        // another try.
                        String msg = aboutusEntityResultNewEntity.getMessage();
                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, msg);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    // Any exception while reading the response shows a generic failure toast.
                    Toasts.showShort(MineMemberInfoBDphoneActivity.this, "绑定电话号码失败");
                }


            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MineMemberInfoBDphoneActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();

            }
        };
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // they can show toasts and close the screen.
        RetrofitClient.getInstance().getCommonApi().bindMobile(access_tokenmembers, mobilEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }


    //发送短信验证码
    public void getSmsSend(String mobile) {
        MobilEntity mobilEntity = new MobilEntity();
        mobilEntity.setMobile(mobile);

        String access_tokenmembers = mUserAccessTokenEntity.getAccess_tokenmembers();
        Log.d("access_tokengoods", "access_tokengoods>>>>>>>>>>>>>>>>>>>>>>>>>>>><getLogin>>>>");

        LoadingDialog.showDialogForLoading(MineMemberInfoBDphoneActivity.this, "正在请求,请稍等....");

        BaseObserver<ResultNewEntity<SmsSendEntity>> baseObserver = new BaseObserver<ResultNewEntity<SmsSendEntity>>() {


            @Override
            public void Success(ResultNewEntity<SmsSendEntity> SmsSendEntityResultNewEntity) {
                try {
                    if (SmsSendEntityResultNewEntity.getCode() == 1) {
                        // On success the toast shows the content field of the response data.
                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, SmsSendEntityResultNewEntity.getData().getContent());
                    } else {

                        String msg = SmsSendEntityResultNewEntity.getMessage();
                        Toasts.showShort(MineMemberInfoBDphoneActivity.this, msg);
                    }
                    // The dialog is cancelled on both the success and error-code branches.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    LoadingDialog.cancelDialogForLoading();
                    Toasts.showShort(MineMemberInfoBDphoneActivity.this, "获取验证码失败");
                }


            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MineMemberInfoBDphoneActivity.this, "获取异常");
                LoadingDialog.cancelDialogForLoading();

            }
        };
        RetrofitClient.getInstance().getCommonApi().getSmsSend(access_tokenmembers, mobilEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }


    /**
     * Priority 100 and main-thread delivery; the event's payload is ignored, and the token is read
     * again from UserInfoCache.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserAccessTokenEntity item) {
        //数据同步逻辑事件
        mUserAccessTokenEntity = UserInfoCache.get();
    }

    //收起键盘
    public void CloseKeyBoard() {
        // Clears focus first, then hides the keyboard using the phone field's window token.
        tv_phone.clearFocus(); // 失去焦点
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_phone.getWindowToken(), 0); // 隐藏键盘
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the start and end of the page session to Umeng analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
