package com.galvavex.videoeditor.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.VideoOperatejjActivity;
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
        OlderFixture.closeAll();
    }

    private static LSOEditPlayer loaded(android.app.Activity activity) {
        LSOEditPlayer player = activity.findViewById(R.id.preview);
        OlderFixture.settleUntil(() -> !player.getConcatLayers().isEmpty());
        return player;
    }

    /** 剪辑: the tool opens the clip menu, rotate turns the clip, and leaving with save writes a draft */
    @Test
    public void clipEditorRotatesTheClipAndSavesADraft() {
        OlderFixture.select("clip_a.mp4");
        VideoOperatejjActivity activity = OlderFixture.start(VideoOperatejjActivity.class);
        LSOEditPlayer player = loaded(activity);

        OlderFixture.clickItem(activity.findViewById(R.id.rv_video_operate), 0, R.id.ll_operate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_clip).getVisibility());
        OlderFixture.clickItem(activity.findViewById(R.id.rv_clip), 12, 0);
        assertEquals(90f, player.getConcatLayers().get(0).getRotation(), 0.01f);

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        OlderFixture.latestPopup().findViewById(R.id.quit_confirm).performClick();
        File drafts = new File(FileUtil.getVideoCachePath(activity));
        OlderFixture.settleUntil(() -> drafts.list().length > 0);
        assertTrue(new File(drafts.listFiles()[0], "configuration.json").length() > 0);
    }
}
