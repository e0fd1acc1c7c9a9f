/*
 * Checks the key-frame lines for position, opacity and scale. Values added out of time order are
 * kept sorted, and reads between two frames interpolate linearly. Reads before the first frame or
 * after the last hold that frame's value, and a second frame at an existing time replaces the
 * first.
 */
package com.galvavex.videoeditor.editvideo.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Key-frame values between, before and after the key frames of a clip.
 */
public class KeyFrameLineTest {

    @Test
    public void valuesInterpolateBetweenKeyFramesAndHoldOutside() {
        LSCoordinatePointLine points = new LSCoordinatePointLine();
        LSOpacityLine opacity = new LSOpacityLine();
        // added out of order: the lines keep time order
        assertEquals(0, points.addPoint(100f, 0f, 2000000));
        assertEquals(0, points.addPoint(0f, 50f, 0));
        opacity.addValue(0.2f, 2000000);
        opacity.addValue(1f, 0);

        // Halfway between t=0 (x 0, y 50, opacity 1) and t=2000000 (x 100, y 0, opacity 0.2): x =
        // 50, y = 25, opacity = 0.6.
        assertEquals(50f, points.getX(1000000), 0.001f);
        assertEquals(25f, points.getY(1000000), 0.001f);
        assertEquals(0.6f, opacity.getOpacity(1000000), 0.001f);
        // At -5 and at 9000000 the times fall outside both frames, so the values hold the first
        // and last frames' values.
        assertEquals(0f, points.getX(-5), 0f);
        assertEquals(100f, points.getX(9000000), 0f);
        assertEquals(0.2f, opacity.getOpacity(9000000), 0f);
    }

    @Test
    public void keyFrameAtSameTimeIsReplaced() {
        LSScaleValueLine scale = new LSScaleValueLine();
        scale.addValue(100f, 50f, 1000000);
        // The replacing frame reports index 0 and the list stays at one entry; with a single
        // frame, a read at time 0 also returns its height of 80.
        assertEquals(0, scale.addValue(200f, 80f, 1000000));
        assertEquals(1, scale.getScaleValueList().size());
        assertEquals(200f, scale.getScaleWidth(1000000), 0f);
        assertEquals(80f, scale.getScaleHeight(0), 0f);
    }
}
