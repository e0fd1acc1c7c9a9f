/*
 * Three editor tests on the sound entry of the operation list. Music chosen through the audio
 * picker becomes the player's only audio layer and the presenter's only added layer. A long press
 * on the record button plays the video with the first clip muted, and confirming adds a .wav audio
 * layer and brings that clip's volume back to 1. A sound effect from the server's list is
 * downloaded, then added as an audio layer backed by a non-empty file. The server is started once
 * for the class. After each test, EditorFixture.closeAll destroys the opened screens and empties
 * the loader's selection, so no test inherits another's state.
 */
package com.galvavex.videoeditor.editvideo;

import static com.galvavex.videoeditor.editvideo.EditorFixture.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** Music from the audio picker, sound effects from the server's list, and a voice-over recorded over the video. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * This is an adapter position in rvVideoOperate, so 2 is the third entry. clickItem scrolls to
     * it and taps the first view there that has a click listener.
     */
    private static final int SOUND = 2;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void close() {
        EditorFixture.closeAll();
    }

    @Test
    public void addsMusicFromTheAudioPicker() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, SOUND);
        Tap.tap(activity.findViewById(R.id.video_edit_ll_music));
        // pick takes the intent the music button started for a result, makes music.mp3 the
        // loader's selection, answers with AUDIO_SELECTOR_CODE and settles, so the layer exists by
        // the next line.
        EditorFixture.pick(activity, Constant.AUDIO_SELECTOR_CODE, "music.mp3");
        LSOEditPlayer player = activity.getEditPlayer();
        assertEquals(1, player.getAudioLayers().size());
        LSOAudioLayer music = player.getAudioLayers().get(0);
        assertTrue(music.getPath().endsWith("music.mp3"));
        // The presenter keeps its own list of added layers, which is checked apart from the
        // player's.
        assertEquals(1, activity.getPresenter().getAddedLayers().size());
    }

    @Test
    public void recordsAVoiceOverWhileTheVideoPlays() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, SOUND);
        Tap.tap(activity.findViewById(R.id.ll_sound_recording));
        View start = activity.voiceRecordingPopupWindow.getContentView().findViewById(R.id.voice_recording_start_im);
        // Tap.shown returns the button it checked, so the long press that starts recording lands
        // on that same button.
        Tap.shown(start).performLongClick();
        assertTrue(activity.getEditPlayer().isPlaying());
        // The first clip's audio volume is 0 while recording; the end of the test checks that it
        // is back at 1.
        assertEquals(0f, activity.getEditPlayer().getConcatLayers().get(0).getAudioVolume(), 0f);
        // This moves the main looper's clock on by one second, so the recording has a length
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long t = SystemClock.uptimeMillis();
        // The release goes straight to the button as an ACTION_UP, which ends the press and the
        // recording.
        start.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Tap.tap(activity.voiceRecordingPopupWindow.getContentView().findViewById(R.id.voice_recording_iv_confirm));
        EditorFixture.settle();

        LSOEditPlayer player = activity.getEditPlayer();
        assertEquals(1, player.getAudioLayers().size());
        assertTrue(player.getAudioLayers().get(0).getPath().endsWith(".wav"));
        assertEquals(1f, player.getConcatLayers().get(0).getAudioVolume(), 0f);
    }

    @Test
    public void addsASoundEffectFromTheServersList() {
        EditorFixture.storeToken();
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4");
        clickItem(activity.rvVideoOperate, SOUND);
        Tap.tap(activity.findViewById(R.id.video_edit_ll_sound_effects));
        RecyclerView list = activity.soundEffectsPopupWindow.getContentView().findViewById(R.id.sound_effect_content);
        // waitFor settles up to 20 rounds until the server's list arrives, and throws "timed out"
        // if it never does.
        EditorFixture.waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickChild(list, 0, R.id.sound_effect_item_download);
        // The download counts as done once the first item's bean has hasLocal set. The raw
        // BaseQuickAdapter cast is needed to read its data list.
        EditorFixture.waitFor(() -> ((MediaEntityBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0)).hasLocal);
        clickChild(list, 0, R.id.sound_effect_item_add);
        assertEquals(1, activity.getEditPlayer().getAudioLayers().size());
        // File.length gives 0 for a missing file, so this proves a real downloaded file sits at
        // the layer's path.
        assertTrue(new File(activity.getEditPlayer().getAudioLayers().get(0).getPath()).length() > 0);
    }

    /**
     * Unlike clickItem, this taps the child with the given id inside the item, such as its
     * download or add button. If no holder is laid out at the position after scrolling, the call
     * throws a NullPointerException.
     */
    private static void clickChild(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        EditorFixture.settle();
        Tap.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
        EditorFixture.settle();
    }
}
