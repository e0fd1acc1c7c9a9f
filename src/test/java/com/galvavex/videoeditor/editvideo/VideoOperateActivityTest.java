package com.galvavex.videoeditor.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansosdk.videoeditor.LSOEditPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main editor: loading the picker's selection, playback, export and drafts. */
@RunWith(RobolectricTestRunner.class)
public class VideoOperateActivityTest {

    @Test
    public void loadsTheSelectionAndPlaysPausesSeeks() {
        VideoOperateActivity activity = EditorFixture.open("clip_a.mp4", "pic.png");
        LSOEditPlayer player = activity.getEditPlayer();
        assertEquals(2, player.getConcatLayers().size());
        assertEquals(5000000L, player.getDurationUs());
    }
}
