/*
 * Opens each of four one-tool editors directly. Before each start, OlderFixture.select puts
 * clip_a.mp4 in the loader's selection as the pickers leave it, and loaded then waits until the
 * preview player holds a concat layer. Each test taps the first entry of rv_video_operate and
 * checks what it shows: the clip menu with a rotation and a saved draft, the mosaic popup with the
 * layer locked and then unlocked, or the effects or sticker dialog. Every started screen is closed
 * after each test.
 */
package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.VideoOperatejjActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatesyActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatetxActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatetzActivity;
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
import com.galvavex.videoeditor.editvideo.dialog.StickerDialog;
import org.robolectric.shadows.ShadowDialog;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The older one-tool editors, each opened as its selector opens it, with the chosen video. */
@RunWith(RobolectricTestRunner.class)
public class OneToolEditorsTest {

    @After
    public void tearDown() {
        // Pauses, stops and destroys the editor, so its player does not outlive the test.
        OlderFixture.closeAll();
    }

    /**
     * Returns the preview player once its concat layer list is non-empty, or after 12 settle
     * rounds, whichever comes first.
     */
    private static LSOEditPlayer loaded(android.app.Activity activity) {
        LSOEditPlayer player = activity.findViewById(R.id.preview);
        OlderFixture.settleUntil(() -> !player.getConcatLayers().isEmpty());
        return player;
    }

    /** 剪辑: the tool opens the clip menu, rotate turns the clip, and leaving with save writes a draft */
    @Test
    public void clipEditorRotatesTheClipAndSavesADraft() {
        // The draft folder is emptied first, so listFiles()[0] below can only be the draft this
        // test saves.
        File drafts = new File(FileUtil.getVideoCachePath(OlderFixture.context()));
        FileUtil.deleteDir(drafts.getPath(), false);
        // The editor takes its clip from the loader's selection, which select fills before the
        // start.
        OlderFixture.select("clip_a.mp4");
        VideoOperatejjActivity activity = OlderFixture.start(VideoOperatejjActivity.class);
        LSOEditPlayer player = loaded(activity);

        // Position 0 of the tool list, tapped on its ll_operate child, is the clip tool.
        OlderFixture.clickItem(activity.findViewById(R.id.rv_video_operate), 0, R.id.ll_operate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_clip).getVisibility());
        // Item 12 of the clip menu is rotate; id 0 taps the whole item view, and one tap must turn
        // the first layer to 90 degrees.
        OlderFixture.clickItem(activity.findViewById(R.id.rv_clip), 12, 0);
        // A 0.01 tolerance allows for float rounding in the stored rotation.
        assertEquals(90f, player.getConcatLayers().get(0).getRotation(), 0.01f);

        // Back is sent through onKeyUp directly, which shows the quit popup rather than finishing
        // at once.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // quit_confirm on that popup is the leave-with-save choice.
        Tap.tap(OlderFixture.latestPopup().findViewById(R.id.quit_confirm));
        // the save runs on a background queue: the folder comes first, configuration.json last
        OlderFixture.settleUntil(() -> drafts.list().length > 0 && new File(drafts.listFiles()[0], "configuration.json").length() > 0);
        // Asserted again after the wait, since settleUntil returns without failing when its rounds
        // run out.
        assertTrue(new File(drafts.listFiles()[0], "configuration.json").length() > 0);
    }

    /** 水印: the tool opens the mosaic panel over the locked layers, with the mosaic box on the preview; confirm unlocks them */
    @Test
    public void watermarkEditorOpensTheMosaicBox() {
        OlderFixture.select("clip_a.mp4");
        VideoOperatesyActivity activity = OlderFixture.start(VideoOperatesyActivity.class);
        LSOEditPlayer player = loaded(activity);

        // The mosaic tool is also position 0 of this editor's tool list.
        OlderFixture.clickItem(activity.findViewById(R.id.rv_video_operate), 0, R.id.ll_operate);
        // The panel is a popup window; latestPopup refuses it unless it is shown with a size.
        View panel = OlderFixture.latestPopup();
        assertTrue(panel.findViewById(R.id.seek_bar_mosaic) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mosaic_view).getVisibility());
        // While the panel is open, the first layer takes no touch.
        assertEquals(false, player.getConcatLayers().get(0).getTouchEnable());
        // Confirm hides the mosaic box and gives the layer its touch back.
        Tap.tap(panel.findViewById(R.id.iv_confirm));
        assertEquals(View.GONE, activity.findViewById(R.id.mosaic_view).getVisibility());
        assertEquals(true, player.getConcatLayers().get(0).getTouchEnable());
    }

    /** 特效: the tool opens the effects list */
    @Test
    public void effectsEditorOpensTheEffectsList() {
        OlderFixture.select("clip_a.mp4");
        VideoOperatetxActivity activity = OlderFixture.start(VideoOperatetxActivity.class);
        loaded(activity);

        OlderFixture.clickItem(activity.findViewById(R.id.rv_video_operate), 0, R.id.ll_operate);
        // The latest dialog Robolectric recorded must be the effects dialog, and it must still be
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpecialEffectsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** 贴纸: the tool opens the sticker list */
    @Test
    public void stickerEditorOpensTheStickerList() {
        OlderFixture.select("clip_a.mp4");
        VideoOperatetzActivity activity = OlderFixture.start(VideoOperatetzActivity.class);
        loaded(activity);

        OlderFixture.clickItem(activity.findViewById(R.id.rv_video_operate), 0, R.id.ll_operate);
        // As with effects: the sticker tool shows a StickerDialog rather than a popup window.
        assertTrue(ShadowDialog.getLatestDialog() instanceof StickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
