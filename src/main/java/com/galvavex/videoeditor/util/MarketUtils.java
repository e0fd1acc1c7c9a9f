package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 跳转应用市场详情页
 */
public class MarketUtils {
    private static MarketUtils tools;

    public static MarketUtils getTools() {
        if (tools == null) {
            tools = new MarketUtils();
        }
        return tools;
    }

    /**
     * 打开手机上默认的应用市场
     */
    public void openMORMarket(Activity activity) {
        // Uses this app's own package and no market package, so the system chooses the market.
        startMarket(activity, activity.getPackageName(), null);
    }

    /**
     * @param marketPkg 指定应用市场包名, 为空时由系统选择
     */
    public boolean startMarket(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets a non-Activity context start the market screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toasts.showShort(context, "未找到应用市场");
            return false;
        }
    }
}
