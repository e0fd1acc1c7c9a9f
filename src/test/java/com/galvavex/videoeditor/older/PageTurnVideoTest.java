/*
 * Runs the page-turn flow end to end across three screens started in turn. The page editor renders
 * its pages and starts the preview. The preview is started with that same intent, given music as
 * if the page music picker had returned, and exported. The export must start the video player with
 * a non-empty file. Only the stub server is prepared before the test, and every screen is closed
 * after it.
 */
package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.PageEditActivity;
import com.galvavex.videoeditor.editvideo.PagePreivewActivity;
import com.galvavex.videoeditor.editvideo.PageSelectorAudioResActivity;
import com.galvavex.videoeditor.editvideo.VideoPlayerActivity;
import com.galvavex.videoeditor.editvideo.model.net.PageBgModel;
import com.lansosdk.videoeditor.LSOBookPagePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PageTurnVideoTest {

    @Before
    public void setUp() {
        OlderFixture.server();
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    /** the page-turn video: pages on the downloaded background rendered, previewed with music, exported */
    @Test
    public void rendersThePagesAndExportsThePageTurnVideo() {
        PageEditActivity edit = OlderFixture.start(PageEditActivity.class);
        // A further settle after the one start already runs, before next is tapped.
        OlderFixture.settle();
        Tap.tap(edit.findViewById(R.id.page_edit_next));
        // Rendering is not finished when the tap returns; peek waits for the start without taking
        // the intent, and get then takes it.
        OlderFixture.settleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(PagePreivewActivity.class.getName(), next.getComponent().getClassName());
        // The rendered page bitmaps are kept in the PageBgModel singleton.
        assertFalse(PageBgModel.getInstance(edit).getGenerateBitmap().isEmpty());

        // The preview is started with the editor's own intent, so it gets that intent's extras
        // unchanged.
        PagePreivewActivity preview = OlderFixture.start(PagePreivewActivity.class, next);
        LSOBookPagePlayer player = preview.findViewById(R.id.page_preview_player);
        // No wait here: the player must have a duration once start has set up and settled.
        assertTrue(player.getDurationUs() > 0);

        Tap.tap(preview.findViewById(R.id.page_preview_music_container));
        Intent music = shadowOf(preview).getNextStartedActivity();
        assertEquals(PageSelectorAudioResActivity.class.getName(), music.getComponent().getClassName());
        // The picker is not run; its selection is set by hand and its result delivered with the
        // code the preview expects and no data.
        LocalMediaLoader.getInstance(preview).setSelects(Collections.singletonList(OlderFixture.bean("music.mp3")));
        shadowOf(preview).receiveResult(music, Constant.AUDIO_SELECTOR_CODE, null);

        Tap.tap(preview.findViewById(R.id.page_preview_export));
        // Export finishes asynchronously, so the test waits until the player screen is started.
        OlderFixture.settleUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent played = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The videopath extra names the exported file, which must have content.
        assertTrue(new File(played.getStringExtra("videopath")).length() > 0);
    }
}
