/*
 * Drives each create-tab tool end to end under Robolectric. openTool hosts FragmentCZ in a plain
 * FragmentActivity, taps the tool's tile, builds GalleryActivity from the intent that tap started,
 * taps the given grid positions, and builds the tool screen the gallery then starts. tool()
 * presses the button every tool screen shares and advances the main looper, after which each test
 * checks the edited LSOLayer or the player's layer lists. Tools that need a second file read it
 * through pickInSelector, which feeds the selector's result back with receiveResult. Tests whose
 * screens talk to the network call storeToken first, so the stub server is up and a token is
 * cached.
 */
package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.editvideo.popup.VarSpeedCurveEditPopupWindowspbs;
import com.galvavex.videoeditor.fragment.FragmentCZ;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.picker.FakeMediaStore;
import com.galvavex.videoeditor.picture_library.lib.GalleryActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/**
 * Each tool of the create tab: its tile, the picker it opens (selectFor(true, type, 4)), one video
 * picked, the tool's screen, its tool button, and the result on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void setUp() {
        // Two videos and one picture for every test; openTool waits until the gallery grid holds
        // three items, matching this count.
        FakeMediaStore.install(new String[]{EditorFixture.media("clip_a.mp4"), EditorFixture.media("clip_b.mp4")},
                new String[]{EditorFixture.media("pic.png")});
    }

    /** the create tab's tile of each type */
    private static int tile(int type) {
        // Maps a Constant tool type to the id of its tile in FragmentCZ's layout; any type without
        // a case falls back to video_spcz, so a new type added without a case here would tap that
        // tile instead.
        switch (type) {
            case Constant.VIDEO_DUB_AC: return R.id.layout_sppy;
            case Constant.VIDEO_SY: return R.id.layout_msk;
            case Constant.VIDEO_TZ: return R.id.layout_sptz;
            case Constant.VIDEO_TX: return R.id.video_sptx;
            case Constant.VIDEO_WZ: return R.id.video_wbzm;
            case Constant.VIDEO_HZH: return R.id.layout_hzh;
            case Constant.VIDEO_SPLJ: return R.id.layout_splj;
            case Constant.VIDEO_SPBJ: return R.id.layout_spbj;
            case Constant.VIDEO_SPTS: return R.id.layout_spts;
            case Constant.VIDEO_SPBS: return R.id.layout_spbs;
            case Constant.VIDEO_SPBL: return R.id.layout_spbl;
            case Constant.VIDEO_SPXZ: return R.id.layout_spxz;
            case Constant.VIDEO_SPDF: return R.id.layout_spdf;
            case Constant.VIDEO_TJSY: return R.id.layout_tjsy;
            default: return R.id.video_spcz;
        }
    }

    /** the tool's tile on the create tab, the given grid positions picked in the picker, then the screen the picker opens */
    private static <T extends Activity> T openTool(Class<T> screen, int type, int... positions) {
        // Grants storage and recording permissions to the application before any screen is built,
        // so every flow below runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentCZ createTab = new FragmentCZ();
        // commitNow attaches the fragment synchronously, so its view exists for the tile lookup
        // right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, createTab).commitNow();
        EditorFixture.settle();
        Tap.tap(createTab.getView().findViewById(tile(type)));
        // The tile tap only records a started intent; the gallery is built from that intent so it
        // receives the tool type.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.picture_recycler);
        // Media loads asynchronously; this settles up to 20 times until the adapter has three
        // items, since findViewHolderForAdapterPosition below returns null for an unbound row.
        for (int i = 0; i < 20 && grid.getAdapter().getItemCount() < 3; i++) {
            EditorFixture.settle();
        }
        // Positions are tapped in the given order, settling after each so the selection updates
        // before the next tap.
        for (int position : positions) {
            Tap.tap(grid.findViewHolderForAdapterPosition(position).itemView);
            EditorFixture.settle();
        }
        Tap.tap(gallery.findViewById(R.id.picture_tv_ok));
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Checks that the gallery forwards both the expected screen class and the same type it was
        // opened with; an intent without the extra reads as 0 and fails.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        // Settled after setup so the screen's editPlayer and its layers exist before a test reads
        // them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        EditorFixture.settle();
        return activity;
    }

    /**
     * Every tool screen uses the id dubbing_audio_effect_container for its tool button, so one
     * helper serves them all; the tap may open a dialog, a popup or a picker, or edit the layer
     * directly.
     */
    private static void tool(Activity activity) {
        Tap.tap(activity.findViewById(R.id.dubbing_audio_effect_container));
        EditorFixture.settle();
        // the SDK stand-in's delayed steps (e.g. reversing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** picks the video or picture at position in the editor's own picker (VideoEditSelectorResActivity) and hands its result back */
    private static void pickInSelector(Activity tool, int gridId, int position) {
        // The tool must have used startActivityForResult; the same request intent later lets
        // receiveResult find the matching request code.
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(VideoEditSelectorResActivity.class.getName(), request.intent.getComponent().getClassName());
        VideoEditSelectorResActivity selector = Robolectric.buildActivity(VideoEditSelectorResActivity.class, request.intent).setup().get();
        RecyclerView grid = selector.findViewById(gridId);
        // Waits until the grid has more items than position and a holder is bound for it, up to 20
        // settles, so the touch below finds its row.
        for (int i = 0; i < 20 && (grid.getAdapter().getItemCount() <= position || grid.findViewHolderForAdapterPosition(position) == null); i++) {
            EditorFixture.settle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the grid's next layout
        // Marks the item through its selection circle; the next button then finishes the selector,
        // which the assertion after it requires.
        Tap.touch(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selected_circle_view));
        Tap.tap(selector.findViewById(R.id.video_edit_selector_tv_next));
        assertTrue(selector.isFinishing());
        // Delivers the selector's result code with null data back to the tool, then settles so the
        // tool can add the picked layer.
        shadowOf(tool).receiveResult(request.intent, shadowOf(selector).getResultCode(), null);
        EditorFixture.settle();
    }

    @Test
    public void pictureInPicture4008() {
        // The first video becomes the main clip; position 1 of the second picker's video grid is
        // clip_b, so the single overlay must come from that file.
        AddAudioActivityHZH activity = openTool(AddAudioActivityHZH.class, Constant.VIDEO_HZH, 0);
        tool(activity);
        pickInSelector(activity, R.id.video_edit_selector_rv_video, 1);
        assertEquals(1, activity.editPlayer.getOverLayers().size());
        assertTrue(activity.editPlayer.getOverLayers().get(0).getAsset().getPath().endsWith("clip_b.mp4"));
    }

    @Test
    public void watermark4016() {
        AddAudioActivityTJSY activity = openTool(AddAudioActivityTJSY.class, Constant.VIDEO_TJSY, 0);
        tool(activity);
        // The watermark reads from the picture grid instead, and its overlay is recognised by the
        // tag water_mark.
        pickInSelector(activity, R.id.video_edit_selector_rv_pic, 0);
        assertEquals(1, activity.editPlayer.getOverLayers().size());
        assertEquals("water_mark", activity.editPlayer.getOverLayers().get(0).getTag());
    }

    @Test
    public void reverse4015() {
        AddAudioActivitySPDF activity = openTool(AddAudioActivitySPDF.class, Constant.VIDEO_SPDF, 0);
        // No further input: the tool button alone reverses the first clip, and the 500 ms idle in
        // tool() lets the delayed reversing steps finish before the check.
        tool(activity);
        assertTrue(activity.editPlayer.getConcatLayers().get(0).isVideoReverse());
    }

    @Test
    public void aspectRatio4013() {
        AddAudioActivitySPBL activity = openTool(AddAudioActivitySPBL.class, Constant.VIDEO_SPBL, 0);
        tool(activity);
        // Choosing 1:1 in the size dialog must make the composition square.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.video_size_1_1));
        EditorFixture.settle();
        assertEquals(activity.editPlayer.getCompWidth(), activity.editPlayer.getCompHeight());
    }

    /** drags the bar's knob a third of its width (to the right, or to the left from the right end) and lets go */
    private static void drag(CustomSeekBar bar) {
        Tap.shown(bar);
        // createBitmap rejects a zero width or height, so each side is at least 1 even before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap)); // the knob's touch area is set where it is drawn
        double before = bar.getCurrentValue();
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // First pass drags right by a third of the width, second pass left; for a 300 px bar the
        // step is 100, so a press at x=20 moves to 120, or to -80 on the left pass.
        for (float step : new float[]{bar.getWidth() / 3f, -bar.getWidth() / 3f}) {
            // Presses every 4 px along the bar until one lands on the knob; the value check also
            // skips the second pass entirely once the first has moved it.
            for (float x = 0; x < bar.getWidth() && bar.getCurrentValue() == before; x += 4) {
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + step, y, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + step, y, 0));
            }
        }
        assertTrue(bar.getCurrentValue() != before);
        EditorFixture.settle();
    }

    /**
     * Content view of the latest PopupWindow EditorFixture tracks; tools that show a popup instead
     * of a dialog are read through it, and it is re-read after each tap because a tap can open a
     * new popup.
     */
    private static View popup() {
        return EditorFixture.latestPopup().getContentView();
    }

    @Test
    public void backgroundBlur4010() {
        AddAudioActivitySPBJ activity = openTool(AddAudioActivitySPBJ.class, Constant.VIDEO_SPBJ, 0);
        tool(activity);
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar_background_blur));
        // Dragging the blur bar must lift the current layer's blur level above zero.
        assertTrue(activity.getPresenter().getCurrentConnectLayer().getBackgroundBlurLevel() > 0);
    }

    @Test
    public void colourAdjust4011() {
        AddAudioActivitySPTS activity = openTool(AddAudioActivitySPTS.class, Constant.VIDEO_SPTS, 0);
        // The layer and its brightness are taken before the tool runs, so the check compares
        // against the untouched value on the same layer object.
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        float brightness = layer.getBrightnessPercent2X();
        tool(activity);
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar_filter));
        assertTrue(layer.getBrightnessPercent2X() != brightness);
    }

    @Test
    public void filter4009() {
        AddAudioActivitySPLJ activity = openTool(AddAudioActivitySPLJ.class, Constant.VIDEO_SPLJ, 0);
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        tool(activity);
        RecyclerView filters = ShadowDialog.getLatestDialog().findViewById(R.id.rv_filter);
        // Scrolls item 1 into view and gives the list 200 ms to lay out, so its holder is bound
        // before the tap.
        filters.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Tap.tap(filters.findViewHolderForAdapterPosition(1).itemView);
        EditorFixture.settle();
        assertTrue(layer.getFilter() != null);
    }

    @Test
    public void speed4012() {
        AddAudioActivitySPBS activity = openTool(AddAudioActivitySPBS.class, Constant.VIDEO_SPBS, 0);
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        tool(activity);
        // Normal speed mode is chosen before the speed bar is dragged; the same layer must then
        // report a speed other than 1.
        Tap.tap(popup().findViewById(R.id.variable_speed_normal));
        EditorFixture.settle();
        drag(popup().findViewById(R.id.seek_bar_speed));
        assertTrue(layer.getVideoSpeed() != 1f);
        // 曲线变速: each preset's edit button opens the editor of its own curve
        for (int position = 2; position <= 6; position++) {
            // The curve button is pressed again before each preset from 2 to 6; openCurve opens
            // that position's edit popup, and assertCurveAndDrag checks its points against the
            // position and drags them.
            Tap.tap(activity.variableSpeedPopupwindowspbj.variableSpeedCurve);
            EditorFixture.settle();
            PopupWindow editor = EditorFixture.openCurve(position);
            EditorFixture.assertCurveAndDrag(editor, ((VarSpeedCurveEditPopupWindowspbs) editor).points, position);
        }
    }

    @Test
    public void mosaic4004() {
        AddAudioActivityMSK activity = openTool(AddAudioActivityMSK.class, Constant.VIDEO_SY, 0);
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        tool(activity);
        // One tap on the mosaic entry must add exactly one mosaic rectangle to the first clip.
        Tap.tap(popup().findViewById(R.id.ll_mosaic));
        EditorFixture.settle();
        assertEquals(1, layer.getMosaicRects().size());
    }

    @Test
    public void text4007() {
        AddAudioActivityWZ activity = openTool(AddAudioActivityWZ.class, Constant.VIDEO_WZ, 0);
        tool(activity);
        // The text tool shows an AlertDialog whose EditText is located by walking its decor view.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = findEditText(input.getWindow().getDecorView());
        text.setText("你好");
        Tap.tap(input.getButton(AlertDialog.BUTTON_POSITIVE));
        // The overlay is added after the positive button asynchronously, so this settles up to 10
        // times until it appears.
        for (int i = 0; i < 10 && activity.editPlayer.getOverLayers().isEmpty(); i++) {
            EditorFixture.settle();
        }
        assertEquals(1, activity.editPlayer.getOverLayers().size());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the stand-in server up, no user logged in, and the store token the app fetches at start */
    private static void storeToken() {
        // Starts the stub server, clears the cached user so the app sees no login, then fetches a
        // store access token synchronously with blockingFirst and saves it into the cached entity.
        StubServer.ensureStarted();
        UserInfoCache.clear();
        EnantsAuthorize authorize = new EnantsAuthorize();
        authorize.setStore_key("YOUR_STORE_KEY");
        authorize.setStore_secret("YOUR_STORE_SECRET");
        // The entity is read after clear(); only its goods token is set before it is put back, so
        // the user stays logged out.
        UserAccessTokenEntity entity = UserInfoCache.get();
        entity.setAccess_tokengoods(RetrofitClient.getInstance().getCommonApi()
                .getEnantsAuthorize(authorize).blockingFirst().getData().getAccess_token());
        UserInfoCache.put(entity);
    }

    @Test
    public void sticker4005() {
        storeToken();
        AddAudioActivityTZ activity = openTool(AddAudioActivityTZ.class, Constant.VIDEO_TZ, 0);
        tool(activity);
        RecyclerView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // The sticker list loads from the server; each round idles 200 ms and settles until item 0
        // is bound, up to 20 rounds.
        for (int i = 0; i < 20 && stickers.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            EditorFixture.settle();
        }
        // Tapping item 0's image must add one overlay tagged sticker, which may take up to 20
        // settles to appear.
        Tap.tap(stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.show_img));
        for (int i = 0; i < 20 && activity.editPlayer.getOverLayers().isEmpty(); i++) {
            EditorFixture.settle();
        }
        assertEquals(1, activity.editPlayer.getOverLayers().size());
        assertEquals("sticker", activity.editPlayer.getOverLayers().get(0).getTag());
    }

    @Test
    public void effect4006() {
        storeToken();
        AddAudioActivityTX activity = openTool(AddAudioActivityTX.class, Constant.VIDEO_TX, 0);
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        tool(activity);
        RecyclerView effects = ShadowDialog.getLatestDialog().findViewById(R.id.special_effect_content);
        // The effect list loads from the server like the sticker list, polled until item 0 is
        // bound.
        for (int i = 0; i < 20 && effects.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            EditorFixture.settle();
        }
        // the zip comes from the stand-in server; once it is on the device a tap on the icon applies it
        for (int i = 0; i < 40 && layer.getEffects().isEmpty() && activity.editPlayer.getOverLayers().isEmpty(); i++) {
            // Each round reads item 0: a visible download button is tapped; when neither it nor
            // the progress bar shows, the icon is tapped to apply; while progress shows, the round
            // only waits. It stops once an effect is on the layer or an overlay exists, up to 40
            // rounds of 200 ms.
            View item = effects.findViewHolderForAdapterPosition(0).itemView;
            View download = item.findViewById(R.id.special_effect_item_down_load);
            if (download.getVisibility() == View.VISIBLE) {
                Tap.tap(download);
            } else if (item.findViewById(R.id.special_effect_item_progress).getVisibility() != View.VISIBLE) {
                Tap.tap(item.findViewById(R.id.special_effect_item_icon));
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            EditorFixture.settle();
        }
        // Either result passes, since the effect may land on the clip as an effect or on the
        // player as an overlay.
        assertTrue(!layer.getEffects().isEmpty() || !activity.editPlayer.getOverLayers().isEmpty());
    }

    @Test
    public void voiceOver4002() {
        AddAudioActivityPY activity = openTool(AddAudioActivityPY.class, Constant.VIDEO_DUB_AC, 0);
        // The voice-over screen opens its recorder through its own button,
        // dubbing_audio_container, not through tool().
        Tap.tap(activity.findViewById(R.id.dubbing_audio_container));
        EditorFixture.settle();
        View start = popup().findViewById(R.id.voice_recording_start_im);
        // The long press starts recording, 1500 ms of looper time pass, and an ACTION_UP on the
        // same view ends it before confirm adds one audio layer.
        Tap.shown(start).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        long now = SystemClock.uptimeMillis();
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Tap.tap(popup().findViewById(R.id.voice_recording_iv_confirm));
        EditorFixture.settle();
        assertEquals(1, activity.editPlayer.getAudioLayers().size());
    }

    /** export asks for a login first; once logged in (stand-in server) it exports and opens the preview */
    @Test
    public void exportBehindLoginThenPreview() {
        storeToken();
        exportAfterLogin(openTool(AddAudioActivitySPXZ.class, Constant.VIDEO_SPXZ, 0));
    }

    private static void exportAfterLogin(Activity activity) {
        // With no user cached, the first export tap must open the login screen instead of
        // exporting.
        Tap.tap(activity.findViewById(R.id.dubbing_audio_export));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineLoginActivity.class.getName(), login.getComponent().getClassName());

        MineLoginActivity loginScreen = Robolectric.buildActivity(MineLoginActivity.class, login).setup().get();
        // Fills in the login form against the stub server; the radioButton is checked as well
        // before the login button is pressed.
        Tap.tap(loginScreen.findViewById(R.id.tv_password_yan));
        ((EditText) loginScreen.findViewById(R.id.login_mine_mobile_phone)).setText("13800000000");
        ((EditText) loginScreen.findViewById(R.id.login_mine_password)).setText("123456");
        ((android.widget.CompoundButton) loginScreen.findViewById(R.id.radioButton)).setChecked(true);
        Tap.tap(loginScreen.findViewById(R.id.buttom_login));
        // The login screen finishing within 10 settles is taken as a successful login.
        for (int i = 0; i < 10 && !loginScreen.isFinishing(); i++) {
            EditorFixture.settle();
        }
        assertTrue(loginScreen.isFinishing());

        // The second export tap, now logged in, shows the export popup; btn_360 starts the export,
        // and the loop polls up to 20 rounds of 200 ms for the preview intent.
        Tap.tap(activity.findViewById(R.id.dubbing_audio_export));
        Tap.tap(popup().findViewById(R.id.btn_360));
        Intent preview = null;
        for (int i = 0; i < 20 && preview == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            EditorFixture.settle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        // The editing screen must finish once it has opened the preview.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotate4014() {
        AddAudioActivitySPXZ activity = openTool(AddAudioActivitySPXZ.class, Constant.VIDEO_SPXZ, 0);
        assertEquals(1, activity.editPlayer.getConcatLayers().size());
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        // Two presses must leave the layer, read on the same object taken before them, at 180
        // degrees.
        tool(activity);
        tool(activity);
        assertEquals(180f, layer.getRotation(), 0f);
    }

    /** the clip tool (4003, no tile of its own): the editor's picker routes a video to it, its clip menu's first entry (green matting) sets the layer's matting, then the export */
    @Test
    public void clip4003() {
        storeToken();
        // The clip tool has no tile, so the editor's own selector is started directly with type
        // VIDEO_EDIT, first set, and a maximum count of 6.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), VideoEditSelectorResActivity.class)
                .putExtra("first", true).putExtra("type", Constant.VIDEO_EDIT).putExtra("max_count", 6);
        VideoEditSelectorResActivity selector = Robolectric.buildActivity(VideoEditSelectorResActivity.class, pick).setup().get();
        RecyclerView grid = selector.findViewById(R.id.video_edit_selector_rv_video);
        for (int i = 0; i < 20 && grid.findViewHolderForAdapterPosition(0) == null; i++) {
            EditorFixture.settle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Tap.touch(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected_circle_view));
        Tap.tap(selector.findViewById(R.id.video_edit_selector_tv_next));
        // After next this selector starts AddAudioActivityJJ itself instead of returning a result.
        Intent intent = shadowOf(selector).getNextStartedActivity();
        assertEquals(AddAudioActivityJJ.class.getName(), intent.getComponent().getClassName());
        AddAudioActivityJJ activity = Robolectric.buildActivity(AddAudioActivityJJ.class, intent).setup().get();
        EditorFixture.settle();
        LSOLayer layer = activity.editPlayer.getConcatLayers().get(0);
        RecyclerView clipMenu = activity.findViewById(R.id.rv_clip);
        // The clip menu must list 15 entries; its first entry sets green matting on the first clip
        // before the login-gated export runs.
        assertEquals(15, clipMenu.getAdapter().getItemCount());
        Tap.tap(clipMenu.findViewHolderForAdapterPosition(0).itemView);
        EditorFixture.settle();
        assertTrue(layer.isGreenMatting());
        exportAfterLogin(activity);
    }
}
