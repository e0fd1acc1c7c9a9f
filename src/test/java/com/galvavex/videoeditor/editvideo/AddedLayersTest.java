/*
 * Drives the video editor activity through EditorFixture to add layers over the main track and to
 * change the canvas, then reads the SDK player and the presenter to check the result. Each test
 * opens the editor on one or two fixture clips, clicks a main-menu entry by its position constant
 * and works the popup, dialog or picker it opens. overLayer() then finds the new layer on the
 * player by its tag. The sticker and effect tests store a token first and wait for the server's
 * list to fill before they click. After every test close() calls EditorFixture.closeAll().
 */
package com.galvavex.videoeditor.editvideo;

import static com.galvavex.videoeditor.editvideo.EditorFixture.clickItem;
import static com.galvavex.videoeditor.editvideo.EditorFixture.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubserver.StubServer;

/** Layers added over the main track (text, watermark, picture-in-picture, mosaic) and the canvas (ratio, background). */
@RunWith(RobolectricTestRunner.class)
public class AddedLayersTest {

    @BeforeClass
    public static void startServer() {
        // The sticker and effect lists come from the stub server, so it is started before any test
        // in the class.
        StubServer.ensureStarted();
    }
    // main menu positions (editor_video_menu_titles)
    private static final int TEXT = 1, STICKER = 3, EFFECT = 4, WATERMARK = 5, MOSAIC = 6, PIP = 7, RATIO = 8, BACKGROUND = 9;

    @After
    public void close() {
        // Runs after every test, pass or fail, so each test starts by opening its own editor.
        EditorFixture.closeAll();
    }

    /**
     * A linear search over the player's over-layers by tag. It returns null when no tag matches,
     * which the delete check relies on, while callers that use the result directly fail with a
     * NullPointerException if the layer was never added.
     */
    private static LSOLayer overLayer(LSOEditPlayer player, String tag) {
        for (LSOLayer layer : player.getOverLayers()) {
            if (tag.equals(layer.getTag())) {
                return layer;
            }
        }
        return null;
    }

