/*
 * Starts OldStyleVideoActivity with OlderFixture's server and waits for the background layer, a
 * .jpg from the asset list. It then downloads and applies the first sticker from the popup, and
 * adds music by handing LocalMediaLoader a selection and delivering the AUDIO_SELECTOR_CODE
 * result. Finally it exports and expects VideoPlayerActivity with a non-empty file. tearDown
 * closes the activities OlderFixture started.
 */
package com.galvavex.videoeditor.older;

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
import com.galvavex.videoeditor.editvideo.OldStyleAudioResActivity;
import com.galvavex.videoeditor.editvideo.OldStyleVideoActivity;
import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.lansosdk.videoeditor.LSOStickerPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OldStyleVideoTest {

    @Before
    public void setUp() {
        OlderFixture.server();
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    /** the old-style video: background from the asset list, a downloaded sticker, music, then export to the preview */
    @Test
    public void makesAndExportsTheOldStyleVideo() {
        OldStyleVideoActivity activity = OlderFixture.start(OldStyleVideoActivity.class);
        LSOStickerPlayer player = activity.findViewById(R.id.person_sticker_player);
        OlderFixture.settleUntil(() -> !player.getConcatLayers().isEmpty());
        assertTrue(player.getConcatLayers().get(0).getAsset().getPath().endsWith(".jpg"));

        Tap.tap(activity.findViewById(R.id.sticker_menu_sticker_container));
        RecyclerView stickers = OlderFixture.latestPopup().findViewById(R.id.assets_list);
        // The first tap downloads the sticker; once the list has an adapter again, the second tap
        // on the image applies it as an overlay layer.
        OlderFixture.clickItem(stickers, 0, R.id.page_bg_download_img);
        OlderFixture.settleUntil(() -> stickers.getAdapter() != null);
        OlderFixture.clickItem(stickers, 0, R.id.page_bg_img);
        OlderFixture.settleUntil(() -> !player.getOverLayers().isEmpty());
        assertEquals(1, player.getOverLayers().size());

        Tap.tap(activity.findViewById(R.id.sticker_menu_music_container));
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldStyleAudioResActivity.class.getName(), music.getComponent().getClassName());
        // The result is delivered with null data, so the chosen music must already be set on the
        // LocalMediaLoader instance the activity reads.
        LocalMediaLoader.getInstance(activity).setSelects(Collections.singletonList(OlderFixture.bean("music.mp3")));
        shadowOf(activity).receiveResult(music, Constant.AUDIO_SELECTOR_CODE, null);
        // The audio layer is checked right after the result with no settling, so it is added while
        // the result is handled.
        assertEquals(1, player.getAudioLayers().size());

        Tap.tap(activity.findViewById(R.id.person_sticker_export));
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        OlderFixture.settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("videopath")).length() > 0);
    }
}
