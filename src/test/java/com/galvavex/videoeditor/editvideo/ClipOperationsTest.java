package com.galvavex.videoeditor.editvideo;

import static com.galvavex.videoeditor.editvideo.EditorFixture.clickItem;
import static com.galvavex.videoeditor.editvideo.EditorFixture.slide;
import static com.galvavex.videoeditor.editvideo.EditorFixture.tapStrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The operations on the clips of the main track, from a tap on a strip and the clip menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipOperationsTest {
    // clip menu positions (editor_clip_menu_titles)
    private static final int REPLACE = 0, FILTER = 1, ADJUST = 2, SPEED = 3, VOLUME = 4, OPACITY = 6, DELETE = 7,
            REVERSE = 8, CROP = 9, ANIMATION = 10, ROTATE = 11, MIRROR_X = 12, MIRROR_Y = 13;

    @After
    public void close() {
        EditorFixture.closeAll();
    }

    private static LSOLayer clip(VideoOperateActivity activity, int index) {
        return activity.getEditPlayer().getConcatLayers().get(index);
    }

    @Test
    public void addsInsertsAndReplacesClipsThroughThePicker() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        LSOEditPlayer player = activity.getEditPlayer();
        activity.findViewById(R.id.iv_operate_add_video).performClick();
        EditorFixture.pick(activity, 1998, "clip_b.mp4");
        assertEquals(2, player.getConcatLayers().size());
        assertEquals(3000000L, player.getDurationUs());

        activity.findViewById(R.id.iv_operate_add_video).performClick();
        EditorFixture.pick(activity, 1998, "pic.png");
        assertEquals(3, player.getConcatLayers().size());
        assertEquals(3, activity.thumbnailsManager.getThumbnailStrips().size());

        tapStrip(activity, 0);
        clickItem(activity.rvClip, REPLACE);
        EditorFixture.pick(activity, 1998, "clip_b.mp4");
        assertEquals(3, player.getConcatLayers().size());
        assertTrue(clip(activity, 0).getAsset().getPath().endsWith("clip_b.mp4"));
        assertEquals(activity.getPresenter().getConnectLayerByIndex(0).getPath(), clip(activity, 0).getAsset().getPath());
    }

    @Test
    public void deletesTheCheckedClipButKeepsTheLast() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 1);
        clickItem(activity.rvClip, DELETE);
        assertEquals(1, activity.getEditPlayer().getConcatLayers().size());
        assertEquals(1, activity.thumbnailsManager.getThumbnailStrips().size());
        assertTrue(clip(activity, 0).getAsset().getPath().endsWith("clip_a.mp4"));

        tapStrip(activity, 0);
        clickItem(activity.rvClip, DELETE);
        assertEquals(1, activity.getEditPlayer().getConcatLayers().size());
    }

    @Test
    public void rotatesMirrorsAndReversesTheCheckedClip() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 1);
        clickItem(activity.rvClip, ROTATE);
        assertEquals(90f, clip(activity, 1).getRotation(), 0f);
        clickItem(activity.rvClip, ROTATE);
        assertEquals(180f, clip(activity, 1).getRotation(), 0f);
        clickItem(activity.rvClip, MIRROR_X);
        assertTrue(clip(activity, 1).isMirrorX());
        clickItem(activity.rvClip, MIRROR_X);
        assertFalse(clip(activity, 1).isMirrorX());
        clickItem(activity.rvClip, MIRROR_Y);
        assertTrue(clip(activity, 1).isMirrorY());
        clickItem(activity.rvClip, REVERSE);
        assertTrue(clip(activity, 1).isVideoReverse());
        assertFalse(clip(activity, 0).isVideoReverse());
    }

    @Test
    public void changesTheSpeedOfTheCheckedClip() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        clickItem(activity.rvClip, SPEED);
        activity.variableSpeedPopupwindow.variableSpeedNormal.performClick();
        PopupWindow adjust = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        slide((CustomSeekBar) adjust.getContentView().findViewById(R.id.seek_bar_speed), 1f);
        float speed = clip(activity, 0).getVideoSpeed();
        assertTrue(speed > 1f);
        assertEquals((long) (2000000 / speed) + 1000000, activity.getEditPlayer().getDurationUs(), 1000);
    }

    @Test
    public void setsVolumeOpacityFilterAndAdjustmentsOfTheCheckedClip() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        clickItem(activity.rvClip, VOLUME);
        slide(activity.volumeDialog.seekBarSpeed, 0f);
        activity.volumeDialog.iv_confirm.performClick();
        assertEquals(0f, clip(activity, 0).getAudioVolume(), 0.01f);
        assertEquals(1f, clip(activity, 1).getAudioVolume(), 0f);

        clickItem(activity.rvClip, OPACITY);
        slide(activity.videoNoTransparentDialog.seekBarSpeed, 0.5f);
        assertEquals(0.5f, clip(activity, 0).getOpacityPercent(), 0.05f);

        clickItem(activity.rvClip, FILTER);
        clickItem((androidx.recyclerview.widget.RecyclerView) activity.filterDialog.findViewById(R.id.rv_filter), 2);
        ConnectLayer connectLayer = activity.getPresenter().getConnectLayerByIndex(0);
        assertEquals(2, connectLayer.getFilterPosition());
        assertEquals("2RISE", clip(activity, 0).getFilter().getFilterName());

        clickItem(activity.rvClip, ADJUST);
        slide((CustomSeekBar) activity.videoAdjustDialog.findViewById(R.id.seek_bar_filter), 1f);
        assertNotEquals(1f, clip(activity, 0).getBrightnessPercent2X(), 0.01f);
        assertEquals(1f, clip(activity, 1).getBrightnessPercent2X(), 0f);
    }
}
