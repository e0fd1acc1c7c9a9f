/*
 * Handles WeChat payment results and, after a successful payment, refreshes the cached member
 * profile before closing the screen. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls back onResp on this activity. onResp branches on the result code: failure
 * and cancel close the screen at once, while success calls getMembersInfo. getMembersInfo fetches
 * member data off the main thread, copies each field into the entity from UserInfoCache, stores
 * it, posts it on EventBus and only then finishes.
 */
package com.galvavex.videoeditor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.util.Toasts;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first on this instance.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the WeChat payload from the launch intent and dispatches it to onReq
        // or onResp on this activity.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest payment result
        // rather than the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("resp.getType()", "resp.getType()<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>" + resp.getType());
        Log.d("resp.errStr", "resp.errStr<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>" + resp.errStr);
        Log.d("String.valueOf", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>" + String.valueOf(resp.errCode));
        int errCode = resp.errCode;

        Log.d("num", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>" + errCode);//0为成功，-1为支付失败，-2为取消支付
        // Any result code other than the three handled here matches no branch, so no toast appears
        // and the activity stays open.
        if (0 == resp.errCode) {
            Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            // Success does not finish here; the activity closes only after the profile request
            // returns code 1.
            getMembersInfo(UserInfoCache.get().getAccess_tokenmembers());
        } else if (-1 == resp.errCode) {
            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            finish();
        } else if (-2 == resp.errCode) {
            Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Runs the member-info request with the given token and applies the result through the
     * anonymous observer below.
     */
    public void getMembersInfo(String token) {
        final BaseObserver<ResultNewEntity<MembersInfo>> baseObserver = new BaseObserver<ResultNewEntity<MembersInfo>>() {
            @Override
            public void Success(ResultNewEntity<MembersInfo> entity) {
                try {
                    // Only code 1 updates the cache; any other code shows the server's message and
                    // leaves the activity open.
                    if (entity.getCode() == 1) {
                        MembersInfo mmebersInfo = entity.getData();
                        UserAccessTokenEntity userEntity = UserInfoCache.get();
                        String name = mmebersInfo.getName();
                        userEntity.setName(name);
                        Log.d("nane", "nane>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + name);
                        String real_name = mmebersInfo.getReal_name();
                        Log.d("real_name", "real_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        userEntity.setReal_name(real_name);
                        String mobile = mmebersInfo.getMobile();
                        Log.d("mobile", "mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        userEntity.setMobile(mobile);
                        String id_card = mmebersInfo.getId_card();
                        Log.d("id_card", "id_card>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        userEntity.setId_card(id_card);
                        // Concatenating with an empty string turns the gender value into text,
                        // whatever type the getter returns.
                        String gender = mmebersInfo.getGender() + "";
                        Log.d("gender", "gender>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + gender);
                        userEntity.setGender(gender);
                        String avatar_url = mmebersInfo.getAvatar_url();
                        Log.d("avatar_url", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + avatar_url);
                        userEntity.setAvatar_url(avatar_url);
                        String level_expired_at = mmebersInfo.getLevel_expired_at();
                        Log.d("level_expired_at", "level_expired_at>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_expired_at);
                        // A value in yyyy-MM-dd HH:mm:ss form is parsed and then reformatted to
                        // its yyyy-MM-dd day part. If parsing fails, the catch below shows the
                        // failure toast. The setters above have already run by then, but put, post
                        // and finish are skipped.
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(level_expired_at);
                        Log.d("mDate", "mDate>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + mDate);
                        String time = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
                        Log.d("time", "time>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + time);
                        userEntity.setLevel_expired_at(time);
                        String level_alive = mmebersInfo.getLevel_alive();
                        Log.d("level_alive", "avatar_url>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + level_alive);
                        userEntity.setLevel_alive(level_alive);
                        String id = mmebersInfo.getId();
                        Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + id);
                        userEntity.setId(id);
                        String bound_mobile = mmebersInfo.getBound_mobile();
                        Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        userEntity.setBound_mobile(bound_mobile);
                        String bound_email = mmebersInfo.getBound_email();
                        Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_email);
                        userEntity.setBound_email(bound_email);
                        String bound_wx = mmebersInfo.getBound_wx();
                        Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_wx);
                        userEntity.setBound_wx(bound_wx);
                        String source = mmebersInfo.getSource();
                        Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);
                        userEntity.setSource(source);
                        // The entity is stored before it is posted, so subscribers that read
                        // UserInfoCache when the event arrives see the new values.
                        UserInfoCache.put(userEntity);
                        //发送用户信息更新事件
                        EventBus.getDefault().post(userEntity);
                        //关闭页面
                        finish();


                    } else {
                        String mMessage = entity.getMessage();
                        Toasts.showShort(WXPayEntryActivity.this, mMessage);
                    }
                } catch (Exception e) {
                    Toasts.showShort(WXPayEntryActivity.this, "获取用户信息失败");
                }
            }

            @Override
            public void Fail(Throwable e) {
                // A network or transport error only shows a toast; the activity stays open.
                Toasts.showShort(WXPayEntryActivity.this, "异常失败");
            }
        };
        // The request runs on the IO scheduler, and results are delivered on the main thread. This
        // lets Success and Fail show toasts and call finish safely on the UI thread.
        RetrofitClient.getInstance().getCommonApi().getMembersInfo(token).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
}
