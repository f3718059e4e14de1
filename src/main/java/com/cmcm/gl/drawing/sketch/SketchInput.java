/*
 * Adapts touch callbacks to Sketch's stroke methods, turning each screen point into bitmap
 * coordinates first, and commits the stroke on touch up.
 */
package com.cmcm.gl.drawing.sketch;

class SketchInput implements TouchListener {
    final Sketch sketch;

    SketchInput(Sketch sketch) {
        this.sketch = sketch;
    }

    @Override
    public void onTouchUp() {
        this.sketch.commitStroke();
    }

    // Screen coordinates are mapped into the bitmap, which is a quarter of the view size.
    @Override
    public void onTouchMove(float x, float y) {
        this.sketch.computeOffset();
        // With x 500 and offsetX 40 the bitmap x is 460 / 4 = 115; integer division truncates
        // toward zero, so points up to 3 pixels left of the offset become 0 and pass the bounds
        // check.
        int bitmapX = (int)(x - this.sketch.offsetX);
        bitmapX /= 4;
        int bitmapY = (int)(y - this.sketch.offsetY);
        bitmapY /= 4;
        this.sketch.extendStroke(bitmapX, bitmapY);
    }

    @Override
    public void onTouchDown(float x, float y) {
        // The offset is computed on the first event after each resize, since resize resets it.
        this.sketch.computeOffset();
        int bitmapX = (int)(x - this.sketch.offsetX);
        bitmapX /= 4;
        int bitmapY = (int)(y - this.sketch.offsetY);
        bitmapY /= 4;
        this.sketch.beginStroke(bitmapX, bitmapY);
    }
}
