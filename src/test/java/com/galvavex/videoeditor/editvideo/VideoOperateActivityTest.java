/*
 * Exercises VideoOperateActivity through EditorFixture: opening it with picked media, playing and
 * seeking on the timeline, exporting behind the login gate, and saving then reopening a draft. The
 * stub server starts once for the class, and EditorFixture.closeAll tears screens down after each
 * test. latestDraft finds the newest saved configuration.json in the video cache folder, polling
 * because the save runs in the background, and both the export and the draft tests read through
 * it.
 */
package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/** The main editor: loading the picker's selection, playback, export and drafts. */
@RunWith(RobolectricTestRunner.class)
public class VideoOperateActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void close() {
        EditorFixture.closeAll();
    }

    @Test
    public void loadsTheSelectionAndPlaysPausesSeeks() {
        // clip_a and the picture give two concat layers lasting 5 s in all, with one thumbnail
        // strip each.
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "pic.png");
        LSOEditPlayer player = activity.getEditPlayer();
        assertEquals(2, player.getConcatLayers().size());
        assertEquals(5000000L, player.getDurationUs());
        assertEquals(2, activity.thumbnailsManager.getThumbnailStrips().size());
        assertEquals(" / 00:05", ((TextView) activity.findViewById(R.id.tv_time_total)).getText().toString());

        Tap.tap(activity.findViewById(R.id.v_play));
        assertTrue(player.isPlaying());
        // One second of looper time must carry playback past 0.5 s and scroll the timeline beyond
        // its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        CustomHorizontalScrollView timeline = activity.findViewById(R.id.horizontal_scrollview);
        assertTrue(player.getCurrentTimeUs() >= 500000);
        assertTrue(timeline.getScrollX() > timeline.getMinScrollDistance());
        Tap.tap(activity.findViewById(R.id.v_play));
        assertFalse(player.isPlaying());

        // Scrolling to the middle of the scroll range seeks to half of the 5 s duration, 2.5 s
        // within 0.1 s, and the current-time label then reads 00:02.
        timeline.scrollTo((timeline.getMinScrollDistance() + timeline.getMaxScrollDistance()) / 2, 0);
        assertEquals(2500000L, player.getCurrentTimeUs(), 100000);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_time_current)).getText().toString());
    }

    @Test
    public void playTappedBeforeThePlayerIsCreatedKeepsTheScreen() {
        EditorFixture.open("clip_a.mp4"); // clears a pending draft
        LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).setSelects(new ArrayList<>(Collections.singletonList(EditorFixture.bean("clip_a.mp4"))));
        // Only create() runs here, so the click below reaches the screen before start and resume;
        // the test passes if the screen still loads its one clip and survives the full lifecycle.
        ActivityController<VideoOperateActivity> controller = Robolectric.buildActivity(VideoOperateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoOperateActivity.class).putExtra("type", Constant.VIDEO_OPERATE_AC)).create();
        // tapped at once, while the player is still being created (Tap would wait for it)
        controller.get().findViewById(R.id.v_play).performClick();
        controller.start().resume().visible();
        EditorFixture.settle();
        assertEquals(1, controller.get().thumbnailsManager.getThumbnailStrips().size());
        controller.pause().stop().destroy();
    }

    @Test
    public void exportsBehindTheLoginGateThenShowsThePreview() {
        UserInfoCache.clear();
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        Tap.tap(activity.findViewById(R.id.video_edit_tv_export));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineLoginActivity.class.getName(), login.getComponent().getClassName());
        // No export popup is created while logged out.
        assertNull(activity.exportPopupWindow);

        // After logging in, the same export button shows the popup and btn720 starts the export.
        EditorFixture.logIn(login);
        Tap.tap(activity.findViewById(R.id.video_edit_tv_export));
        assertTrue(activity.exportPopupWindow.isShowing());
        Tap.tap(activity.exportPopupWindow.btn720);
        EditorFixture.settle();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        String output = preview.getStringExtra("videopath");
        // With no edits, the exported file has the same length as the source clip.
        assertEquals(new File(EditorFixture.media("clip_a.mp4")).length(), new File(output).length());
        assertEquals("export", preview.getStringExtra("type"));
        assertTrue(activity.isFinishing());
        // Export also marks the draft finished with "2" and records the output path in it.
        VideoCacheConfiguration finished = latestDraft();
        assertEquals("2", finished.getIsfinish());
        assertEquals(output, finished.getBridatixBoxvideoPath());
    }

    @Test
    public void savesTheDraftOnLeavingAndReopensIt() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        // Speed 2 on the second clip must survive the save and the reopen, which the final checks
        // read back.
        activity.getEditPlayer().getConcatLayers().get(1).setVideoSpeed(2f);
        Tap.tap(activity.findViewById(R.id.video_edit_iv_finish));
        Tap.tap(activity.quitEditPopupWindow.quit_confirm);
        EditorFixture.settle();
        assertTrue(activity.isFinishing());

        VideoCacheConfiguration draft = latestDraft();
        // Leaving through the quit popup saves the draft as unfinished, "1"; loadRecordedVideo
        // then starts the editor on it.
        assertEquals("1", draft.getIsfinish());
        VideoOperateActivity.loadRecordedVideo(activity, draft);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        VideoOperateActivity reopened = EditorFixture.start(VideoOperateActivity.class, reopen);
        LSOEditPlayer player = reopened.getEditPlayer();
        assertEquals(2, player.getConcatLayers().size());
        assertEquals(2f, player.getConcatLayers().get(1).getVideoSpeed(), 0f);
        assertEquals(2500000L, player.getDurationUs());
    }

    /** the configuration.json that the last save wrote in the drafts folder, once the background save has written it */
    static VideoCacheConfiguration latestDraft() {
        // Up to 50 rounds: choose the cache subfolder whose configuration.json is non-empty and
        // newest, parse it, and settle between rounds; when no round succeeds the test fails with
        // an AssertionError.
        for (int i = 0; i < 50; i++) {
            File newest = null;
            for (File dir : new File(FileUtil.getVideoCachePath(RuntimeEnvironment.getApplication())).listFiles()) {
                // With >=, a folder listed later wins a tie in modification time.
                if (new File(dir, "configuration.json").length() > 0 && (newest == null || dir.lastModified() >= newest.lastModified())) {
                    newest = dir;
                }
            }
            try {
                if (newest != null) {
                    return JSON.parseObject(FileUtil.readFile(newest + "/configuration.json"), VideoCacheConfiguration.class);
                }
            } catch (RuntimeException halfWritten) {
                // read while the save was still writing: wait for the rest
            }
            EditorFixture.settle();
        }
        throw new AssertionError("no draft saved");
    }
}
