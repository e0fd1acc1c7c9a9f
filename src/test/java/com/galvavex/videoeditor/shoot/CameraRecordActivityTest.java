package com.galvavex.videoeditor.shoot;

import static com.galvavex.videoeditor.shoot.ShootTests.idle;
import static com.galvavex.videoeditor.shoot.ShootTests.intent;
import static com.galvavex.videoeditor.shoot.ShootTests.nextStarted;
import static com.galvavex.videoeditor.shoot.ShootTests.start;
import static com.galvavex.videoeditor.shoot.ShootTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.galvavex.videoeditor.R;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The camera screen as MainActivity opens it ("shootType" 0 to shoot, 1 for green matting).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordActivityTest {

    @Before
    public void setUp() {
        ShootTests.phone();
    }

    private static CameraRecordActivity open(int shootType) {
        return start(CameraRecordActivity.class, intent(CameraRecordActivity.class).putExtra("shootType", shootType));
    }

    /** the shoot button: starts or pauses a segment (recording begins 10 ms after the tap) */
    private static void shoot(CameraRecordActivity camera) {
        camera.findViewById(R.id.shoot_startShoot_view).performClick();
        idle(10);
    }

    @Test
    public void recordsSegmentsFinishesToThePreviewAndSavesToTheAlbum() {
        CameraRecordActivity camera = open(0);
        assertTrue(camera.lsoCamera.isRunning());
        shoot(camera);
        idle(4000);
        shoot(camera);
        shoot(camera);
        idle(2000);
        shoot(camera);
        assertEquals(2, camera.lsoCamera.getRecordFiles().size());
        long recordedUs = camera.lsoCamera.getRecordDurationUs();
        assertTrue(recordedUs >= 6000000);

        camera.findViewById(R.id.shoot_complete_recorder_video).performClick();
        idle(100);
        Intent preview = nextStarted(camera);
        assertEquals(PreviewShootVideoActivity.class.getName(), preview.getComponent().getClassName());
        String videoPath = preview.getStringExtra("videoPath");
        MediaInfo info = new MediaInfo(videoPath);
        assertTrue(info.prepare());
        assertEquals(recordedUs, info.getDurationUs(), 100000);

        PreviewShootVideoActivity previewScreen = start(PreviewShootVideoActivity.class, preview);
        previewScreen.findViewById(R.id.next_btn).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + new File(videoPath).getName());
        waitFor(saved::exists);
        assertEquals(new File(videoPath).length(), saved.length());
        waitFor(previewScreen::isFinishing);
        assertEquals(2001, shadowOf(previewScreen).getResultCode());
    }
}
