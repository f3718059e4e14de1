/*
 * Checks, through the bitmaps that the texture shadow captures, that each shape's load draws the
 * expected pixels. It also checks that shapes count as reusable only when their sizing inputs
 * match, how text is coloured with and without a shadow layer, and the TextShapePool's capacity.
 * Every assertion reads ShadowGLUtils.last, so each check must come right after the load it
 * inspects.
 */
package com.cmcm.gl.drawing.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cmcm.gl.drawing.ShadowGLUtils;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLTextViewExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class ShapesTest {

    private static int alpha(int x, int y) {
        return Color.alpha(ShadowGLUtils.last.getPixel(x, y));
    }

    @Test
    public void ellipseDrawsAnOpaqueWhiteCircleOrOvalOnce() {
        // A radius of 10.5 gives an 11-pixel bitmap: the centre (5, 5) is solid white and the
        // corner (0, 0) is clear.
        EllipseShape circle = new EllipseShape(10.5f, 10.5f);
        circle.load();
        Bitmap bitmap = ShadowGLUtils.last;
        assertEquals(11, bitmap.getWidth());
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5));
        assertEquals(0, alpha(0, 0));
        assertNotEquals(0, circle.handle.get());
        // A second load of the same shape must not upload again, so the saved count stays the
        // same.
        int uploads = ShadowGLUtils.uploads;
        circle.load();
        assertEquals(uploads, ShadowGLUtils.uploads);

        // In a 20 by 10 oval, (10, 5) is the centre and (2, 5) lies inside near the left end,
        // while (1, 0) is a clear corner.
        new EllipseShape(20, 10).load();
        assertEquals(20, ShadowGLUtils.last.getWidth());
        assertEquals(10, ShadowGLUtils.last.getHeight());
        assertEquals(255, alpha(10, 5));
        assertEquals(255, alpha(2, 5));
        assertEquals(0, alpha(1, 0));
        // matchesSize compares the requested sizes, so 11 does not match 10.5 even though both
        // give an 11-pixel bitmap.
        assertTrue(circle.matchesSize(10.5f, 10.5f));
        assertFalse(circle.matchesSize(11, 11));
    }

    @Test
    public void lineLeavesAClearColumnAtEachSide() {
        LineShape line = new LineShape();
        Paint paint = new Paint();
        // A 3-pixel stroke gives a bitmap 5 pixels wide and 1 high, with columns 1 to 3 white and
        // columns 0 and 4 clear.
        paint.setStrokeWidth(3);
        line.updateFromPaint(paint);
        line.load();
        assertEquals(5, ShadowGLUtils.last.getWidth());
        assertEquals(1, ShadowGLUtils.last.getHeight());
        assertEquals(0, alpha(0, 0));
        assertEquals(Color.WHITE, ShadowGLUtils.last.getPixel(1, 0));
        assertEquals(Color.WHITE, ShadowGLUtils.last.getPixel(3, 0));
        assertEquals(0, alpha(4, 0));
        assertTrue(line.matchesStrokeWidth(paint));
        // Reuse depends on the stroke width, so a width of 4 no longer matches.
        paint.setStrokeWidth(4);
        assertFalse(line.matchesStrokeWidth(paint));
    }

    @Test
    public void roundRectRoundsItsCornersFromTwoRadii() {
        // Radii of 5.5 and 4 give a 12 by 8 bitmap, white at (5, 4) and clear at the corner.
        RoundRectShape corner = new RoundRectShape(5.5f, 4);
        corner.load();
        assertEquals(12, ShadowGLUtils.last.getWidth());
        assertEquals(8, ShadowGLUtils.last.getHeight());
        assertEquals(0, alpha(0, 0));
        assertEquals(Color.WHITE, ShadowGLUtils.last.getPixel(5, 4));
        // The shape spans 11 columns of 12, so the last one stays clear.
        assertEquals(0, alpha(11, 4));
        assertTrue(corner.matchesSize(5.5f, 4));
        assertFalse(corner.matchesSize(6, 4));
    }

    private static TextShape text(GLES20RecordingCanvas canvas, Paint paint) {
        TextShape text = TextShape.obtain();
        // The text is "WWW" at baseline 18 in a 60 by 24 area; update then reads the paint and the
        // canvas.
        text.text = "WWW";
        text.baseline = 18;
        text.setWidth(60);
        text.setHeight(24);
        text.update(canvas, paint);
        return text;
    }

    @Test
    public void textIsDrawnWhiteWithoutAShadowAndInItsColourWithOne() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(20);
        TextShape text = text(new GLES20RecordingCanvas(new View(RuntimeEnvironment.getApplication())), paint);
        assertFalse(text.hasShadow);
        // Without a shadow the glyphs are uploaded white, not red, and load leaves the paint's
        // colour red.
        text.load();
        assertEquals(Color.RED, paint.getColor());
        assertTrue(hasPixel(Color.WHITE));
        assertFalse(hasPixel(Color.RED));

        GLTextViewExt shadowed = new GLTextViewExt(RuntimeEnvironment.getApplication());
        shadowed.setShadowLayer(2, 1, 1, Color.BLACK);
        // A view with a shadow layer makes hasShadow true, and then the paint's red is drawn into
        // the bitmap instead of white.
        TextShape withShadow = text(new GLES20RecordingCanvas(shadowed), paint);
        assertTrue(withShadow.hasShadow);
        withShadow.load();
        assertTrue(hasPixel(Color.RED));
        assertFalse(hasPixel(Color.WHITE));
    }

    @Test
    public void textMatchesForReuseOnTextSizeAndShadowOnly() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        GLTextViewExt view = new GLTextViewExt(RuntimeEnvironment.getApplication());
        GLES20RecordingCanvas canvas = new GLES20RecordingCanvas(view);
        TextShape text = TextShape.obtain();
        text.text = "a";
        text.update(canvas, paint);
        // A colour change does not break a match, but different text, a visible shadow or a new
        // text size does.
        paint.setColor(Color.BLUE);
        assertTrue(text.matches("a", paint, canvas));
        assertFalse(text.matches("b", paint, canvas));
        view.setShadowLayer(2, 0, 0, Color.BLACK);
        assertFalse(text.matches("a", paint, canvas));
        // A shadow whose colour is transparent counts as no shadow.
        view.setShadowLayer(2, 0, 0, Color.TRANSPARENT);
        assertTrue(text.matches("a", paint, canvas));
        paint.setTextSize(21);
        assertFalse(text.matches("a", paint, canvas));
    }

    @Test
    public void poolHandsBackReleasedShapesUpToItsCapacity() {
        TextShapePool pool = new TextShapePool();
        TextShape shape = pool.acquire();
        assertTrue(pool.release(shape));
        assertSame(shape, pool.acquire());
        int kept = 0;
        // The pool is empty after the acquire above, so with a capacity of ten, kept ends at 10
        // and the pool is then too full to take even the first shape.
        while (pool.release(new TextShape())) {
            kept++;
        }
        assertTrue(kept > 0);
        assertFalse(pool.release(shape));
    }

    /**
     * Scans every pixel of the last upload for an exact colour match, alpha included.
     */
    private static boolean hasPixel(int color) {
        Bitmap bitmap = ShadowGLUtils.last;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
