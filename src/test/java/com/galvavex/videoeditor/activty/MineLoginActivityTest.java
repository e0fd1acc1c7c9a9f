/*
 * Tests MineLoginActivity against the StubServer: SMS-code login, password login, the input rules,
 * the WeChat button and the agreement link. Before each test the cache is cleared and a fresh
 * store token is fetched from the server with a blocking call. The SMS test reads the code the
 * server last issued for the phone and listens on EventBus for the member update. settle runs the
 * main looper in real-time steps so that network answers from other threads get delivered.
 */
package com.galvavex.videoeditor.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The login screen against the stand-in server: SMS code and password login fill the user cache
 * and tell the mine tab (EventBus); the rules refuse an empty phone, a malformed phone and a
 * wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class MineLoginActivityTest {
    /**
     * 11 digits, so it passes the format rule that rejects 12345.
     */
    private static final String PHONE = "13800000000";

    /**
     * Filled by onEvent while the test is registered on EventBus; JUnit makes a new instance, and
     * so a new list, for each test.
     */
    private final List<UserAccessTokenEntity> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** The store token that MainNewActivity fetches at start. */
    @Before
    public void storeToken() {
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        UserInfoCache.clear();
        UserAccessTokenEntity entity = UserInfoCache.get();
        // blockingFirst waits for the server's answer on this thread, so the token is in the cache
        // before any screen is built.
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
    }

    @Subscribe
    public void onEvent(UserAccessTokenEntity entity) {
        events.add(entity);
    }

    @Test
    public void smsCodeLoginFillsTheCacheAndTellsTheMineTab() throws Exception {
        EventBus.getDefault().register(this);
        try {
            MineLoginActivity activity = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
            activity.login_mine_mobile_phone.setText(PHONE);
            // Requesting a code starts a countdown on the button, which is checked below by its
            // text suffix.
            Tap.tap(activity.tv_verification_code);
            settle();
            // The code is taken from the StubServer, so the test uses whatever code it issued.
            String code = StubServer.lastSmsCode(PHONE);
            assertNotNull(code);
            assertTrue(activity.tv_verification_code.getText().toString().endsWith("s后重新获取"));
            activity.login_mine_mobile_yzm.setText(code);
            Tap.tap(activity.radioButton);
            Tap.tap(activity.buttom_login);
            settle();

            assertTrue(activity.isFinishing());
            UserAccessTokenEntity cached = UserInfoCache.get();
            assertTrue(cached.getAccess_tokenmembers().length() > 0);
            assertEquals(PHONE, cached.getMobile());
            assertEquals("演示用户", cached.getName());
            // Exactly one UserAccessTokenEntity event is posted for the login, the event the mine
            // tab listens for.
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void passwordLogin() throws Exception {
        MineLoginActivity activity = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        // tv_password_yan switches the form to password mode, so login_mine_password is used
        // instead of an SMS code.
        Tap.tap(activity.tv_password_yan);
        activity.login_mine_mobile_phone.setText(PHONE);
        activity.login_mine_password.setText("123456");
        Tap.tap(activity.radioButton);
        Tap.tap(activity.buttom_login);
        settle();

        assertTrue(activity.isFinishing());
        assertEquals("演示用户", UserInfoCache.get().getName());
    }

    @Test
    public void loginRulesRefuseEmptyOrMalformedPhoneAndWrongCode() throws Exception {
        MineLoginActivity activity = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        Tap.tap(activity.tv_verification_code);
        // With an empty phone the toast appears without any settle, so the check happens before
        // any request.
        assertEquals("请输入电话号码!", ShadowToast.getTextOfLatestToast());

        activity.login_mine_mobile_phone.setText("12345");
        Tap.tap(activity.tv_verification_code);
        // Unlike the empty-phone toast, this one is read only after settle.
        settle();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());

        activity.login_mine_mobile_phone.setText(PHONE);
        // Picks a code that is sure to differ from the last one issued: 111111 if that was 000000,
        // otherwise 000000.
        activity.login_mine_mobile_yzm.setText("000000".equals(StubServer.lastSmsCode(PHONE)) ? "111111" : "000000");
        Tap.tap(activity.radioButton);
        Tap.tap(activity.buttom_login);
        settle();
        // A refused code leaves the member token empty and the screen open.
        assertEquals("", UserInfoCache.get().getAccess_tokenmembers());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void weChatLoginWantsTheAgreementThenFindsNoWeChatApp() {
        MineLoginActivity activity = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        // Without the agreement ticked, the WeChat button only asks for it; once it is ticked, the
        // button reports that no WeChat client is installed in the test environment.
        Tap.tap(activity.wxloginimg);
        assertEquals("请勾选我也阅读并同意", ShadowToast.getTextOfLatestToast());
        Tap.tap(activity.radioButton);
        Tap.tap(activity.wxloginimg);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void agreementOpensFromTheLoginScreen() {
        MineLoginActivity activity = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        Tap.tap(activity.texy_xieyi);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineMemberAbout_agreementActivity.class.getName(), next.getComponent().getClassName());
        MineMemberAbout_agreementActivity agreement = Robolectric.buildActivity(MineMemberAbout_agreementActivity.class, next).setup().get();
        // The looper is run before the agreement text is read, giving it time to load.
        settleQuietly();
        assertTrue(((TextView) agreement.findViewById(R.id.content)).getText().length() > 0);
    }

    /**
     * 15 rounds of idle plus a 100 ms sleep give about 1.5 s for answers from background threads
     * to be posted; the last idle delivers any that came during the final sleep.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps InterruptedException so that settle can be used from tests that do not declare it.
     */
    static void settleQuietly() {
        try {
            settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
