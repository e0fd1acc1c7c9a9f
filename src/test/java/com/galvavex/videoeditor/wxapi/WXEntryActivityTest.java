/*
 * Feeds WeChat SDK response objects straight into the entry screens' onResp and checks the toast
 * each shows and that the screen finishes. The local server is started once for the class because
 * the login response makes a network call. settle() gives that call's result time to reach the
 * main looper.
 */
package com.galvavex.videoeditor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The responses the WeChat SDK delivers to the entry screens, handled as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Fifteen rounds of draining the main looper and sleeping 100 ms give about 1.5 s for
     * responses from other threads to be posted and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void shareResponseIsToastedAndTheScreenCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // onResp is called directly, as the SDK would call it, with a share response carrying
        // ERR_OK.
        entry.onResp(resp);
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginCodeGoesToTheServerWhichRefusesItHere() throws Exception {
        // Clearing the cache first means the token read at the end can only come from this login.
        UserInfoCache.clear();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-from-wechat";
        entry.onResp(resp);
        // The server refuses the code, so after settling the cached token is still empty while the
        // screen finishes anyway.
        settle();
        assertEquals("", UserInfoCache.get().getAccess_tokenmembers());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payCancelAndFailureAreToastedAndTheScreenCloses() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // As the asserted toasts show, error code -2 is handled as a cancel and -1 as a failure.
        resp.errCode = -2;
        pay.onResp(resp);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        // A new screen is built because the first is already finishing; the same response object
        // is reused with only its error code changed.
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        resp.errCode = -1;
        failed.onResp(resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}
