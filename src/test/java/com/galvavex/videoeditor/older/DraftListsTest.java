package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.VideoRoughDraftActivity;
import com.galvavex.videoeditor.editvideo.EditVideoMainActivity;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older draft lists: the saved draft listed, then opened again in the editor. */
@RunWith(RobolectricTestRunner.class)
public class DraftListsTest {

    private static String draftClip;

    @Before
    public void setUp() {
        OlderFixture.grantStorage();
        draftClip = OlderFixture.media("clip_a.mp4");
        com.bridatix.common.util.FileUtil.deleteDir(com.bridatix.common.util.FileUtil.getVideoCachePath(OlderFixture.context()), false);
        OlderFixture.draft("draft_one");
    }

    @After
    public void tearDown() {
        OlderFixture.closeAll();
    }

    private static void opensTheDraft(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.video_cache_list);
        OlderFixture.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        OlderFixture.clickItem(list, 0, R.id.video_cache_list_item_rl);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOperateActivity.class.getName(), editor.getComponent().getClassName());
        // the editor opened as the list opens it rebuilds the draft's clip (and clears the draft when closed)
        VideoOperateActivity reopened = OlderFixture.start(VideoOperateActivity.class, editor);
        OlderFixture.settleUntil(() -> !reopened.getEditPlayer().getConcatLayers().isEmpty());
        assertEquals(draftClip, reopened.getEditPlayer().getConcatLayers().get(0).getAsset().getPath());
    }

    @Test
    public void editVideoMainListsAndOpensTheDraft() {
        opensTheDraft(OlderFixture.start(EditVideoMainActivity.class));
    }

    @Test
    public void roughDraftListsAndOpensTheDraft() {
        opensTheDraft(OlderFixture.start(VideoRoughDraftActivity.class));
    }
}
