/*
 * Walks the segment demo across three screens, built by hand from each started intent. The pick
 * screen segments the test video and leaves it in the static SegmentPlayerActivity.segmentVideo.
 * The type screen offers backgrounds, and the player draws frames over the chosen one. A second
 * test feeds a 31-second clip through the system pick flow and expects a dialog instead of a new
 * screen. The static video is shared between screens and tests, so it is released after each test.
 */
package com.galvavex.videoeditor.segmentDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.picker.FakeMediaStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/**
 * The segment flow: the test video from the stand-in server is segmented and handed to the type
 * screen, a background is chosen there and the player draws the segmented frames over it; a
 * gallery video longer than 30 s is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentFlowTest {

    @BeforeClass
    public static void startServer() {
        // The first test fetches its video from this server, so it must be running before any
        // test.
        StubServer.ensureStarted();
    }

    @After
    public void releaseVideo() {
        // segmentVideo is static and outlives the activities, so releasing and clearing it here
        // keeps one test's video from reaching the next.
        if (SegmentPlayerActivity.segmentVideo != null) {
            SegmentPlayerActivity.segmentVideo.release();
            SegmentPlayerActivity.segmentVideo = null;
        }
    }

    @Test
    public void testVideoIsSegmentedTypeChosenAndPlayed() throws Exception {
        PickSegmentVideoActivity pick = Robolectric.buildActivity(PickSegmentVideoActivity.class).setup().get();
        Tap.tap(pick.findViewById(R.id.main_video_edit1));
        Intent next = waitForStartedActivity(pick);
        assertEquals(SelectSegmentTypeActivity.class.getName(), next.getComponent().getClassName());
        // The pick screen leaves the segmented video in the static field that the player reads
        // later.
        assertNotNull(SegmentPlayerActivity.segmentVideo);

        SelectSegmentTypeActivity select = Robolectric.buildActivity(SelectSegmentTypeActivity.class, next).setup().get();
        LinearLayout types = select.findViewById(R.id.segment_type_container);
        // 无背景 + two background pictures + two pieces of music; the person video is no background
        assertEquals(5, types.getChildCount());
        // Index 0 is the no-background entry, so index 1 is the first background picture.
        Button picture = (Button) types.getChildAt(1);
        assertTrue(picture.getText().toString().startsWith("背景图片"));
        Tap.tap(picture);
        Intent play = waitForStartedActivity(select);
        assertEquals(SegmentPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(SegmentPlayerActivity.EXTRA_ASSET_PATH).endsWith(".png"));

        SegmentPlayerActivity player = Robolectric.buildActivity(SegmentPlayerActivity.class, play).setup().get();
        ImageView background = player.findViewById(R.id.segment_player_background);
        assertNotNull(background.getDrawable());
        // Playback time advances off the main thread; this waits up to 40 settle rounds, about 4
        // s, for it to move from zero.
        for (int i = 0; i < 40 && player.getCurrentTimeUs() == 0; i++) {
            settle();
        }
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentTimeUs() > 0);
        assertNotNull(((ImageView) player.findViewById(R.id.segment_player_frame)).getDrawable());
        assertTrue(((TextView) player.findViewById(R.id.segment_player_time)).getText().length() > 0);

        // The play button toggles, so tapping it while playing pauses.
        Tap.tap(player.findViewById(R.id.segment_player_play));
        assertTrue(!player.isPlaying());
    }

    @Test
    public void galleryVideoOverThirtySecondsIsRefused() throws Exception {
        // The 31-second clip is copied under the name v0.mp4, the one file the fake store lists
        // for one video and no pictures.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        dir.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/segment/long31s.mp4")) {
            Files.copy(in, new File(dir, "v0.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        FakeMediaStore.install(dir.getPath(), 1, 0);
        Application app = RuntimeEnvironment.getApplication();
        // With storage granted, the second button goes straight to the system pick intent rather
        // than asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PickSegmentVideoActivity pick = Robolectric.buildActivity(PickSegmentVideoActivity.class).setup().get();
        Tap.tap(pick.findViewById(R.id.main_video_edit2));
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Drains the same start from the plain started list, so the assertNull below sees only
        // starts made after the result.
        shadowOf(pick).getNextStartedActivity();

        // A video content URI with id 1 stands for the single listed video, and it is returned as
        // a successful pick.
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"));
        shadowOf(pick).receiveResult(gallery, android.app.Activity.RESULT_OK, picked);
        settle();

        assertNull(shadowOf(pick).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("视频时长暂时最大是30秒"));
        // The message is expected to end with the clip's length in seconds.
        assertTrue(message, message.endsWith("31.0"));
    }

    /**
     * Polls up to 50 settle rounds, about 5 s, and returns the first intent the activity started.
     */
    private static Intent waitForStartedActivity(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Runs queued main-thread work, gives background threads 100 ms of real time, then runs what
     * they posted.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
