/*
 * Runs the feedback screen's add-picture tile through the gallery picker and back. The test
 * installs fake media, opens the feedback activity and taps its only grid row. It then builds the
 * picker from the intent the feedback activity started, ticks two pictures and confirms. Last, it
 * checks the still-live feedback activity's selectMedia list and grid. No activity result is
 * delivered by hand, so the picked list has to reach the feedback activity while it keeps running.
 */
package com.galvavex.videoeditor.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MineMemberInfoFeedbackActivity;
import com.galvavex.videoeditor.picture_library.lib.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The feedback screen's "add picture" tile: the picker lists only pictures and hands the chosen
 * ones back to the screen's grid (type 4000 is no tool, so the list comes back through onResult).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPickerTest {

    @Test
    public void pickedPicturesComeBackToTheGrid() {
        // The store gets two videos and three pictures, and the picker is expected to list only
        // the three pictures, p0 to p2.
        FakeMediaStore.install("/sdcard/DCIM", 2, 3);
        MineMemberInfoFeedbackActivity feedback = Robolectric.buildActivity(MineMemberInfoFeedbackActivity.class).setup().get();
        RecyclerView grid = feedback.findViewById(R.id.recycler);
        // Lets the feedback grid bind its adapter before its rows are counted.
        idle();
        assertEquals(1, grid.getAdapter().getItemCount()); // the add tile alone
        Tap.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(feedback).getNextStartedActivity();
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView media = picker.findViewById(R.id.picture_recycler);
        // Media loads off the main thread, so this polls up to 200 rounds of idle() and stops as
        // soon as three rows appear; the assertion below reports a load that never finishes.
        for (int i = 0; i < 200 && media.getAdapter().getItemCount() < 3; i++) {
            idle();
        }
        assertEquals(3, media.getAdapter().getItemCount()); // pictures only
        // One more pass binds view holders for positions 0 and 2; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        idle();
        Tap.tap(media.findViewHolderForAdapterPosition(0).itemView);
        idle();
        Tap.tap(media.findViewHolderForAdapterPosition(2).itemView);
        Tap.tap(picker.findViewById(R.id.picture_tv_ok));
        idle();

        // selectMedia keeps tap order, so index 1 is the second tapped row, position 2, which is
        // p2.jpg.
        assertEquals(2, feedback.selectMedia.size());
        assertEquals("/sdcard/DCIM/p2.jpg", feedback.selectMedia.get(1).getPath());
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and the add tile
    }

    /**
     * The real 10 ms sleep gives loader threads time to post their work, then the paused main
     * looper's clock moves 100 ms so posted and delayed tasks in that window run.
     */
    private static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
