package com.cmcm.gl.drawing.sketch;

class SketchInput implements TouchListener {
    final Sketch sketch;

    SketchInput(Sketch sketch) {
        this.sketch = sketch;
    }

    @Override
    public void onTouchUp() {
        // Lifting the finger hands the current stroke to the fading list.
        this.sketch.commitStroke();
    }

    // Screen coordinates are mapped into the bitmap, which is a quarter of the view size.
    @Override
    public void onTouchMove(float x, float y) {
        this.sketch.computeOffset();
        int s = (int)(x - (float)this.sketch.offsetX);
        // This 4 must match Sketch.scale. Integer division truncates toward zero, so -3 becomes 0
        // and points just left of or above the origin still pass inBounds.
        s /= 4;
        int ty = (int)(y - (float)this.sketch.offsetY);
        ty /= 4;
        this.sketch.endStroke((float)s, (float)ty);
    }

    @Override
    public void onTouchDown(float x, float y) {
        this.sketch.computeOffset();
        int s = (int)(x - (float)this.sketch.offsetX);
        s /= 4;
        int ty = (int)(y - (float)this.sketch.offsetY);
        ty /= 4;
        this.sketch.beginStroke((float)s, (float)ty);
    }
}
