/*
 * Opens the gallery picker from a bare host activity through the PictureSelector builder, with all
 * media types and videos mixed with pictures. It waits for the six fake items, taps grid positions
 * and confirms. Each test then checks the limit toasts, the listener's collected results or cancel
 * flag, or the activity the picker starts next. JUnit makes a new instance per test, so results
 * and cancelled start empty and false each time.
 */
package com.galvavex.videoeditor.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.picture_library.lib.PictureSelector;
import com.galvavex.videoeditor.picture_library.lib.GalleryActivity;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker: its limits, and where a selection goes (the tool screen of the type, or onResult).
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {
    /**
     * The picker is started from this activity, and its launch intent is read back from the host's
     * shadow.
     */
    private AppCompatActivity host;
    private final List<LocalMedia> results = new ArrayList<>();
    private boolean cancelled;

    @Before
    public void setUp() {
        // 3 videos (grid positions 0-2) and 3 pictures (positions 3-5)
        FakeMediaStore.install("/sdcard/DCIM", 3, 3);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * first, type and max go to selectFor; maxSelect caps all items, maxVideo caps videos alone,
     * and at least one item is required.
     */
    private GalleryActivity open(boolean first, int type, int max, int maxSelect, int maxVideo) {
        PictureSelector.create(host).openGallery(PictureMimeType.ofAll())
                .isWithVideoImage(true)
                .selectFor(first, type, max)
                .maxSelectNum(maxSelect)
                .minSelectNum(1)
                .maxVideoSelectNum(maxVideo)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        results.addAll(result);
                    }

                    @Override
                    public void onCancel() {
                        cancelled = true;
                    }
                });
        // forResult does not open the picker itself in the test; the recorded intent is checked to
        // target GalleryActivity and then built by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        // Six rows is three videos plus three pictures; the loop polls up to 200 rounds of 10 ms
        // sleep and a looper idle.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 6; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, grid.getAdapter().getItemCount());
        // Binds the view holders that click looks up by position.
        frame();
        return picker;
    }

    private static void click(GalleryActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        Tap.tap(grid.findViewHolderForAdapterPosition(position).itemView);
        frame();
    }

    // lets the grid lay out its changed rows
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void complete(GalleryActivity picker) {
        Tap.tap(picker.findViewById(R.id.picture_tv_ok));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void limitsOfItemsAndVideos() {
        // With maxVideo 1, tapping position 0 takes the only video slot, so position 1 is refused.
        // Pictures 3 and 4 bring the count to three, so position 5 is refused. Unticking 0 frees
        // the slot for video 2, leaving p0, p1 and v2 in tap order.
        GalleryActivity picker = open(false, Constant.VIDEO_OPERATE_AC, 4, 3, 1);
        click(picker, 0);
        click(picker, 1); // a second video is over maxVideoSelectNum
        assertEquals(picker.getString(R.string.picture_max_videos_picker, 1), ShadowToast.getTextOfLatestToast());
        click(picker, 3);
        click(picker, 4);
        click(picker, 5); // a fourth item is over maxSelectNum
        assertEquals(picker.getString(R.string.picture_max_items_picker, 3), ShadowToast.getTextOfLatestToast());
        // The done button shows the selected count over maxSelectNum.
        assertEquals("完成(3/3)", ((TextView) picker.findViewById(R.id.picture_tv_ok)).getText().toString());
        click(picker, 0); // unchecking frees the video slot
        click(picker, 2);
        complete(picker);
        assertEquals(3, results.size());
        assertEquals("/sdcard/DCIM/p0.jpg", results.get(0).getPath());
        assertEquals("/sdcard/DCIM/v2.mp4", results.get(2).getPath());
        assertEquals(PictureMimeType.ofVideo(), PictureMimeType.getMimeType(results.get(2).getMimeType()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void nothingSelectedIsNotReturned() {
        GalleryActivity picker = open(false, Constant.VIDEO_MEMBERINFO, 6, 4, 1);
        // With minSelectNum 1 and nothing ticked, confirming is expected to return nothing and
        // keep the picker open; only back reaches onCancel.
        complete(picker);
        assertTrue(results.isEmpty());
        assertTrue(!picker.isFinishing());
        picker.onBackPressed();
        assertTrue(cancelled);
    }

    @Test
    public void firstWithToolTypeOpensItsScreen() {
        // With first set and the VIDEO_SPXZ type, confirming opens that type's tool screen instead
        // of calling onResult. The choice is left in the LocalMediaLoader singleton as
        // MediaEntityBean rows in tap order, so v1 comes before p0.
        GalleryActivity picker = open(true, Constant.VIDEO_SPXZ, 4, 6, 4);
        click(picker, 1);
        click(picker, 3);
        complete(picker);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.galvavex.videoeditor.editvideo.AddAudioActivitySPXZ", next.getComponent().getClassName());
        assertEquals(Constant.VIDEO_SPXZ, next.getIntExtra("type", 0));
        List<com.bridatix.common.bean.MediaEntityBean> selects = LocalMediaLoader.getInstance(picker).getSelects();
        assertEquals(2, selects.size());
        assertEquals("/sdcard/DCIM/v1.mp4", selects.get(0).path);
        assertTrue(results.isEmpty());
    }

    @Test
    public void firstWithOtherTypeHandsTheListBack() {
        // With first set but the VIDEO_MEMBERINFO type, no screen opens and onResult receives the
        // one ticked row, position 4, which is p1.jpg.
        GalleryActivity picker = open(true, Constant.VIDEO_MEMBERINFO, 6, 4, 1);
        click(picker, 4);
        complete(picker);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(1, results.size());
        assertEquals("/sdcard/DCIM/p1.jpg", results.get(0).getPath());
    }
}
