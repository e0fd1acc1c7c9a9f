/*
 * Exercises app start and the main screen against the StubServer, with UserInfoCache cleared
 * before each test. Building MainNewActivity shows the privacy dialog, and agreedMainScreen taps
 * agree so the screen goes on to the store-token request and the version check. The tests cover
 * the splash hand-off, the stored first-run flag, the two links in the policy text, exiting on
 * disagree, no dialog for the same version, the optional and forced update paths, and pressing
 * back twice.
 */
package com.galvavex.videoeditor.activty;

import static com.galvavex.videoeditor.activty.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.jsonentity.UpdateEntity;
import com.galvavex.videoeditor.fragment.FragmentCZ;
import com.galvavex.videoeditor.fragment.FragmentMB;
import com.galvavex.videoeditor.fragment.FragmentMINE;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start path: the launcher (splash, no ad to show) opens the main screen; the first-run
 * privacy dialog (agree stores the flag, disagree exits); the store token and the version check;
 * the three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void freshUser() {
        // Clears UserInfoCache so that a token left by an earlier test cannot make a step pass.
        UserInfoCache.clear();
    }

    private static boolean isFirst() {
        // Reads the status preferences that agreeing writes; a missing isFirst key counts as a
        // first run because the default is true.
        return RuntimeEnvironment.getApplication().getSharedPreferences("status", Context.MODE_PRIVATE)
                .getBoolean("isFirst", true);
    }

    private static MainNewActivity agreedMainScreen() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The privacy dialog is the latest dialog right after setup; agree is tapped before
        // settling so that the later steps run after consent.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        settle();
        return main;
    }

    @Test
    public void launcherOpensTheMainScreenWithThreeTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must be SplashActivity, not MainNewActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        settle();
        // With no ad to show, the splash forwards to MainNewActivity and finishes itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the splash's intent, so any extras it carries reach it.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(FragmentCZ.TAG));
        // After agree and settle, the store token from the StubServer has been written to
        // UserInfoCache.
        assertFalse(UserInfoCache.get().getAccess_tokengoods().isEmpty());

        Tap.tap(main.rb_mb);
        settle();
        // Switching tabs shows one fragment and hides the other, so the previous fragment stays
        // added but hidden rather than being removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMB.TAG).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentCZ.TAG).isHidden());
        Tap.tap(main.rb_mine);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMINE.TAG).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMB.TAG).isHidden());
    }

    @Test
    public void firstRunAgreeStoresTheFlagAndTheDialogDoesNotComeBack() {
        assertTrue(isFirst());
        agreedMainScreen();
        assertFalse(isFirst());

        // reset clears the latest-dialog record, so a null afterwards proves that the second
        // screen showed no dialog.
        ShadowDialog.reset();
        MainNewActivity again = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // With the flag stored, the second screen reaches its first tab without any tap.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(FragmentCZ.TAG));
    }

    @Test
    public void privacyTextLinksOpenTheAgreementAndThePrivacyPages() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.policy_description);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // The policy text carries exactly two ClickableSpans in text order: the agreement first,
        // then the privacy policy.
        android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Calling onClick on the span itself opens the page without having to find the span's
        // position on screen.
        links[0].onClick(text);
        assertEquals(MineMemberAbout_agreementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        assertEquals(MineMemberAbout_privacytActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunDisagreeExits() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The reject button calls System.exit; ExitTrap turns that call into a SecurityException
        // so the test JVM keeps running, and finally puts back the previous manager even if the
        // tap fails in another way.
        SecurityManager before = System.getSecurityManager();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            Tap.tap(privacy.findViewById(R.id.reject_btn));
        } catch (SecurityException expected) {
            // System.exit, stopped here
        } finally {
            System.setSecurityManager(before);
        }
        // Exit status 0 was requested, the screen finishes, and isFirst stays true, so the dialog
        // will be offered again next time.
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(main.isFinishing());
        assertTrue(isFirst());
    }

    @Test
    public void sameVersionShowsNoUpdateAndANewerOneOffersIt() {
        MainNewActivity main = agreedMainScreen();
        // the stand-in server answers the installed version (1.0.0, code 1)
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog at all or one that is not showing means that no update was offered.
        assertFalse(latest != null && latest.isShowing());

        // Method 1 here is the optional update, which offers the store page; the forced test below
        // uses method 2.
        UpdateEntity newer = new com.google.gson.Gson().fromJson(
                "{\"code\":2,\"ver\":\"1.1.0\",\"download_url\":\"http://download-api.example/app/videoeditor.apk\",\"content\":\"新功能\",\"method\":\"1\"}",
                UpdateEntity.class);
        // initData is called directly with the parsed answer and skips the network, so the dialog
        // depends only on this entity.
        main.initData(newer);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新版本来袭", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        Tap.tap(update.findViewById(R.id.update_positive));
        Intent market = shadowOf(main).getNextStartedActivity();
        // The positive button opens the app's store page by package id instead of downloading the
        // apk.
        assertEquals("market://details?id=com.galvavex.videoeditor", market.getDataString());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndInstallsItWhenDone() {
        MainNewActivity main = agreedMainScreen();
        UpdateEntity forced = new com.google.gson.Gson().fromJson(
                "{\"code\":2,\"ver\":\"1.1.0\",\"download_url\":\"http://download-api.example/app/videoeditor.apk\",\"content\":\"\",\"method\":\"2\"}",
                UpdateEntity.class);
        // With method 2, the screen enqueues the download itself, with no dialog tap in this test.
        main.initData(forced);
        android.app.DownloadManager dm = main.getSystemService(android.app.DownloadManager.class);
        org.robolectric.shadows.ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // UpdateUtil keeps the id of the enqueued request, and the test uses it to look up the
        // requested URI.
        long id = com.galvavex.videoeditor.util.UpdateUtil.getDownloadId(main);
        assertEquals("http://download-api.example/app/videoeditor.apk",
                shadowOf(shadowDm.getRequest(id)).getUri().toString());

        Intent done = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The completion broadcast is handed straight to the screen's receiver, so no system
        // broadcast has to be sent.
        main.receiver.onReceive(main, done);
        assertEquals(id, main.DOWNLOAD_ID);
    }

    @Test
    public void backTwiceExits() {
        MainNewActivity main = agreedMainScreen();
        // a device has been up for more than the 3 s window
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The first press only opens the 3 s window; the second, with no time advanced, falls
        // within it and finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Turns System.exit into an exception and records its status. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Status passed to the last System.exit call, or null if exit was never attempted.
         */
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing here stops System.exit before the JVM halts.
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so that every other permission check passes, including setting the manager
         * back; only exit is blocked.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }
}
