/*
 * Shows the server's "about us" page as HTML text with clickable links, plus a close button that
 * finishes the screen. initView reads the cached UserAccessTokenEntity and passes its goods access
 * token to frontPageget. frontPageget posts the page request on an IO thread and handles the reply
 * on the main thread, where it renders the HTML or toasts the server's message. The instance
 * registers with EventBus when built, reloads its cached entity whenever a UserAccessTokenEntity
 * event is posted, and is unregistered in onDestroy. Page visits are reported through
 * MobclickAgent in onResume and onPause.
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
import com.galvavex.videoeditor.date.entity.NameEntity;
import com.galvavex.videoeditor.date.jsonentity.AboutusANDAgreementEntity;
import com.galvavex.videoeditor.util.Toasts;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMemberAboutActivity extends BaseActivity {

    /**
     * 启动页面接口
     */
    public static void launchActivity(Context activity) {
        // A context that is not an Activity, such as the application, has no task to launch into,
        // so NEW_TASK is added in that case.
        Intent intent = new Intent(activity, MineMemberAboutActivity.class);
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

    /**
     * Registration happens at construction, before initView runs, and is undone in onDestroy.
     */
    public MineMemberAboutActivity() {
        super(R.layout.activity_video_mine_about);
        EventBus.getDefault().register(this);
    }

    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.content)
    TextView content;
    @Override
    public void initView() {
        //内容主体数据
        mUserAccessTokenEntity= UserInfoCache.get();
        // The cache must hold an entry when the screen opens, because its token is read here
        // without a null check.
        frontPageget(mUserAccessTokenEntity.getAccess_tokengoods());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberAboutActivity.this.finish();
            }
        });

    }
    /**
     * This constructor does not register with EventBus, which is why onDestroy checks isRegistered
     * first.
     */
    public MineMemberAboutActivity(int layoutId, boolean needFinishApp) {
        super(layoutId, needFinishApp);
    }

    private UserAccessTokenEntity mUserAccessTokenEntity;
    /**
     * Reloads the entity from UserInfoCache rather than using the event's payload, and MAIN
     * delivers the event on the UI thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserAccessTokenEntity extendBean) {
        mUserAccessTokenEntity= UserInfoCache.get();
    }

    public void frontPageget(String access_token){
        NameEntity nameEntity = new NameEntity();
        nameEntity.setName("aboutus");
        BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>> baseObserver = new BaseObserver<ResultNewEntity<AboutusANDAgreementEntity>>() {
            @Override
            public void Success(ResultNewEntity<AboutusANDAgreementEntity> baseBean) {
                try {
                    // Only code 1 counts as success, and any other code shows the server's
                    // message. Any exception, such as null data, falls to the generic toast in the
                    // catch below.
                    if (baseBean.getCode()==1){
                        AboutusANDAgreementEntity mAboutusANDAgreementEntity = baseBean.getData();
                        Log.d("mAboutusANDAgreementEntity", "mAboutusANDAgreementEntity>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"<>>>>"+mAboutusANDAgreementEntity.getContent());
                        // Set before the text so that link spans produced by Html.fromHtml respond
                        // to taps.
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                        content.setText(Html.fromHtml(mAboutusANDAgreementEntity.getContent()));

                    }else {
                        String msg = baseBean.getMessage();
                        Toasts.showShort(MineMemberAboutActivity.this, msg);
                    }
                }catch (Exception e){
                    Toasts.showShort(MineMemberAboutActivity.this,"获取关于我们失败");
                }
            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showShort(MineMemberAboutActivity.this,"异常失败");
            }
        };
        // The network work runs on the IO scheduler, while the callbacks touch views, so they are
        // observed on the main thread.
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
