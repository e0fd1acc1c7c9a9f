/*
 * Shows the server's service agreement as HTML text, reached through two chained requests.
 * initView reads the cached UserAccessTokenEntity and calls getEnantsAuthorize, which posts store
 * credentials. On a code-1 reply it writes the returned access token into that entity, saves the
 * entity back to UserInfoCache, and only then calls frontPageget with the page name "agreement".
 * Both requests run on an IO thread and report on the main thread, so a failed authorization means
 * the agreement is never requested. EventBus registration from the constructor keeps the cached
 * entity fresh until onDestroy, and page visits are reported through MobclickAgent.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.NameEntity;
import com.galvavex.videoeditor.date.jsonentity.AboutusANDAgreementEntity;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.Toasts;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMemberAbout_agreementActivity extends BaseActivity {

    /**
     * 启动页面接口
     */
    public static void launchActivity(Context activity) {
        Intent intent = new Intent(activity, MineMemberAbout_agreementActivity.class);
        // A context that is not an Activity has no task to join, so NEW_TASK is set in that case.
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    public MineMemberAbout_agreementActivity() {
        super(R.layout.activity_video_mine_about_agreement);
        // Registered at construction, so token events can arrive before initView runs. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }
    /**
     * This constructor never registers with EventBus.
     */
    public MineMemberAbout_agreementActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.content)
    TextView content;
    @Override
    public void initView() {
        //内容主体数据
        mUserAccessTokenEntity= UserInfoCache.get();
        // Starts the request chain, and the content view stays empty until both replies arrive.
        // The cached entity read just above must be non-null, because the authorization success
        // callback sets the token on it.
        getEnantsAuthorize("YOUR_STORE_KEY","YOUR_STORE_SECRET");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberAbout_agreementActivity.this.finish();
            }
        });
    }
    /**
     * Posts an EnantsAuthorize body holding a store key and secret. On a code-1 reply it turns the
     * returned token into the goods access token that frontPageget uses.
     */
    public void getEnantsAuthorize(String store_key,String store_secret){
        EnantsAuthorize mEnantsAuthorize = new EnantsAuthorize();
        mEnantsAuthorize.setStore_key("YOUR_STORE_KEY");
        mEnantsAuthorize.setStore_secret("YOUR_STORE_SECRET");
        Log.d("store_key", "store_key>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"<store_key>>>>"+mEnantsAuthorize.getStore_key());
        Log.d("store_secret", "store_secret>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"<store_secret>>>>");
        BaseObserver<ResultNewEntity<AccessTokenEntity>> baseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>> (){
            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> resultNewEntity) {
                try {
                    if (resultNewEntity.getCode()==1){
                        AccessTokenEntity mAccessTokenEntity = resultNewEntity.getData();
                        Log.d("access_token", "access_token>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"<getEnantsAuthorize>>>>");
                        // A null token throws here and is caught below, which leaves the cache
                        // unchanged.
                        String access_token = mAccessTokenEntity.getAccess_token().toString();
                        mUserAccessTokenEntity.setAccess_tokengoods(access_token);
                        // Writing the entity back to UserInfoCache lets other screens that read
                        // the cache see the new token, not just this instance.
                        UserInfoCache.put(mUserAccessTokenEntity);
                        frontPageget(mUserAccessTokenEntity.getAccess_tokengoods());
                    }else {
                        String msg = resultNewEntity.getMessage();
                        Toasts.showShort(MineMemberAbout_agreementActivity.this, msg);
                    }
                    // Reached after either code branch, so the loading dialog is dismissed whether
                    // or not the server accepted the request.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineMemberAbout_agreementActivity.this, "获取店铺授权数据失败");
                }
            }
            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MineMemberAbout_agreementActivity.this, "异常失败");
            }
        };
        // The request runs on the IO scheduler, and the observer is called on the main thread,
        // where it can touch views and start the next request.
        RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(mEnantsAuthorize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * A higher priority gets this event before lower-priority subscribers on the same thread mode.
     * The handler reloads the entity from the cache and ignores the payload.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserAccessTokenEntity extendBean) {
        mUserAccessTokenEntity= UserInfoCache.get();
    }
    /**
     * Makes the same page request as the about screen, but named "agreement", and its token
     * argument comes from the authorization step.
     */
    public void frontPageget(String access_token){
        NameEntity nameEntity = new NameEntity();
        nameEntity.setName("agreement");
        BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>> baseObserver = new BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>>() {
            @Override
            public void Success(ResultNewEntity<AboutusANDAgreementEntity> baseBean) {
                try {
                    if (baseBean.getCode()==1){
                        AboutusANDAgreementEntity mAboutusANDAgreementEntity = baseBean.getData();
                        Log.d("mAboutusANDAgreementEntity", "mAboutusANDAgreementEntity>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"<>>>>"+mAboutusANDAgreementEntity.getContent());
                        // Enables taps on the link spans that Html.fromHtml creates from the
                        // returned content.
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                        content.setText(Html.fromHtml(mAboutusANDAgreementEntity.getContent()));

                    }else {
                        String msg = baseBean.getMessage();
                        Toasts.showShort(MineMemberAbout_agreementActivity.this, msg);
                    }
                }catch (Exception e){
                    // Any exception in the success path, such as null data or null content, ends
                    // here with a fixed message.
                    Toasts.showShort(MineMemberAbout_agreementActivity.this,"获取服务协议失败");
                }
            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MineMemberAbout_agreementActivity.this,"异常失败");
            }
        };
        RetrofitClient.getInstance().getCommonApi().frontPageget(access_token,nameEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onDestroy() {
        // Removes the subscriber before super.onDestroy, so no further event reaches the screen
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
