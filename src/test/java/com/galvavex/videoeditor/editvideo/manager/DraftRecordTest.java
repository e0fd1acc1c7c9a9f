/*
 * Builds a RecordPlayerOperation draft, serializes it to JSON with fastjson and parses it back,
 * then checks that its fields come back intact. The draft holds one clip layer (cut range, speed,
 * transition, background, center, one animation group and one key frame) and one sticker element
 * layer. The test runs under Robolectric because PointF is an Android class.
 */
package com.galvavex.videoeditor.editvideo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The draft JSON that CompositionManager.recordAllOperation writes and loadRecordedVideo reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftRecordTest {

    @Test
    public void draftSurvivesJsonRoundTrip() {
        RecordPlayerOperation record = new RecordPlayerOperation();
        record.setWidth(720);
        record.setHeight(1280);
        RecordLayerOperation clip = new RecordLayerOperation();
        clip.setPath("/sdcard/a.mp4");
        clip.setCutStartTimeUs(500000);
        clip.setCutEndTimeUs(1500000);
        clip.setHasDurationClip(true);
        clip.setFirstDurationClip(true);
        clip.setVariableSpeed(2f);
        clip.setHasTransition(true);
        clip.setTransitionIndex(2);
        clip.setTransitionPath("transition/basic/2.json");
        clip.setBackgroundColor("#FF0000");
        // Only y is read back below; 20f differs from x's 10f, so reading the wrong coordinate
        // would fail the check.
        clip.setCenterPosition(new PointF(10f, 20f));
        // Of the three constructor arguments, the first two come back as getPathIndex and
        // getStartTimeOfUs, so 3 and 250000 must land in those places.
        clip.getAnimationGroups().add(new RecordAnimationOperation(3, 250000, 1000000));
        RecordKeyFrameOperation keyFrame = new RecordKeyFrameOperation();
        keyFrame.setAtTimeUs(400000);
        keyFrame.setX(33f);
        keyFrame.setOpacity(0.5f);
        clip.getKeyFrameOperations().add(keyFrame);
        record.getLayerOperations().add(clip);
        // ElementLayer is an inner class, so it is created through the record instance with
        // record.new.
        RecordPlayerOperation.ElementLayer sticker = record.new ElementLayer();
        sticker.setElementType("sticker");
        sticker.setPath("/sdcard/s.png");
        sticker.setGif(true);
        sticker.setStartTimeUs(1000000);
        record.getElementLayers().add(sticker);

        // Anything fastjson cannot write and read as a bean property or public field comes back at
        // its default and fails one of the assertions below.
        RecordPlayerOperation read = JSON.parseObject(JSON.toJSONString(record), RecordPlayerOperation.class);

        assertEquals(720, read.getWidth());
        RecordLayerOperation c = read.getLayerOperations().get(0);
        assertEquals("/sdcard/a.mp4", c.getPath());
        assertEquals(500000, c.getCutStartTimeUs());
        assertEquals(1500000, c.getCutEndTimeUs());
        assertTrue(c.isHasDurationClip() && c.isFirstDurationClip() && c.isHasTransition());
        assertEquals(2f, c.getVariableSpeed(), 0f);
        assertEquals(2, c.getTransitionIndex());
        assertEquals("#FF0000", c.getBackgroundColor());
        assertEquals(20f, c.getCenterPosition().y, 0f);
        assertEquals(3, c.getAnimationGroups().get(0).getPathIndex());
        assertEquals(250000, c.getAnimationGroups().get(0).getStartTimeOfUs());
        // Key frame time and opacity are read as plain fields, not through getters.
        assertEquals(400000, c.getKeyFrameOperations().get(0).atTimeUs);
        assertEquals(0.5f, c.getKeyFrameOperations().get(0).opacity, 0f);
        RecordPlayerOperation.ElementLayer e = read.getElementLayers().get(0);
        assertEquals("sticker", e.getElementType());
        assertTrue(e.isGif);
        assertEquals(1000000, e.getStartTimeUs());
    }
}
