package com.galvavex.videoeditor.activty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;

import org.robolectric.Robolectric;

/** Shared steps of the shell tests: the store token, a login through the login screen, waiting. */
final class ShellTestSupport {
    static final String PHONE = "13800000000";

    private ShellTestSupport() {
    }

    /** The store token that MainNewActivity fetches at start, kept as the screens keep it. */
    static void storeToken() {
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        UserInfoCache.clear();
        UserAccessTokenEntity entity = UserInfoCache.get();
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
    }

    /** Logs the demo member in with phone and password on the login screen. */
    static void logIn() {
        storeToken();
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        Tap.tap(login.tv_password_yan);
        login.login_mine_mobile_phone.setText(PHONE);
        login.login_mine_password.setText("123456");
        Tap.tap(login.radioButton);
        Tap.tap(login.buttom_login);
        settle();
        if (UserInfoCache.get().getAccess_tokenmembers().isEmpty()) {
            throw new IllegalStateException("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper while the network answers arrive. */
    static void settle() {
        try {
            for (int i = 0; i < 15; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
