/*
 * Receives the results the WeChat app sends back to this activity and turns a successful login
 * into a signed-in user. onCreate registers the shared IWXAPI and hands it the launching intent,
 * which delivers the result to onResp; onResp branches on the error code and then on the response
 * type. A login code goes to getWxAuth, whose success passes the returned member token to
 * getMembersInfo; that method fills the cached UserAccessTokenEntity, saves it, posts it on
 * EventBus and closes the JVerification login page. getAccess_token and getUserMesg instead query
 * WeChat's own OAuth endpoints on a worker thread and block until the answer arrives.
 */
package com.galvavex.videoeditor.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.WxAuthEntity;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.Toasts;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IWXAPIEventHandler so that handleIntent can hand requests to onReq and results to
 * onResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared with resp.getType() in onResp: type 1 is handled as a SendAuth login result and
     * type 2 as a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //返回msg类型
    private static final int RETURN_MSG_TYPE_SHARE = 2; //返回msg类型

    /**
     * Static, so the API object is reachable without an instance of this activity; each onCreate
     * replaces it.
     */
    public static IWXAPI msgApi;    //API接口
    /**
     * Cached user record that both network callbacks write into and then save back through
     * UserInfoCache.
     */
    public UserAccessTokenEntity mUserAccessTokenEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建对象和注册对象
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER");
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        // Parses the intent WeChat started this activity with and calls back into onReq or onResp
        // on this handler.
        msgApi.handleIntent(this.getIntent(), this);
        // The login branch of onResp re-reads the cache itself, so getWxAuth does not depend on
        // this line having run first.
        mUserAccessTokenEntity = UserInfoCache.get();
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXEntryActivity", "onResp OK  >>>>>>>>>>>>>>>>>>>>>>>>>>" + resp.errCode);
        switch (resp.errCode) {
            // Error code 0 is success; only then is the response type inspected.
            case 0:
                Log.d("WXEntryActivity", "onResp OK  >>>>>>>>>>>>>>>>>>>>>>>>>>" + "0");
                int returnMsgType = resp.getType();
                switch (returnMsgType) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求access_token
                        if (resp instanceof SendAuth.Resp) {
                            SendAuth.Resp mResp = (SendAuth.Resp) resp;
                            String code = mResp.code;  //获取的wx数据
                            Log.d("WXEntryActivity", "onResp code >>>>>>>>>>>>>>>>>>>>>>>>>>" + code);
                            // Reloaded here so getWxAuth sees the latest saved tokens rather than
                            // a copy taken earlier.
                            mUserAccessTokenEntity = UserInfoCache.get();
                            // Starts an asynchronous exchange; its callbacks run later on the main
                            // thread.
                            getWxAuth(code);
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //微信发送的请求将与微信分享回来的信息对应。
                        Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                // A cancelled share shows a share message; any other cancelled type is treated as
                // a cancelled login.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    //发送取消
                } else {
                    Log.d("WXEntryActivity", "onResp ERR_USER_CANCEL 发送取消");
                    Toast.makeText(getApplicationContext(), "取消关闭微信登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                Log.d("WXEntryActivity", "onResp ERR_AUTH_DENIED  发送被拒绝");
                Toast.makeText(getApplicationContext(), "拒绝微信登录", Toast.LENGTH_SHORT).show();
                break;
            // Other error codes are only logged, with no message to the user.
            default:
                Log.d("WXEntryActivity", "onResp default errCode " + resp.errCode);
                break;
        }
        // Every branch reaches this call, so the activity closes after handling any response.
        finish();
    }

    /**
     * Posts the WeChat code to the app's backend, authorised with the goods token from the cached
     * entity, so mUserAccessTokenEntity must be non-null when this runs. A result code of 1 yields
     * a member token that is stored and then used for getMembersInfo.
     */
    public void getWxAuth(String code) {
        final WxAuthEntity wxAuthEntity = new WxAuthEntity();
        wxAuthEntity.setCode(code);
        String access_token = mUserAccessTokenEntity.getAccess_tokengoods();
        BaseObserver observer = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> response) {
                try {

                    // Code 1 marks success; any other code shows the server's message instead.
                    if (response.getCode() == 1) {
                        AccessTokenEntity accessTokenEntity = response.getData();
                        String access_tokenmembers = accessTokenEntity.getAccess_token();
                        mUserAccessTokenEntity.setAccess_tokenmembers(access_tokenmembers);
                        // The member token is saved before the profile request, so it stays cached
                        // even if that second request fails.
                        UserInfoCache.put(mUserAccessTokenEntity);
                        getMembersInfo(access_tokenmembers);
                    } else {
                        String errorMessage = response.getMessage();
                        Toasts.showShort(WXEntryActivity.this, errorMessage);
                    }
                    // The loading dialog is dismissed on each path: success, error code, exception
                    // and Fail.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(WXEntryActivity.this, "获取Access_token失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(WXEntryActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }
        };

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the callbacks show toasts.
        RetrofitClient.getInstance().getCommonApi()
                .getWxAuth(access_token, wxAuthEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches the member profile with the member token and copies each field onto the cached
     * entity. Only on result code 1 does it save, broadcast, close the one-key login page and
     * finish.
     */
    public void getMembersInfo(String access_token) {
        BaseObserver observer = new BaseObserver<ResultNewEntity<MembersInfo>>() {
            @Override
            public void Success(ResultNewEntity<MembersInfo> response) {
                try {

                    if (response.getCode() == 1) {
                        MembersInfo membersInfo = response.getData();
                        String nane = membersInfo.getName();
                        mUserAccessTokenEntity.setName(nane);
                        Log.d("nane", "nane:>>>>>>>>>>>>>" + nane);
                        String real_name = membersInfo.getReal_name();
                        Log.d("real_name", "real_name:>>>>>>>>>>>>>");
                        mUserAccessTokenEntity.setReal_name(real_name);
                        String mobile = membersInfo.getMobile();
                        Log.d("mobile", "mobile:>>>>>>>>>>>>>");
                        mUserAccessTokenEntity.setMobile(mobile);
                        String id_card = membersInfo.getId_card();
                        Log.d("id_card", "id_card:>>>>>>>>>>>>>");
                        mUserAccessTokenEntity.setId_card(id_card);
                        // Concatenation turns the gender value into text, so a value of 1 is
                        // stored as "1".
                        String gender = membersInfo.getGender() + "";
                        Log.d("gender", "gender:>>>>>>>>>>>>>" + gender);
                        mUserAccessTokenEntity.setGender(gender);
                        String avatar_url = membersInfo.getAvatar_url();
                        Log.d("avatar_url", "avatar_url:>>>>>>>>>>>>>" + avatar_url);
                        mUserAccessTokenEntity.setAvatar_url(avatar_url);
                        String id = membersInfo.getId();
                        android.util.Log.d("id", "id>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + id);
                        mUserAccessTokenEntity.setId(id);
                        String bound_mobile = membersInfo.getBound_mobile();
                        android.util.Log.d("bound_mobile", "bound_mobile>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>");
                        mUserAccessTokenEntity.setBound_mobile(bound_mobile);
                        String bound_email = membersInfo.getBound_email();
                        android.util.Log.d("bound_email", "bound_email>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_email);
                        mUserAccessTokenEntity.setBound_email(bound_email);
                        String bound_wx = membersInfo.getBound_wx();
                        android.util.Log.d("bound_wx", "bound_wx>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + bound_wx);
                        mUserAccessTokenEntity.setBound_wx(bound_wx);
                        //用户注册来源
                        String source = membersInfo.getSource();
                        android.util.Log.d("source", "source>>>>>>>>>>>>>>>>>>>>>>>>>>>><getMembersInfo>>>>" + source);
                        mUserAccessTokenEntity.setSource(source);
                        String level_expired_at = membersInfo.getLevel_expired_at();
                        Log.d("level_expired_at", "level_expired_at:>>>>>>>>>>>>>" + level_expired_at);
                        // An empty expiry string skips reformatting and keeps whatever value the
                        // entity already had; a null value throws inside the try and ends in the
                        // catch toast, with nothing saved.
                        if(!level_expired_at.equals("")){
                            // Parses the full timestamp and reformats it with only the yyyy-MM-dd
                            // pattern, so the time of day is dropped; text that does not match
                            // throws ParseException into the catch.
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date mDate = format1.parse(level_expired_at);
                            Log.d("mDate", "mDate:>>>>>>>>>>>>>" + mDate);
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                            String time = format2.format(mDate);
                            Log.d("time", "time:>>>>>>>>>>>>>" + time);
                            mUserAccessTokenEntity.setLevel_expired_at(time);
                        }
                        String level_alive = membersInfo.getLevel_alive();
                        Log.d("level_alive", "avatar_url:>>>>>>>>>>>>>" + level_alive);
                        mUserAccessTokenEntity.setLevel_alive(level_alive);
                        // Saved before posting, so EventBus subscribers receive the same object
                        // that is now in the cache.
                        UserInfoCache.put(mUserAccessTokenEntity);
                        EventBus.getDefault().post(mUserAccessTokenEntity);
                        //关闭一键登录授权页
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String content) {

                            }
                        });
                        //清除预取号缓存
                        JVerificationInterface.clearPreLoginCache();
                        // Closes only on the success path; the error paths leave the activity open
                        // after the toast.
                        finish();
                    } else {
                        String errorMessage = response.getMessage();
                        Toasts.showShort(WXEntryActivity.this, errorMessage);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(WXEntryActivity.this, "获取用户信息失败");
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(WXEntryActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }
        };

        RetrofitClient.getInstance().getCommonApi()
                .getMembersInfo(access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Calls WeChat's OAuth access_token endpoint with the app id, secret and code, running the
     * HTTP work in a FutureTask on a new thread. It then parses openid and access_token from the
     * JSON reply and passes both to getUserMesg.
     */
    private void getAccess_token(String code) {
        StringBuilder sb = new StringBuilder();
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=WX_APP_ID_PLACEHOLDER&secret=WX_APP_SECRET_PLACEHOLDER&code=" + code
                + "&grant_type=authorization_code";
        Log.d("WXEntryActivity", "path= " + path);
        // The callable appends into the enclosing StringBuilder and returns its text as the task
        // result.
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;

                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    //建立连接前，设置一些基本的参数
                    conn.setRequestMethod("GET");
                    // Each of the two limits is 8000 ms, which also caps how long futureTask.get
                    // below can wait on a stalled connection.
                    conn.setConnectTimeout(8000);//连接超时
                    conn.setReadTimeout(8000);//读取超时
                    Log.d("WXEntryActivity", "code= " + ">>>>>>>>>>>>>" + conn.getResponseCode());
                    //服务器返回200证明链接成功并发回响应数据
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.d("WXEntryActivity", "sb= " + ">>>>>>>>>>>>>" + sb);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return sb.toString();
            }
        });

        new Thread(futureTask).start();
        try {
            // get blocks the calling thread until the worker thread finishes the request.
            String string = futureTask.get();
            Log.d("WXEntryActivity", "string= " + ">>>>>>>>>>>>>" + string);
            JSONObject jsonobject = JSONObject.parseObject(string);
            // fastjson's getString returns null for a missing key, so a reply without openid
            // throws here and lands in the catch below.
            String openid = jsonobject.getString("openid").toString().trim();
            String access_token = jsonobject.getString("access_token").toString().trim();

            Log.d("WXEntryActivity", "openid= " + ">>>>>>>>>>>>>" + openid);
            Log.d("WXEntryActivity", "access_token= " + ">>>>>>>>>>>>>" + access_token);
            // Passes both values on to fetch the WeChat profile.
            getUserMesg(access_token, openid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the same blocking FutureTask pattern against WeChat's userinfo endpoint, using the
     * token and openid from getAccess_token. The nickname and headimgurl values are only logged,
     * not stored.
     */
    private void getUserMesg(String access_token, String openid) {
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        StringBuilder sb = new StringBuilder();
        Log.d("WXEntryActivity", "path= " + path);
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;

                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    //建立连接前，设置一些基本的参数
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);//连接超时
                    conn.setReadTimeout(8000);//读取超时
                    Log.d("WXEntryActivity", "code= " + ">>>>>>>>>>>>>" + conn.getResponseCode());
                    //服务器返回200证明链接成功并发回响应数据
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.d("WXEntryActivity", "sb= " + ">>>>>>>>>>>>>" + sb);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return sb.toString();
            }
        });

        new Thread(futureTask).start();
        // The get call blocks here just as in getAccess_token.
        try {
            String string = futureTask.get();
            Log.d("WXEntryActivity", "string= " + ">>>>>>>>>>>>>" + string);
            JSONObject jsonobject = JSONObject.parseObject(string);
            String nickname = jsonobject.getString("nickname");
            String headimgurl = jsonobject.getString("headimgurl");
            Log.d("WXEntryActivity", "nickname:>>>>>>>>>>>>>" + nickname);
            Log.d("WXEntryActivity", "headimgurl:>>>>>>>>>>>>>" + headimgurl);
            // Reached only when the reply parses; any failure is printed and leaves the activity
            // open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
