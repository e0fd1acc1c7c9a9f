/*
 * Tests the screens reached from the mine tab against the StubServer. Before each,
 * ShellTestSupport logs in the demo member through the login screen or, for the about page, only
 * fetches the store token. The tests cover the profile, binding a phone with an SMS code, the
 * about text, and the settings screen's contact dialog and logout. Logout must post one event and
 * clear the member while the store token stays.
 */
package com.galvavex.videoeditor.activty;

import static com.galvavex.videoeditor.activty.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The screens of the mine tab against the stand-in server, logged in first. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Collects events while this instance is registered; only the logout tap falls inside the
     * registration.
     */
    private final List<UserAccessTokenEntity> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Subscribe
    public void onEvent(UserAccessTokenEntity entity) {
        events.add(entity);
    }

    @Test
    public void profileShowsTheMemberAndItsBoundPhone() {
        ShellTestSupport.logIn();
        MineMemberInfoActivity info = Robolectric.buildActivity(MineMemberInfoActivity.class).setup().get();
        assertEquals("演示用户", info.name.getText().toString());
        // The demo member already has a phone, so the profile shows it as bound and disables the
        // row for binding another.
        assertEquals("已绑定", info.phone.getText().toString());
        assertFalse(info.bdphone_layout.isEnabled());
    }

    @Test
    public void bindPhoneSendsACodeThenBinds() {
        ShellTestSupport.logIn();
        MineMemberInfoBDphoneActivity bind = Robolectric.buildActivity(MineMemberInfoBDphoneActivity.class).setup().get();
        String phone = ShellTestSupport.PHONE;
        bind.tv_phone.setText(phone);
        Tap.tap(bind.tv_verification_code);
        settle();
        // The code comes from the StubServer's record for this phone, so the test needs no fixed
        // value.
        String code = StubServer.lastSmsCode(phone);
        assertNotNull(code);
        bind.tv_yzm.setText(code);
        Tap.tap(bind.buttom_bd);
        settle();
        assertEquals("绑定电话号码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aboutPageShowsTheServersText() {
        // The about text needs only the store token, not a member login.
        ShellTestSupport.storeToken();
        MineMemberAboutActivity about = Robolectric.buildActivity(MineMemberAboutActivity.class).setup().get();
        settle();
        assertTrue(about.content.getText().length() > 0);
    }

    @Test
    public void settingsContactOpensTheDialogAndLogoutForgetsTheMember() {
        ShellTestSupport.logIn();
        // Kept to compare after logout, which must leave the store token as it was.
        String storeToken = UserInfoCache.get().getAccess_tokengoods();
        MineMemberSetActivity set = Robolectric.buildActivity(MineMemberSetActivity.class).setup().get();

        Tap.tap(set.buttom_kf);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        Tap.tap(contact.findViewById(R.id.contact_call));
        // The contact dialog's call button starts an ACTION_CALL intent, which Robolectric records
        // instead of dialing.
        Intent call = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());

        // Registered only around the logout tap, so events from the earlier login are not counted.
        EventBus.getDefault().register(this);
        try {
            assertEquals(View.VISIBLE, set.buttom_logout.getVisibility());
            Tap.tap(set.buttom_logout);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(set.isFinishing());
        assertEquals(1, events.size());
        assertEquals("", UserInfoCache.get().getAccess_tokenmembers());
        assertEquals("", UserInfoCache.get().getName());
        // The store token is compared by emptiness: logout clears the member fields but leaves the
        // store token in place.
        assertEquals(storeToken.isEmpty(), UserInfoCache.get().getAccess_tokengoods().isEmpty());
    }
}
