/*
 * Settings screen with a close button, a contact-support button that opens a dialog, and a logout
 * button shown only when a member token is stored. Logout clears the cached user and puts the
 * goods token back. It then saves the result and posts it on EventBus so subscribers can refresh.
 */
package com.galvavex.videoeditor.activty;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.QQCustomDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.NotchAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页: 联系客服, 退出登录(清掉会员信息, 保留店铺 token, 通知"我的"页刷新).
 */
public class MineMemberSetLogoutActivity extends BaseActivity {
    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.buttom_kf)
    Button buttom_kf;
    @BindView(R.id.buttom_logout)
    Button buttom_logout;

    public MineMemberSetLogoutActivity() {
        super(R.layout.activity_video_mine_set);
    }

    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    @Override
    public void initView() {
        close.setOnClickListener(v -> finish());
        buttom_kf.setOnClickListener(v -> {
            QQCustomDialog.Builder builder = new QQCustomDialog.Builder(this);
            // The negative button only dismisses the dialog, and its label is empty.
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        });
        // Calls equals on the returned token, so the token must not be null. An empty token hides
        // the logout button.
        buttom_logout.setVisibility(UserInfoCache.get().getAccess_tokenmembers().equals("") ? View.GONE : View.VISIBLE);
        buttom_logout.setOnClickListener(v -> logout());
    }

    private void logout() {
        // Saved before the clear so it can be written back into the fresh entity.
        String goodsToken = UserInfoCache.get().getAccess_tokengoods();
        UserInfoCache.clear();
        // The entity read after the clear is the base, so the goods token is the only value
        // restored into it.
        UserAccessTokenEntity entity = UserInfoCache.get();
        entity.setAccess_tokengoods(goodsToken);
        UserInfoCache.put(entity);
        // Posts the saved entity itself, so subscribers to UserAccessTokenEntity receive the
        // logged-out state.
        EventBus.getDefault().post(entity);
        Toasts.showShort(this, "已退出登录");
        finish();
    }
}
