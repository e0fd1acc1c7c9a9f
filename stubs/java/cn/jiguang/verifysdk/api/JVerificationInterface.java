// Stand-in for JiGuang verification's JVerificationInterface (cn.jiguang.verifysdk.api), which no
// registry serves. It answers as a phone where one-click login is unavailable: checkVerifyEnable
// is false, and init and loginAuth report failure codes, so the app's own login runs instead.
// The login page is never opened, so dismissing it reports that there is none.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    /** init: the service cannot be reached. */
    public static final int CODE_INIT_FAILED = 8004;
    /** loginAuth: one-click login is not available here. */
    public static final int CODE_LOGIN_UNAVAILABLE = 6001;
    /** dismissLoginAuthActivity: no login page is open. */
    public static final int CODE_NO_AUTH_PAGE = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debugMode;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        answer(callback, CODE_INIT_FAILED, "one-click login is not available");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(CODE_LOGIN_UNAVAILABLE, "one-click login is not available", null);
                }
            });
        }
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        answer(callback, CODE_NO_AUTH_PAGE, "no login page is open");
    }

    private static void answer(final RequestCallback<String> callback, final int code, final String result) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, result);
                }
            });
        }
    }
}