    @Test
    public void addsASubtitleFromTheTypedTextAndStylesIt() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, TEXT);
        // The create entry of the subtitle popup opens an AlertDialog for the text, and
        // ShadowAlertDialog returns the most recently shown one.
        Tap.tap(activity.subtitlePopupWindow.getContentView().findViewById(R.id.create_subtitle_ll));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        findEditText(input).setText("你好");
        Tap.tap(input.getButton(AlertDialog.BUTTON_POSITIVE));
        EditorFixture.settle();
        LSOLayer text = overLayer(activity.getEditPlayer(), "subtitle");
        assertTrue(text != null && text.getBitmap() != null);
        // The subtitle is the only added layer at this point, so it sits at index 0 of the added
        // layers read below.
        assertEquals(1, activity.getPresenter().getAddedLayers().size());

        // the style editor: a preset colour redraws the text into the layer, confirm names the layer after it
        android.graphics.Bitmap before = text.getBitmap();
        clickItem(activity.fontEntiretyList, 2);
        EditorFixture.settle();
        // The reference taken before the click must differ from the new bitmap, and the old one
        // must be recycled, so the preset drew a fresh bitmap.
        assertTrue(text.getBitmap() != before && before.isRecycled());
        // typed text replaces it, a change of letter case alone too
        activity.inputText.setText("abc");
        activity.inputText.setText("ABC");
        Tap.tap(activity.confirm);
        // The description takes the last text set before confirm, so "ABC" wins over "abc" even
        // though the two differ only in case.
        assertEquals("ABC", activity.getPresenter().getAddedLayers().get(0).getDescription());
    }

    private static EditText findEditText(AlertDialog dialog) {
        // Searches the dialog's decor view for an EditText through EditorFixture.find, since the
        // test holds no direct reference to the input.
        return EditorFixture.find(dialog.getWindow().getDecorView(), EditText.class);
    }

    @Test
    public void addsAWatermarkPictureAndAPictureInPictureVideo() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        LSOEditPlayer player = activity.getEditPlayer();
        clickItem(activity.rvVideoOperate, WATERMARK);
        // The picker result is delivered with the watermark request code, and the layer it yields
        // is found under the "water_mark" tag.
        EditorFixture.pick(activity, Constant.WATERMARK_CODE, "pic.png");
        LSOLayer mark = overLayer(player, "water_mark");
        assertTrue(mark.getAsset().getPath().endsWith("pic.png"));

        clickItem(activity.rvVideoOperate, PIP);
        EditorFixture.pick(activity, Constant.PIP_CODE, "clip_b.mp4");
        LSOLayer pip = overLayer(player, "pip");
        assertTrue(pip.getAsset().getPath().endsWith("clip_b.mp4"));
        // The picture-in-picture layer is placed narrower than the composition, not stretched to
        // the full frame.
        assertTrue(pip.getLayerWidth() < player.getCompWidth());
        assertEquals(2, activity.getPresenter().getAddedLayers().size());
        // Both the watermark and the video count as added layers, yet the duration stays at
        // clip_a's 2000000 µs, so the second video does not lengthen the main track.
        assertEquals(2000000L, player.getDurationUs());
    }

    @Test
    public void mosaicAreasGoOnTheCurrentClipWhileLayersAreLocked() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, WATERMARK);
        EditorFixture.pick(activity, Constant.WATERMARK_CODE, "pic.png");
        LSOLayer mark = overLayer(activity.getEditPlayer(), "water_mark");
        clickItem(activity.rvVideoOperate, MOSAIC);
        // The ll_mosaic entry of the mosaic popup adds one mosaic area to the clip.
        Tap.tap(activity.mosaicPopupWindow.getContentView().findViewById(R.id.ll_mosaic));
        // the mosaic area is laid out over the preview: a layout pass runs with the LayoutParams the code gave it
        View area = Tap.shown(activity.findViewById(R.id.mosaic_view));
        assertEquals(activity.getEditPlayer().getWidth(), area.getWidth());
        assertEquals(activity.getEditPlayer().getHeight(), area.getHeight());
        // Only clip_a is on the track, so concat layer 0 is the current clip that receives the
        // mosaic rect.
        LSOLayer clip = activity.getEditPlayer().getConcatLayers().get(0);
        assertEquals(1, clip.getMosaicRects().size());
        assertTrue(clip.getMosaicRects().get(0).isEnable());
        // While the mosaic is being edited the watermark takes no touches. Confirm gives touch
        // back, and the count staying at 1 shows that confirming adds no second area.
        assertFalse(mark.getTouchEnable());
        Tap.tap(activity.mosaicPopupWindow.getContentView().findViewById(R.id.iv_confirm));
        EditorFixture.settle();
        assertEquals(1, clip.getMosaicRects().size());
        assertTrue(mark.getTouchEnable());
    }

    @Test
    public void changesTheRatioAndTheBlurredBackground() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        LSOEditPlayer player = activity.getEditPlayer();
        clickItem(activity.rvVideoOperate, RATIO);
        Tap.tap(activity.videoSizeRatioDialog.findViewById(R.id.video_size_1_1));
        EditorFixture.settle();
        // A 1:1 ratio makes the composition width equal its height, and both clips stay on the
        // track.
        assertEquals(player.getCompWidth(), player.getCompHeight());
        assertEquals(2, player.getConcatLayers().size());

        clickItem(activity.rvVideoOperate, BACKGROUND);
        // Sliding the background blur bar to its midpoint must give a level above zero on the
        // first ConnectLayer.
        slide(activity.backgroundDialog.indicatorSeekBar, 0.5f);
        List<ConnectLayer> clips = activity.getPresenter().getCompositionManager().getConnectLayers();
        assertTrue(clips.get(0).getBackgroundBlurLevel() > 0);
        // the level reaches the clip's layer in the SDK, as the colour and picture do
        assertEquals(clips.get(0).getBackgroundBlurLevel(), clips.get(0).getLsoConcatVideoLayer().getBackGroundBlurLevel(), 0f);
    }

    @Test
    public void addsAStickerFromTheServersList() throws Exception {
        // The token is stored before the editor opens, so it is already cached when the sticker
        // dialog asks the server for its list.
        EditorFixture.storeToken();
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, STICKER);
        RecyclerView list = activity.stickerDialog.findViewById(R.id.rv_content);
        // The list arrives asynchronously from the stub server, so the test polls until the
        // adapter has items.
        EditorFixture.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // fetched before into the sticker cache: a fresh download answers on OkHttp's thread on the JVM (the main thread on a phone)
        List<StickerBean> stickers = EditorFixture.field(list.getAdapter(), "stickers");
        File cached = new File(FileUtil.getPicCachePath(activity), stickers.get(0).name);
        // Copies the first sticker from its wlpath URL into the picture cache under its name,
        // replacing a copy left by an earlier run, so the click below finds a local file.
        try (InputStream in = new URL(stickers.get(0).wlpath).openStream()) {
            Files.copy(in, cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        clickItem(list, 0);
        LSOLayer sticker = overLayer(activity.getEditPlayer(), "sticker");
        // The layer's asset path equals the cached file, so the copy placed above was used instead
        // of a new download.
        assertEquals(cached.getPath(), sticker.getAsset().getPath());
        assertEquals(1, activity.getPresenter().getAddedLayers().size());
    }

    @Test
    public void addsAnEffectFromTheServersList() {
        EditorFixture.storeToken();
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, EFFECT);
        RecyclerView list = activity.specialEffectsDialog.findViewById(R.id.special_effect_content);
        EditorFixture.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the download button of item 0 starts the effect download, and hasLocal turns
        // true once the file is stored.
        clickView(list, 0, R.id.special_effect_item_down_load);
        List<SpecialEffectsBean> effects = EditorFixture.field(list.getAdapter(), "data");
        EditorFixture.waitFor(() -> effects.get(0).hasLocal);
        clickView(list, 0, R.id.special_effect_item_icon);
        // Confirming the chosen icon adds one layer tagged "effect", which must be an MV asset
        // that takes no touches.
        Tap.tap(activity.specialEffectsDialog.findViewById(R.id.special_effect_iv_confirm));
        EditorFixture.settle();
        assertEquals(1, activity.getPresenter().getAddedLayers().size());
        LSOLayer effect = overLayer(activity.getEditPlayer(), "effect");
        assertTrue(effect.getAsset().isMV());
        assertFalse(effect.getTouchEnable());
    }

    private static void clickView(RecyclerView list, int position, int id) {
        // The view holder for a position exists only once it is laid out, and
        // findViewHolderForAdapterPosition returns null otherwise, so the list is scrolled and
        // settled before the tap.
        list.scrollToPosition(position);
        EditorFixture.settle();
        Tap.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
        EditorFixture.settle();
    }

    @Test
    public void movesTheSelectedLayerOnThePreviewAndSnapsItToTheCentre() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, WATERMARK);
        EditorFixture.pick(activity, Constant.WATERMARK_CODE, "pic.png");
        LSOLayer mark = overLayer(activity.getEditPlayer(), "water_mark");
        View touch = activity.findViewById(R.id.id_video_comp_layer_touch);
        PointF start = mark.getCenterPositionInView();
        // Dragging 40 px to the right from the layer's centre moves it by the same 40 px, within
        // half a pixel.
        EditorFixture.drag(touch, start.x, start.x + 40, start.y);
        assertEquals(start.x + 40, mark.getCenterPositionInView().x, 0.5f);

        // The drag ends 2 px right of the starting centre, yet the layer lands on width / 2 rather
        // than start.x + 2, which shows the centre snap.
        EditorFixture.drag(touch, start.x + 40, start.x + 2, start.y);
        assertEquals(activity.getEditPlayer().getWidth() / 2, mark.getCenterPositionInView().x, 0.5f);
    }

    @Test
    public void changesTheTimeOfAnAddedLayerOnItsTimeLine() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "clip_b.mp4");
        clickItem(activity.rvVideoOperate, WATERMARK);
        EditorFixture.pick(activity, Constant.WATERMARK_CODE, "pic.png");
        LSOLayer mark = overLayer(activity.getEditPlayer(), "water_mark");
        // The displayed duration is read before the trim, and the drag below is measured against
        // it.
        long duration = mark.getDisplayDurationUs();
        List<TimeLine> lines = EditorFixture.field(activity.timeLinesManager, "timeLines");
        RectF line = EditorFixture.field(lines.get(0), "rectF");
        View view = activity.findViewById(R.id.time_line_view);
        // A tap toggles the checked state, so the line is tapped only when it is unchecked, which
        // leaves it checked either way.
        if (!lines.get(0).isChecked()) {
            EditorFixture.tap(view, line.centerX(), line.centerY());
        }
        // One PERBITMAP_SIZE is taken as one second of time line, so half of it stands for 500000
        // µs.
        float second = Constant.PERBITMAP_SIZE;
        EditorFixture.drag(view, line.right, line.right - second / 2, line.centerY());
        // Pulling the right end half a second to the left shortens the display duration by 500000
        // µs, within 30000.
        assertEquals(duration - 500000L, mark.getDisplayDurationUs(), 30000);

        long start = mark.getStartTimeOfComp();
        // Dragging from the middle of the line moves the whole layer, so the start time shifts by
        // 500000 µs while the length stays the same.
        EditorFixture.drag(view, line.centerX(), line.centerX() + second / 2, line.centerY());
        assertEquals(start + 500000L, mark.getStartTimeOfComp(), 30000);
    }

    @Test
    public void thePictureInPictureMenuTurnsMirrorsAndDeletesItsLayer() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, PIP);
        EditorFixture.pick(activity, Constant.PIP_CODE, "clip_b.mp4");
        LSOLayer pip = overLayer(activity.getEditPlayer(), "pip");
        List<TimeLine> lines = EditorFixture.field(activity.timeLinesManager, "timeLines");
        RectF line = EditorFixture.field(lines.get(0), "rectF");
        View view = activity.findViewById(R.id.time_line_view);
        // This tap unchecks the line if it was checked, and the tap after it checks it again, so
        // the layer menu opens for the picture-in-picture layer.
        if (lines.get(0).isChecked()) {
            EditorFixture.tap(view, line.centerX(), line.centerY());
        }
        EditorFixture.tap(view, line.centerX(), line.centerY());
        // The layer menu has ten entries, and positions 7, 8 and 4 are used as rotate, mirror X
        // and delete.
        assertEquals(10, activity.rvClip.getAdapter().getItemCount());
        clickItem(activity.rvClip, 7);
        assertEquals(90f, pip.getRotation(), 0f);
        clickItem(activity.rvClip, 8);
        assertTrue(pip.isMirrorX());
        clickItem(activity.rvClip, 4);
        // After delete, overLayer finds nothing, the added-layer list is empty, and the list read
        // earlier by reflection is empty too, so it is the manager's live list.
        assertEquals(null, overLayer(activity.getEditPlayer(), "pip"));
        assertEquals(0, activity.getPresenter().getAddedLayers().size());
        assertEquals(0, lines.size());
    }
}
