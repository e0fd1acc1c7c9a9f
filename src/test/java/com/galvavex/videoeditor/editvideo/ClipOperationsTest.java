/*
 * Exercises the operations on the main-track clips of the video editor, opened on fixture clips
 * whose durations, going by the assertions, are 2 s for clip_a and 1 s for clip_b. Most tests
 * check a strip with tapStrip, click a clip-menu entry by its position constant and then work the
 * dialog or popup it opens. Results are read both from the SDK's concat layers through clip() and
 * from the presenter's ConnectLayer records. Trims, transitions and key frames are driven by
 * touches and scrolls on the thumbnail and time views, with PERBITMAP_SIZE pixels taken as one
 * second.
 */
package com.galvavex.videoeditor.editvideo;

import static com.galvavex.videoeditor.editvideo.EditorFixture.clickItem;
import static com.galvavex.videoeditor.editvideo.EditorFixture.slide;
import static com.galvavex.videoeditor.editvideo.EditorFixture.tapStrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.popup.VarSpeedCurveEditPopupWindow;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The operations on the clips of the main track, from a tap on a strip and the clip menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipOperationsTest {
    // clip menu positions (editor_clip_menu_titles)
    private static final int REPLACE = 0, FILTER = 1, ADJUST = 2, SPEED = 3, VOLUME = 4, BEAUTY = 5, OPACITY = 6, DELETE = 7,
            REVERSE = 8, CROP = 9, ANIMATION = 10, ROTATE = 11, MIRROR_X = 12, MIRROR_Y = 13;

    @After
    public void close() {
        // Runs after every test so the next one opens a fresh editor.
        EditorFixture.closeAll();
    }

    private static LSOLayer clip(VideoOperateActivity activity, int index) {
        // get throws IndexOutOfBoundsException if the clip at that index has been removed.
        return activity.getEditPlayer().getConcatLayers().get(index);
    }

    @Test
    public void addsInsertsAndReplacesClipsThroughThePicker() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        LSOEditPlayer player = activity.getEditPlayer();
        Tap.tap(activity.findViewById(R.id.iv_operate_add_video));
        // Adding clip_b after clip_a gives two concat layers and 2000000 + 1000000 = 3000000 µs in
        // all.
        EditorFixture.pick(activity, Constant.DEFAULT_CODE, "clip_b.mp4");
        assertEquals(2, player.getConcatLayers().size());
        assertEquals(3000000L, player.getDurationUs());

        Tap.tap(activity.findViewById(R.id.iv_operate_add_video));
        // A picture is added as a clip as well, and every clip gets its own thumbnail strip.
        EditorFixture.pick(activity, Constant.DEFAULT_CODE, "pic.png");
        assertEquals(3, player.getConcatLayers().size());
        assertEquals(3, activity.thumbnailsManager.getThumbnailStrips().size());

        // Replace acts on the checked strip, so strip 0 is tapped first. The count stays at 3, and
        // the presenter's path must match the new SDK asset.
        tapStrip(activity, 0);
        clickItem(activity.rvClip, REPLACE);
        EditorFixture.pick(activity, Constant.DEFAULT_CODE, "clip_b.mp4");
        assertEquals(3, player.getConcatLayers().size());
        assertTrue(clip(activity, 0).getAsset().getPath().endsWith("clip_b.mp4"));
        assertEquals(activity.getPresenter().getConnectLayerByIndex(0).getPath(), clip(activity, 0).getAsset().getPath());
    }

    @Test
    public void deletesTheCheckedClipButKeepsTheLast() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        // Deleting checked strip 1 removes both its layer and its strip and leaves clip_a. The
        // later delete on the only clip left is refused, so one layer remains.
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
        // Each rotate adds 90° to the checked clip (90, then 180), mirror X toggles, and reverse
        // affects clip 1 but not clip 0.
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
        Tap.tap(activity.variableSpeedPopupwindow.variableSpeedNormal);
        // The normal-speed entry opens a separate popup that holds the speed bar, and latestPopup
        // returns it.
        PopupWindow adjust = EditorFixture.latestPopup();
        CustomSeekBar speedBar = adjust.getContentView().findViewById(R.id.seek_bar_speed);
        slide(speedBar, 1f);
        float speed = clip(activity, 0).getVideoSpeed();
        // the bar runs from 0.1x to 4x
        assertEquals(4f, speed, 0.01f);
        // The total becomes the sped-up first clip plus the untouched second: 2000000 / 4 +
        // 1000000 = 1500000 µs, within 1000.
        assertEquals((long) (2000000 / speed) + 1000000, activity.getEditPlayer().getDurationUs(), 1000);
        // where 2x lies on it
        slide(speedBar, (2f - 0.1f) / (4f - 0.1f));
        // A fraction of 1.9 / 3.9 ≈ 0.487 lands on 2x within 0.05, which holds only if the bar
        // maps linearly from 0.1 to 4.
        assertEquals(2f, clip(activity, 0).getVideoSpeed(), 0.05f);
        // 曲线变速: each preset's edit button opens the editor of its own curve
        for (int position = 2; position <= 6; position++) {
            // The curve popup is reopened on each pass, and openCurve then opens the editor of the
            // preset at that position, for positions 2 to 6 inclusive.
            Tap.tap(activity.variableSpeedPopupwindow.variableSpeedCurve);
            PopupWindow editor = EditorFixture.openCurve(position);
            EditorFixture.assertCurveAndDrag(editor, ((VarSpeedCurveEditPopupWindow) editor).points, position);
        }
    }

    @Test
    public void setsVolumeBeautyOpacityFilterAndAdjustmentsOfTheCheckedClip() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        clickItem(activity.rvClip, VOLUME);
        // Volume 0 takes effect on clip 0 once confirmed, while clip 1 keeps its volume of 1.
        slide(activity.volumeDialog.seekBarVolume, 0f);
        Tap.tap(activity.volumeDialog.iv_confirm);
        assertEquals(0f, clip(activity, 0).getAudioVolume(), 0.01f);
        assertEquals(1f, clip(activity, 1).getAudioVolume(), 0f);

        clickItem(activity.rvClip, OPACITY);
        // The opacity bar maps linearly, so half the bar gives an opacity of 0.5 on the checked
        // clip.
        slide(activity.videoNoTransparentDialog.seekBarOpacity, 0.5f);
        assertEquals(0.5f, clip(activity, 0).getOpacityPercent(), 0.05f);

        clickItem(activity.rvClip, BEAUTY);
        slide(activity.videoBeautyDialog.seekBarBeauty, 0.8f);
        assertEquals(0.8f, clip(activity, 0).getBeautyLevel(), 0.05f);

        clickItem(activity.rvClip, FILTER);
        // Filter item 2 is recorded as the ConnectLayer's filter position, and the SDK layer gets
        // the matching filter by name.
        clickItem((androidx.recyclerview.widget.RecyclerView) activity.filterDialog.findViewById(R.id.rv_filter), 2);
        ConnectLayer connectLayer = activity.getPresenter().getConnectLayerByIndex(0);
        assertEquals(2, connectLayer.getFilterPosition());
        assertEquals("2RISE", clip(activity, 0).getFilter().getFilterName());

        clickItem(activity.rvClip, ADJUST);
        // The full slide moves clip 0's brightness away from 1, while clip 1 stays exactly 1, so
        // the adjustment reaches only the checked clip.
        slide((CustomSeekBar) activity.videoAdjustDialog.findViewById(R.id.seek_bar_filter), 1f);
        assertNotEquals(1f, clip(activity, 0).getBrightnessPercent2X(), 0.01f);
        assertEquals(1f, clip(activity, 1).getBrightnessPercent2X(), 0f);
    }

    /** drags the right edge of the checked strip by dx pixels */
    private static void dragRightEdge(VideoOperateActivity activity, int index, float dx) {
        // The drag starts 2 px inside the right edge of the strip's destination rect and ends dx
        // pixels away, so a negative dx shortens the clip.
        RectF rect = activity.thumbnailsManager.getThumbnailStripByIndex(index).getThumbnailDstRectF();
        EditorFixture.drag(activity.findViewById(R.id.thumbnails_view), rect.right - 2, rect.right - 2 + dx, rect.centerY());
    }

    @Test
    public void trimsTheCheckedClipByDraggingItsEdge() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        // Half of PERBITMAP_SIZE stands for half a second, so clip_a's cut end goes from 2000000
        // to about 1500000 µs. The start stays at 0, and clip 1 now begins where clip 0's shown
        // duration ends.
        dragRightEdge(activity, 0, -Constant.PERBITMAP_SIZE / 2f);
        LSOLayer first = clip(activity, 0);
        assertEquals(1500000L, first.getCutEndTimeUs(), 30000);
        assertEquals(0L, first.getCutStartTimeUs());
        assertTrue(activity.getPresenter().getConnectLayerByIndex(0).isHasDurationClip());
        assertEquals(first.getDisplayDurationUs() + 1000000L, activity.getEditPlayer().getDurationUs());
        assertEquals(first.getDisplayDurationUs(), clip(activity, 1).getStartTimeOfComp());
    }

    @Test
    public void trimStaysInsideTheFileAndKeepsAMinimumLength() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        // Dragging past the end of the file clamps the cut end at the file's 2000000 µs.
        dragRightEdge(activity, 0, Constant.PERBITMAP_SIZE);
        assertEquals(2000000L, clip(activity, 0).getCutEndTimeUs());

        // A five-second drag to the left would pass the clip's start, but some length is kept and
        // the strip stops at two 16 dp widths as converted by dip2px.
        dragRightEdge(activity, 0, -5 * Constant.PERBITMAP_SIZE);
        long kept = clip(activity, 0).getCutEndTimeUs() - clip(activity, 0).getCutStartTimeUs();
        assertTrue(kept > 0 && kept < 2000000L);
        float minWidth = activity.thumbnailsManager.getThumbnailStripByIndex(0).getThumbnailDstRectF().width();
        assertEquals(MeasureUtil.dip2px(activity, 16) * 2, minWidth, 1f);
    }

    @Test
    public void setsATransitionBetweenTwoClips() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        RectF first = activity.thumbnailsManager.getThumbnailStripByIndex(0).getThumbnailDstRectF();
        // A tap on the right edge of strip 0, where it joins the next clip, opens the transition
        // popup for clip 0.
        EditorFixture.tap(activity.findViewById(R.id.thumbnails_view), first.right, first.centerY());
        View content = activity.transitionPopupWindow.getContentView();
        slide((CustomSeekBar) content.findViewById(R.id.transition_duration_seekbar), 0.5f);
        clickItem((RecyclerView) activity.transitionPopupWindow.getContentView().findViewById(R.id.rv_trans_anim), 2);
        ConnectLayer connectLayer = activity.getPresenter().getConnectLayerByIndex(0);
        assertEquals(2, connectLayer.getTransitionPathIndex());
        assertEquals(VideoEditResourceUtil.getBasicTransition(activity, 2), connectLayer.getTransitionPath());
        // Half of the duration bar gives 200000 µs, within 20000.
        assertEquals(200000L, connectLayer.getTransitionDurationUs(), 20000);
        assertTrue(activity.thumbnailsManager.getThumbnailStripByIndex(0).isHasTransition());

        // Item 0 removes the transition: the index goes back to 0 and the strip's transition flag
        // is cleared.
        clickItem((RecyclerView) activity.transitionPopupWindow.getContentView().findViewById(R.id.rv_trans_anim), 0);
        assertEquals(0, connectLayer.getTransitionPathIndex());
        assertFalse(activity.thumbnailsManager.getThumbnailStripByIndex(0).isHasTransition());
    }

    @Test
    public void cropsTheCheckedClipToARatio() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 0);
        clickItem(activity.rvClip, CROP);
        View content = activity.cropPopupWindow.getContentView();
        // a crop that is closed, not confirmed, is not kept
        Tap.tap(content.findViewById(R.id.crop_ll_btn_1_1));
        EditorFixture.settle();
        Tap.tap(content.findViewById(R.id.crop_iv_close));
        EditorFixture.settle();
        // Closing without confirming leaves the 1:1 crop unapplied, so the crop menu is opened
        // again below for the confirmed try.
        assertFalse(activity.getPresenter().getConnectLayerByIndex(0).isHasCropped());

        clickItem(activity.rvClip, CROP);
        content = activity.cropPopupWindow.getContentView();
        Tap.tap(content.findViewById(R.id.crop_ll_btn_1_1));
        EditorFixture.settle();
        Tap.tap(content.findViewById(R.id.crop_iv_confirm));
        EditorFixture.settle();
        View preview = content.findViewById(R.id.crop_view);
        float[] crop = clip(activity, 0).getCropRectPercent();
        assertTrue(crop[2] < 1f || crop[3] < 1f);
        // crop[2] and crop[3] are the width and height fractions. Multiplied by the crop view's
        // size they agree within 1 px, so the crop is square on screen, and at least one of them
        // is below 1.
        assertEquals(crop[2] * preview.getWidth(), crop[3] * preview.getHeight(), 1f);
        assertTrue(activity.getPresenter().getConnectLayerByIndex(0).isHasCropped());
    }

    @Test
    public void putsAnEntranceAnimationOnTheCheckedClip() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        tapStrip(activity, 1);
        clickItem(activity.rvClip, ANIMATION);
        // animation_in opens the entrance list, and item 2 sets index 2, its resource and a
        // 1000000 µs duration on clip 1, leaving clip 0 without one.
        Tap.tap(activity.animationPopupwindow.animation_in);
        clickItem((RecyclerView) activity.animationAddPopupWindow.getContentView().findViewById(R.id.animation_add_reyclerview), 2);
        ConnectLayer connectLayer = activity.getPresenter().getConnectLayerByIndex(1);
        assertEquals(2, connectLayer.getAnimationInIndex());
        assertEquals(VideoEditResourceUtil.getAnimationIn(activity, 2), connectLayer.getLsoAnimationIn());
        assertEquals(1000000L, connectLayer.getAnimationInDuration());
        assertEquals(null, activity.getPresenter().getConnectLayerByIndex(0).getLsoAnimationIn());
    }

    @Test
    public void keyFramesRecordTheClipAndInterpolateWhilePlaying() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        tapStrip(activity, 0);
        // The first key frame records one rotate, 90°, at the start. The scroll 1.5 seconds ahead
        // plus a second rotate then records 180°, for two points in all.
        clickItem(activity.rvClip, ROTATE);
        Tap.tap(activity.findViewById(R.id.add_key_frame));
        CustomHorizontalScrollView timeline = activity.findViewById(R.id.horizontal_scrollview);
        // The scroll offset is the minimum scroll plus 1.5 × PERBITMAP_SIZE, that is 1.5 s into
        // the clip.
        timeline.scrollTo(timeline.getMinScrollDistance() + (int) (1.5f * Constant.PERBITMAP_SIZE), 0);
        clickItem(activity.rvClip, ROTATE);
        Tap.tap(activity.findViewById(R.id.add_key_frame));
        ConnectLayer connectLayer = activity.getPresenter().getConnectLayerByIndex(0);
        assertTrue(connectLayer.isHasKeyFrame());
        assertEquals(2, connectLayer.lsCoordinatePointLine.getCoordinatePointList().size());

        timeline.scrollTo(timeline.getMinScrollDistance(), 0);
        Tap.tap(activity.findViewById(R.id.v_play));
        // After 700 ms of main-looper time from the start, playback lies between the key frames at
        // 0 s (90°) and 1.5 s (180°), so the rotation must fall strictly between those values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Tap.tap(activity.findViewById(R.id.v_play));
        float rotation = clip(activity, 0).getRotation();
        assertTrue(rotation > 90f && rotation < 180f);
    }
}
