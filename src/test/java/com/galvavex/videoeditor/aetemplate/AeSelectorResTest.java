/*
 * Each test builds one picker activity under Robolectric with the extras its caller would pass,
 * drives it with Tap and the row and settle helpers borrowed from AeTemplateFlowTest, then reads
 * the result code from the activity's shadow and the picked item from the LocalMediaLoader
 * singleton's selection list. The video test calls installMedia first so that row 0 of the video
 * list is v0.mp4; the music test installs no media before building its screen.
 */
package com.galvavex.videoeditor.aetemplate;

import static com.galvavex.videoeditor.aetemplate.AeTemplateFlowTest.row;
import static com.galvavex.videoeditor.aetemplate.AeTemplateFlowTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media pickers of the template screens: the music screen, started as the editor starts it
 * (result 2004), hands a recommended piece back; the media picker, started as the music screen
 * starts it ("extract from a video": one video, result 2003), hands a checked video back. Both
 * through the media loader.
 */
@RunWith(RobolectricTestRunner.class)
public class AeSelectorResTest {

    @Test
    public void checkedVideoIsHandedBackThroughTheLoader() throws Exception {
        // Copies v0.mp4 into the gallery folder and installs the fake store there, so the path
        // check at the end can expect that file name.
        AeTemplateFlowTest.installMedia();
        // max_count 1 with AUDIO_EXTRA_CODE as result_code; the test expects exactly this constant
        // back as the result code once Next is pressed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AeSelectorResActivity.class)
                .putExtra("max_count", 1).putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
        AeSelectorResActivity activity = Robolectric.buildActivity(AeSelectorResActivity.class, intent).setup().get();
        // Runs the posted loading work so the video list has rows before row 0 is read.
        settle();
        RecyclerView videos = activity.findViewById(R.id.ae_selector_rv_video);
        // The check circle is touched, and the selected badge of the same row must then be
        // visible, which shows the pick was recorded in the adapter.
        Tap.touch(row(videos, 0).findViewById(R.id.selected_circle_view));
        assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.selected_status).getVisibility());

        // Next ends the screen; the checks below need the result code set, the activity finishing,
        // and the loader's selection holding exactly the one video.
        Tap.tap(activity.findViewById(R.id.ae_selector_tv_next));
        assertEquals(Constant.AUDIO_EXTRA_CODE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, LocalMediaLoader.getInstance(activity).getSelects().size());
        assertTrue(LocalMediaLoader.getInstance(activity).getSelects().get(0).path.endsWith("v0.mp4"));
    }

    @Test
    public void recommendedMusicIsHandedBackThroughTheLoader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AeSelectorAudioResActivity.class)
                .putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
        AeSelectorAudioResActivity activity = Robolectric.buildActivity(AeSelectorAudioResActivity.class, intent).setup().get();
        settle();
        RecyclerView music = activity.findViewById(R.id.ae_selector_rv_audio);
        // Seven recommended pieces are expected before any is picked.
        assertEquals(7, music.getAdapter().getItemCount());
        // Confirm on row 0 hands that piece back directly, with no Next step in between.
        Tap.tap(row(music, 0).findViewById(R.id.selector_tv_confirm));
        assertEquals(Constant.AUDIO_SELECTOR_CODE, shadowOf(activity).getResultCode());
        assertEquals(1, LocalMediaLoader.getInstance(activity).getSelects().size());
        // The returned path must name a non-empty file, so the piece exists on disk by the time
        // the result is set.
        assertTrue(new java.io.File(LocalMediaLoader.getInstance(activity).getSelects().get(0).path).length() > 0);
    }
}
