/*
 * Drives the green-screen recorder opened without extras. The start button toggles recording on
 * each tap, and recordUntil advances the main looper until the camera reports enough recorded
 * microseconds. The complete button then hands the file to the preview screen, whose intent and
 * video file are checked. A result coming back from the preview resets the recorder for a new
 * clip.
 */
package com.galvavex.videoeditor.shoot;

import com.bridatix.common.bean.Constant;
import static com.galvavex.videoeditor.shoot.ShootTests.idle;
import static com.galvavex.videoeditor.shoot.ShootTests.intent;
import static com.galvavex.videoeditor.shoot.ShootTests.nextStarted;
import static com.galvavex.videoeditor.shoot.ShootTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The green-screen recorder as MainActivity opens it (no extras): matting on, a running time
 * label, a 1 h cap.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenMattingRecordActivityTest {

    @Before
    public void setUp() {
        ShootTests.phone();
    }

    /**
     * The same button starts and stops recording; the 10 ms idle lets the toggle take effect.
     */
    private static void shoot(GreenMattingRecordActivity recorder) {
        Tap.tap(recorder.findViewById(R.id.shoot_startShoot_view));
        idle(10);
    }

    /**
     * Advances time in 100 ms looper steps and checks the camera's own recorded duration between
     * steps.
     */
    private static void recordUntil(GreenMattingRecordActivity recorder, long us) {
        while (recorder.lsoCamera.getRecordDurationUs() < us) {
            idle(100);
        }
    }

    @Test
    public void recordsToThePreviewAndStartsAfreshAfterIt() {
        GreenMattingRecordActivity recorder = start(GreenMattingRecordActivity.class, intent(GreenMattingRecordActivity.class));
        assertTrue(recorder.lsoCamera.isGreenMatting());
        assertTrue(recorder.lsoCamera.getBackGroundPath().endsWith("shoot_bg_default.jpg"));
        shoot(recorder);
        recordUntil(recorder, 2000000);
        // The label shows elapsed time against the 1 h cap, both as HH:MM:SS.
        assertEquals("00:00:02 / 01:00:00", ((TextView) recorder.findViewById(R.id.matting_record_time_tv)).getText().toString());
        shoot(recorder);
        Tap.tap(recorder.findViewById(R.id.shoot_complete_recorder_video));
        idle(100);
        Intent preview = nextStarted(recorder);
        assertEquals(PreviewShootVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The videoPath extra must name a playable file exactly 2 s (2000000 µs) long.
        MediaInfo info = new MediaInfo(preview.getStringExtra("videoPath"));
        assertTrue(info.prepare());
        assertEquals(2000000, info.getDurationUs());

        // Returning from the preview with VIDEO_RESULT_CODE drops the recorded files and hides the
        // complete button.
        shadowOf(recorder).receiveResult(preview, Constant.VIDEO_RESULT_CODE, null);
        assertEquals(0, recorder.lsoCamera.getRecordFiles().size());
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.shoot_complete_recorder_video).getVisibility());
    }

    @Test
    public void aClipOfOneSecondOrLessIsRefused() {
        GreenMattingRecordActivity recorder = start(GreenMattingRecordActivity.class, intent(GreenMattingRecordActivity.class));
        shoot(recorder);
        // 500000 µs is half a second, below the minimum length, so complete starts nothing and
        // shows a toast instead.
        recordUntil(recorder, 500000);
        shoot(recorder);
        Tap.tap(recorder.findViewById(R.id.shoot_complete_recorder_video));
        idle(100);
        assertNull(nextStarted(recorder));
        assertEquals("  录制的时长太短啦...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStopsAtOneHour() {
        GreenMattingRecordActivity recorder = start(GreenMattingRecordActivity.class, intent(GreenMattingRecordActivity.class));
        shoot(recorder);
        // 3599900000 µs is 100 ms short of 3600000000 µs (1 h). The camera is still recording
        // there, and the next 100 ms step crosses the cap and stops it without a tap. One more
        // step lets the recorder open the preview with a file exactly 1 h long.
        recordUntil(recorder, 3599900000L);
        assertTrue(recorder.lsoCamera.isRecording());
        idle(100);
        assertTrue(!recorder.lsoCamera.isRecording());
        idle(100);
        Intent preview = nextStarted(recorder);
        MediaInfo info = new MediaInfo(preview.getStringExtra("videoPath"));
        assertTrue(info.prepare());
        assertEquals(3600000000L, info.getDurationUs());
    }
}
