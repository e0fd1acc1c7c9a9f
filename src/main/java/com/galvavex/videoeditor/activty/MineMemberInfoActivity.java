/*
 * Shows the cached user's name, avatar and phone-binding state, and opens the phone-binding screen
 * when the phone row is tapped. The views are filled once in initView from UserInfoCache. The
 * EventBus subscriber later refreshes only the field, so the views keep their first values until
 * the screen is rebuilt.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.util.CircleImageView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMemberInfoActivity extends BaseActivity {

    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.bdphone_layout)
    LinearLayout bdphone_layout;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.icon_default_avatar)
    CircleImageView icon_default_avatar;
    /**
     * Read in initView; the event handler replaces it but nothing redraws the views.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;


    /**
     * Registers with EventBus when the object is created, before initView.
     */
    public MineMemberInfoActivity() {
        super(R.layout.activity_video_mine_member_info);
        EventBus.getDefault().register(this);

    }


    public MineMemberInfoActivity(int contentLayoutResource, boolean needFinishApp) {
        super(contentLayoutResource, needFinishApp);

    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android requires.
     */
    public static void launchActivity(Context context) {

        Intent intent = new Intent(context, MineMemberInfoActivity.class);
        if (!(context instanceof Activity)) {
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
        // A null cache result or a null name, avatar or bound flag makes the calls below throw,
        // because nothing here catches.
        mUserAccessTokenEntity = UserInfoCache.get();
        name.setText(mUserAccessTokenEntity.getName());
        // An empty avatar URL shows the bundled default image; any other URL is loaded by Glide
        // into the round view.
        if (mUserAccessTokenEntity.getAvatar_url().equals("")) {
            icon_default_avatar.setImageResource(R.mipmap.icon_default_avatar);
        } else {
            Glide.with(MineMemberInfoActivity.this).load(mUserAccessTokenEntity.getAvatar_url()).into(icon_default_avatar);

        }
        // The bound flag is a string: only the exact text "false" counts as unbound, so any other
        // value, such as "true", takes the else branch.
        if (mUserAccessTokenEntity.getBound_mobile().equals("false")) {
            bdphone_layout.setVisibility(View.VISIBLE);
            phone.setText("未绑定电话");
            bdphone_layout.setEnabled(true);
        } else {
            bdphone_layout.setVisibility(View.VISIBLE);
            // The row stays visible in both branches; disabling it stops a tap from reaching the
            // click listener below, so only unbound users can open the binding screen.
            bdphone_layout.setEnabled(false);
            phone.setText(mUserAccessTokenEntity.getMobile());
            phone.setText("已绑定");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is always attached, and the row's enabled state decides whether it fires.
        bdphone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMemberInfoBDphoneActivity.launchActivity(MineMemberInfoActivity.this);
            }
        });
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)//优先级越搞越先收到
    public void onDataSynEvent(UserAccessTokenEntity userAccessTokenEntity) {
        // Updates the field only; the name, avatar and phone views keep what initView drew.
        mUserAccessTokenEntity = UserInfoCache.get();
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

        MobclickAgent.onPause(this);
    }
}
