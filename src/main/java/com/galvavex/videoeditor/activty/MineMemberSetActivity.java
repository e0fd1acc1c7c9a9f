/*
 * Settings page entry point. It adds only a launcher and inherits all screen behavior from
 * MineMemberSetLogoutActivity.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 设置页入口: 页面本身(联系客服、退出登录)及其绑定在 MineMemberSetLogoutActivity.
 */
public class MineMemberSetActivity extends MineMemberSetLogoutActivity {

    /**
     * 启动页面接口
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MineMemberSetActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
