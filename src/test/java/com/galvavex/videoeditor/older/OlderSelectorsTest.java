/*
 * Checks the five older video pickers with one shared routine, picksAndOpens. Each picker is
 * started with first=true over a FakeMediaStore holding one copied clip and one picture. The first
 * video row's circle is touched, next is tapped, and the started editor and the loader's first
 * selection are compared with the expected class and the clip path. The provider is installed anew
 * before each test, which also drops the loader singleton, and closeAll ends every started screen
 * afterwards.
 */
package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.Tap;
import com.galvavex.videoeditor.editvideo.AddAudioActivityPY;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorResJJActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorRespyActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorRessyActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorRestxActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorRestzActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatejjActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatesyActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatetxActivity;
import com.galvavex.videoeditor.editvideo.VideoOperatetzActivity;
import com.galvavex.videoeditor.picker.FakeMediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older pickers, opened with first=true: one video checked, next hands it on to their editor. */
@RunWith(RobolectricTestRunner.class)
public class OlderSelectorsTest {

    /**
     * Path of the clip copied into the app's files folder; the selection's path must equal it at
     * the end.
     */
    private String clip;

    @Before
    public void setUp() {
        OlderFixture.grantStorage();
        // Copied before install, so the provider's only video row points at a file that exists.
        clip = OlderFixture.media("clip_a.mp4");
        // One video and one picture; install also clears the LocalMediaLoader singleton, so this
        // test's picker gets a new loader.
        FakeMediaStore.install(new String[]{clip}, new String[]{OlderFixture.media("pic.png")});
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    private void picksAndOpens(Class<? extends Activity> selector, Class<? extends Activity> editor) {
        Activity activity = OlderFixture.start(selector, new Intent(OlderFixture.context(), selector).putExtra("first", true));
        RecyclerView videos = activity.findViewById(R.id.video_edit_selector_rv_video);
        // The adapter may not be attached on the first rounds, hence the null check before
        // counting items.
        OlderFixture.settleUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        // Row 0 is the clip, the only video the provider returns.
        Tap.touch(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected_circle_view));
        Tap.tap(activity.findViewById(R.id.video_edit_selector_tv_next));
        OlderFixture.settle();
        // getNextStartedActivity takes the intent off the queue; only the started class is
        // checked, not its extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        // The selection is handed on through the shared loader, so its first entry must be the
        // copied clip.
        assertEquals(clip, LocalMediaLoader.getInstance(activity).getSelects().get(0).path);
    }

    /**
     * Each test pairs a picker with the editor its next button must start.
     */
    @Test
    public void clipPickerOpensTheClipEditor() {
        picksAndOpens(VideoEditSelectorResJJActivity.class, VideoOperatejjActivity.class);
    }

    @Test
    public void dubbingPickerOpensTheDubbingEditor() {
        picksAndOpens(VideoEditSelectorRespyActivity.class, AddAudioActivityPY.class);
    }

    @Test
    public void watermarkPickerOpensTheWatermarkEditor() {
        picksAndOpens(VideoEditSelectorRessyActivity.class, VideoOperatesyActivity.class);
    }

    @Test
    public void effectsPickerOpensTheEffectsEditor() {
        picksAndOpens(VideoEditSelectorRestxActivity.class, VideoOperatetxActivity.class);
    }

    @Test
    public void stickerPickerOpensTheStickerEditor() {
        picksAndOpens(VideoEditSelectorRestzActivity.class, VideoOperatetzActivity.class);
    }
}
