/*
 * Drives the main screen's mine tab under Robolectric against StubServer. mineTab builds
 * MainNewActivity, accepts the launch dialog, switches to the tab and returns FragmentMINE. Tests
 * then log in through MineLoginActivity, check the header and which activity each row starts, and
 * use cacheEntry to write cache folders that the tab lists as drafts (isfinish "1") or works
 * (isfinish "2"). Every test starts from a cleared UserInfoCache. settle and settleUntil pump the
 * main looper while background work finishes, and TemplatesTabTest reuses settle.
 */
package com.galvavex.videoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MainNewActivity;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.activty.MineMemberAboutActivity;
import com.galvavex.videoeditor.activty.MineMemberInfoActivity;
import com.galvavex.videoeditor.activty.MineMemberInfoFeedbackActivity;
import com.galvavex.videoeditor.activty.MineMemberSetActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The mine tab of the main screen against the stand-in server: log in (one-click login is
 * unavailable, so the login screen opens), the header after login, the rows, and the drafts and
 * works lists from the cache folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Set by mineTab; nextStarted and logInOnTheLoginScreen read started intents from it, so
     * mineTab must run first in every test.
     */
    private MainNewActivity main;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void freshUser() {
        // Clearing the cached user makes each test start logged out.
        UserInfoCache.clear();
        // a phone has its shared storage; FragmentMINE asks whether the app manages it
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
    }

    static void settle() {
        try {
            // 15 rounds of idling plus a 100 ms sleep, about 1.5 s, give background threads time
            // to post results. The final idle runs whatever was posted during the last sleep.
            for (int i = 0; i < 15; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** settles until the lists that load on the background queue show the expected count, at most about 15 s */
    static void settleUntil(TextView count, String expected) {
        settle();
        // Up to ten more settle rounds, stopping early once the count text equals expected.
        // Callers assert afterwards, so a timeout shows up as a failed equality, not an exception.
        for (int i = 0; i < 10 && !expected.equals(count.getText().toString()); i++) {
            settle();
        }
    }

    private FragmentMINE mineTab() {
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The launch dialog's agree button must be tapped before the bottom tabs are used.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        settle();
        Tap.tap(main.findViewById(R.id.rb_mine));
        settle();
        // The fragment is looked up by its TAG after the tab tap has added it.
        return (FragmentMINE) main.getSupportFragmentManager().findFragmentByTag(FragmentMINE.TAG);
    }

    private String nextStarted() {
        // getNextStartedActivity consumes the intent, so each call reports only an activity
        // started since the previous call, or null when there is none.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void logInOnTheLoginScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MineLoginActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the login screen is built by hand from the
        // recorded intent.
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class, next).setup().get();
        Tap.tap(login.findViewById(R.id.tv_password_yan));
        ((EditText) login.findViewById(R.id.login_mine_mobile_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_mine_password)).setText("123456");
        Tap.tap(login.findViewById(R.id.radioButton));
        // After the fields are filled and radioButton is tapped, the login button sends the
        // request; settle lets the response update the mine tab's header.
        Tap.tap(login.findViewById(R.id.buttom_login));
        settle();
    }

    @Test
    public void loginFromTheMineTabFillsTheHeader() {
        FragmentMINE mine = mineTab();
        TextView name = mine.getView().findViewById(R.id.login_tv);
        // Before login the header shows this text.
        assertEquals("请登录", name.getText().toString());
        // a gated row while logged out leads to login as well
        Tap.tap(mine.getView().findViewById(R.id.layout_grzl));
        // While logged out, the personal info row starts the login screen, not its own screen.
        assertEquals(MineLoginActivity.class.getName(), nextStarted());

        Tap.tap(name);
        logInOnTheLoginScreen();
        // After login the header shows the user name and id returned by the server.
        assertEquals("演示用户", name.getText().toString());
        assertEquals("ID: 1", ((TextView) mine.getView().findViewById(R.id.mine_text_id)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensOnceLoggedIn() {
        FragmentMINE mine = mineTab();
        Tap.tap(mine.getView().findViewById(R.id.login_tv));
        logInOnTheLoginScreen();
        View root = mine.getView();
        Tap.tap(root.findViewById(R.id.layout_grzl));
        assertEquals(MineMemberInfoActivity.class.getName(), nextStarted());
        Tap.tap(root.findViewById(R.id.layout_yjfk));
        assertEquals(MineMemberInfoFeedbackActivity.class.getName(), nextStarted());
        Tap.tap(root.findViewById(R.id.mag_setup));
        assertEquals(MineMemberSetActivity.class.getName(), nextStarted());
        Tap.tap(root.findViewById(R.id.layout_gywm));
        assertEquals(MineMemberAboutActivity.class.getName(), nextStarted());
    }

    /** A cache folder entry as the editor writes it: configuration.json beside its files. */
    private static void cacheEntry(String dirName, String name, String isfinish) throws Exception {
        // Each entry is its own folder under FileUtil.getVideoCachePath. The video gets 4 bytes so
        // it is not empty, and record.json holds an empty JSON object.
        String dir = FileUtil.getVideoCachePath(RuntimeEnvironment.getApplication()) + "/" + dirName;
        new File(dir).mkdirs();
        File video = new File(dir, "video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        File record = new File(dir, "record.json");
        try (FileOutputStream out = new FileOutputStream(record)) {
            out.write("{}".getBytes("UTF-8"));
        }
        VideoCacheConfiguration c = new VideoCacheConfiguration();
        c.setCustomName(name);
        c.setUpdateTime("2026.12.17-10:00");
        c.setVideoDuration(3_000_000L);
        c.setIsfinish(isfinish);
        // The configuration carries absolute paths into dir; the works preview later checks that
        // videopath ends with the folder name and video.mp4.
        c.setJsonFileDir(dir);
        c.setJsonPath(record.getPath());
        c.setVideoPath(video.getPath());
        c.setThumbnailPath("");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "configuration.json"))) {
            out.write(JSON.toJSONString(c).getBytes("UTF-8"));
        }
    }

    private static void clickText(Dialog dialog, String text) {
        assertTrue(text, clickText(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search of the view tree that taps the first TextView whose text matches exactly
     * and stops there. It returns false when none matches, which the Dialog overload turns into a
     * failure naming the text.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            Tap.tap(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending layout run so the holder for position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return Tap.shown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void draftsOpenInTheEditorAndCanBeRenamedAndDeleted() throws Exception {
        cacheEntry("draft1", "草稿一", "1");
        FragmentMINE mine = mineTab();
        View root = mine.getView();
        // The lists load on a background queue, so the test waits until the draft count reads 1.
        settleUntil(root.findViewById(R.id.cax_count), "1");
        assertEquals("1", ((TextView) root.findViewById(R.id.cax_count)).getText().toString());
        RecyclerView list = root.findViewById(R.id.video_cache_list);

        // Tapping a draft row starts the editor.
        Tap.tap(row(list, 0).findViewById(R.id.video_cache_list_item_rl));
        assertEquals(VideoOperateActivity.class.getName(), nextStarted());

        // The row's check icon opens a menu dialog whose entry is picked by its text; the newest
        // dialog after that is the rename input.
        Tap.tap(row(list, 0).findViewById(R.id.video_cache_check));
        clickText(ShadowDialog.getLatestDialog(), "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_ae_input_edit_text)).setText("改名草稿");
        Tap.tap(rename.findViewById(R.id.dialog_ae_input_confirm));
        settle();
        // The new name is written into the folder's configuration.json, read here straight from
        // disk.
        String json = FileUtil.readVideoCache(FileUtil.getVideoCachePath(main) + "/draft1/configuration.json");
        assertEquals("改名草稿", JSON.parseObject(json, VideoCacheConfiguration.class).getCustomName());

        Tap.tap(row(list, 0).findViewById(R.id.video_cache_check));
        clickText(ShadowDialog.getLatestDialog(), "删除");
        // Deleting removes the whole draft folder, and the count falls to 0 once the list reloads.
        settleUntil(root.findViewById(R.id.cax_count), "0");
        assertFalse(new File(FileUtil.getVideoCachePath(main) + "/draft1").exists());
        assertEquals("0", ((TextView) root.findViewById(R.id.cax_count)).getText().toString());
    }

    @Test
    public void worksPreviewAndShareToWeChat() throws Exception {
        // isfinish "2" makes this entry a work; it appears after the layout_zpk toggle, in the
        // same video_cache_list RecyclerView.
        cacheEntry("work1", "作品一", "2");
        FragmentMINE mine = mineTab();
        settle();
        View root = mine.getView();
        Tap.tap(root.findViewById(R.id.layout_zpk));
        settleUntil(root.findViewById(R.id.zpk_count), "1");
        assertEquals("1", ((TextView) root.findViewById(R.id.zpk_count)).getText().toString());
        RecyclerView list = root.findViewById(R.id.video_cache_list);

        Tap.tap(row(list, 0).findViewById(R.id.video_cache_list_item_rl));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries the video's path under "videopath".
        assertTrue(preview.getStringExtra("videopath").endsWith("work1/video.mp4"));

        Tap.tap(row(list, 0).findViewById(R.id.video_cache_check));
        clickText(ShadowDialog.getLatestDialog(), "分享");
        clickText(ShadowDialog.getLatestDialog(), "微信");
        // Share and then WeChat are picked through two dialogs; the test only checks that some
        // activity starts.
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
