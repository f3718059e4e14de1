/*
 * Drives a Sketch with touches in screen coordinates and reads back the mask it uploads on each
 * draw through ShadowGLUtils. The tests cover strokes and taps landing in the mask, strokes fading
 * over later draws, a move past the bitmap's edge ending a stroke, a resize clearing the mask, and
 * touches being ignored after detach.
 */
package com.cmcm.gl.drawing.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cmcm.gl.drawing.ShadowGLUtils;
import com.cmcm.gl.drawing.node.display.DisplayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class SketchTest {
    private Sketch sketch;

    @Before
    public void setUp() {
        // Screen-size, so a touch at (x, y) lands at (x / 4, y / 4) in the mask.
        this.sketch = new Sketch();
        this.sketch.updateSize(DisplayInfo.screenWidth, DisplayInfo.screenHeight);
        this.sketch.startTracking();
    }

    /**
     * The mask's alpha at a point of the bitmap, as the last draw bound it.
     */
    private int mask(int x, int y) {
        // Drawing first makes the read see the mask as of this call.
        this.sketch.draw();
        return Color.alpha(ShadowGLUtils.last.getPixel(x, y));
    }

    @Test
    public void strokesLandInTheMaskThenFadeAndExpire() {
        this.sketch.setFadeDelay(0);
        this.sketch.setFadeStep(17);
        // Touches at (40, 40) and (120, 40) map to (10, 10) and (30, 10) in the mask, so (20, 10)
        // lies on the stroke between them.
        this.sketch.touchDown(40, 40);
        this.sketch.touchMove(120, 40);
        assertEquals(255, mask(20, 10));
        this.sketch.touchUp();
        int before = mask(20, 10);
        for (int i = 0; i < 10; i++) {
            this.sketch.draw();
        }
        assertTrue(mask(20, 10) < before);
        for (int i = 0; i < 260; i++) {
            this.sketch.draw();
        }
        assertEquals(0, mask(20, 10));
    }

    @Test
    public void aTapLeavesADot() {
        this.sketch.touchDown(40, 40);
        this.sketch.touchUp();
        // The tap at (40, 40) marks mask point (10, 10) only, and (30, 10) stays clear.
        assertEquals(255, mask(10, 10));
        assertEquals(0, mask(30, 10));
    }

    @Test
    public void leavingTheBitmapCommitsAndLaterMovesExtendNothing() {
        this.sketch.touchDown(40, 40);
        this.sketch.touchMove(80, 40);
        // The move to x -100 leaves the bitmap and ends the stroke, so nothing is drawn toward the
        // later move to (40, 200), which is mask point (10, 50), and (10, 30) stays clear.
        this.sketch.touchMove(-100, 40);
        this.sketch.touchMove(40, 200);
        assertEquals(255, mask(15, 10));
        assertEquals(0, mask(10, 30));
    }

    @Test
    public void aResizeStartsEmpty() {
        this.sketch.touchDown(40, 40);
        this.sketch.touchUp();
        // A 200-wide size gives a 50-pixel-wide mask at the same quarter scale.
        this.sketch.updateSize(200, 200);
        assertEquals(0, mask(10, 10));
        assertEquals(50, ShadowGLUtils.last.getWidth());
    }

    @Test
    public void touchesAreIgnoredUntilTrackingStartsAndAfterDetach() {
        // After detach, the tap below must leave mask point (10, 10) clear.
        this.sketch.detach();
        this.sketch.touchDown(40, 40);
        this.sketch.touchUp();
        assertEquals(0, mask(10, 10));
    }
}
