/*
 * Shows the privacy policy text fetched from the server through two chained requests. The first
 * request gets a store access token, writes it into the cached user entity and saves that entity
 * back to UserInfoCache. Only on success does it start the second request, which asks for the
 * entry named "privacy" using that token and renders the returned HTML into the content view. Both
 * requests run on the IO scheduler and deliver results on the main thread, and failures end in a
 * toast. The EventBus subscription rereads the cached user entity whenever a UserAccessTokenEntity
 * is posted.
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

/**
 * 隐私政策
 */
public class MineMemberAbout_privacytActivity extends BaseActivity {
    /**
     * Receives the rendered privacy HTML; it is filled in by the generated view binding, not
     * assigned here.
     */
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    /**
     * The cached user record: loaded in initView and reloaded on each event, and the authorize
     * callback writes the goods token into this same object.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;

    /**
     * Registers with EventBus at construction, so the subscriber is live before initView runs;
     * onDestroy undoes it.
     */
    public MineMemberAbout_privacytActivity() {
        super(R.layout.activity_video_mine_about_privacy);

        EventBus.getDefault().register(this);
    }


    /**
     * This constructor never registers with EventBus, which is why onDestroy checks isRegistered
     * before unregistering.
     */
    public MineMemberAbout_privacytActivity(int contentLayoutResource, boolean needFinishApp) {
        super(contentLayoutResource, needFinishApp);

    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not itself
     * an Activity, such as an application context.
     */
    public static void launchActivity(Context context){

        Intent intent = new Intent(context, MineMemberAbout_privacytActivity.class);
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 设置沉浸式
     */
    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }
    @Override
    public void initView() {
        // Must run before the request starts, because the Success callback writes into this
        // object; if the cache returned null, the setter call inside Success throws and the catch
        // shows the failure toast.
        mUserAccessTokenEntity = UserInfoCache.get();
        //获取授权
        getEnantsAuthorize("YOUR_STORE_KEY","YOUR_STORE_SECRET");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Runs on the main thread and ignores the posted payload, rereading the cache so the field
     * always matches what was last put there.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)//优先级越搞越先收到
    public void onDataSynEvent(UserAccessTokenEntity userAccessTokenEntity) {
        mUserAccessTokenEntity = UserInfoCache.get();
    }


    /**
     *
     * 获取授权
     * store_key	Y	string 店铺key
     * store_secret	Y	string 店铺密钥
     * */
    public void getEnantsAuthorize(String store_key, String store_secret) {
        // Request body carrying the store key and secret for the authorize call.
        EnantsAuthorize enantsAuthorize = new EnantsAuthorize();
        enantsAuthorize.setStore_key("YOUR_STORE_KEY");
        enantsAuthorize.setStore_secret("YOUR_STORE_SECRET");

        BaseObserver<ResultNewEntity<AccessTokenEntity>> baseObserver = new BaseObserver<ResultNewEntity<AccessTokenEntity>>() {

            @Override
            public void Success(ResultNewEntity<AccessTokenEntity> resultObjectEntity) {
                try {
                    // A code of 1 means success; any other code shows the server's message as a
                    // toast and skips the second request.
                    int isSuccsee = resultObjectEntity.getCode();
                    if (isSuccsee == 1) {              //数据正确  拿到数据
                        AccessTokenEntity mAccessTokenEntity = resultObjectEntity.getData();
                        // A null data or token object throws here and falls into the catch, giving
                        // the generic authorize-failure toast.
                        String access_tokengoods = mAccessTokenEntity.getAccess_token().toString();
                        mUserAccessTokenEntity.setAccess_tokengoods(access_tokengoods);
                        // Persisting the updated entity lets other screens that read UserInfoCache
                        // see the new goods token.
                        UserInfoCache.put(mUserAccessTokenEntity);
                        //前台页面配置
                        frontPageget(mUserAccessTokenEntity.getAccess_tokengoods());
                    } else {
                        String message = resultObjectEntity.getMessage();
                        Toasts.showShort(MineMemberAbout_privacytActivity.this, message);
                    }
                    // Reached after either code branch, but not when an exception is caught or
                    // when Fail runs.
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showShort(MineMemberAbout_privacytActivity.this, "获取店铺授权数据失败");
                }
            }

            @Override
            public void Fail(Throwable throwable) {
                // Transport or network errors land here, with no retry.
                Toasts.showShort(MineMemberAbout_privacytActivity.this, "异常失败");
            }
        };
        // Network work runs on an IO thread, and callbacks are observed on the main thread so they
        // can touch views and show toasts.
        RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(enantsAuthorize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    /**
     * 前台页面配置   透传AccessToken
     *AccessToken	Y	string 授权
     */
    public void frontPageget(String access_tokengoods) {
        NameEntity nameEntity = new NameEntity();
        // The name "privacy" selects which front-page entry the server returns.
        nameEntity.setName("privacy");

        BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>> baseObserver = new BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>>() {
            @Override
            public void Success(ResultNewEntity<AboutusANDAgreementEntity> resultObjectEntity) {
                try {
                    int isSuccsee = resultObjectEntity.getCode();
                    // Same convention as authorize: 1 is success, otherwise the server message is
                    // toasted.
                    if (isSuccsee == 1) {              //数据正确  拿到数据
                        AboutusANDAgreementEntity mAboutusANDAgreementEntity = resultObjectEntity.getData();
                        Log.d("mAboutusANDAgreementEntity", "mAboutusANDAgreementEntity>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>" + mAboutusANDAgreementEntity.getContent());

                        // Without LinkMovementMethod, the links produced by Html.fromHtml would
                        // show but not respond to taps.
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                        content.setText(Html.fromHtml(mAboutusANDAgreementEntity.getContent()));
                    } else {
                        String message = resultObjectEntity.getMessage();
                        Toasts.showShort(MineMemberAbout_privacytActivity.this, message);
                    }
                } catch (Exception e) {
                    // Any exception, including a null data object, ends in this toast.
                    Toasts.showShort(MineMemberAbout_privacytActivity.this, "获取服务协议失败");
                }
            }

            @Override
            public void Fail(Throwable throwable) {
                Toasts.showShort(MineMemberAbout_privacytActivity.this, "异常失败");
            }
        };
        // The goods token from the authorize step is sent together with the name body.
        RetrofitClient.getInstance().getCommonApi().frontPageget(access_tokengoods,nameEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // 注意：所有的统计代码必须卸载所有的Activity.onResume()之后！
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the analytics resume call so session time is measured between the two.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Guarded so an instance built with the two-argument constructor, which never registered,
        // is not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
