/*
 * A Path that also records its points and carries its own fade state. Sketch creates it, calls
 * startAt on touch down and extendTo for each move, and calls fade once per frame the stroke is
 * drawn.
 */
package com.cmcm.gl.drawing.sketch;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

class Stroke extends Path implements Serializable {
    final Sketch sketch;
    /**
     * Runs from 255, fully opaque, down to 0, at which point Sketch drops the stroke.
     */
    public int alpha;
    private int fadeCounter;
    private int delayCounter;
    /**
     * Only the first entry is read, by drawDot.
     */
    private ArrayList<float[]> points;

    public Stroke(Sketch sketch) {
        this.alpha = 255;
        this.fadeCounter = 0;
        this.delayCounter = 0;
        this.points = new ArrayList<float[]>();
        this.sketch = sketch;
    }

    // After the delay, lowers the alpha by one every fadeStep frames.
    public void fade() {
        // With defaults 120 and 5, the delay lasts 121 frames, then 255 steps of 5 frames take
        // 1275 more frames to reach 0.
        if(this.delayCounter > this.sketch.fadeDelay) {
            ++this.fadeCounter;
            if(this.fadeCounter % this.sketch.fadeStep == 0) {
                --this.alpha;
                if(this.alpha < 0) {
                    this.alpha = 0;
                }
            }
        } else {
            ++this.delayCounter;
        }

    }

    public void startAt(float x, float y) {
        super.moveTo(x, y);
        this.addPoint(new float[]{x, y});
    }

    public void addPoint(float[] point) {
        this.points.add(point);
    }

    public void drawDot() {
        if(this.points.size() > 0) {
            float[] first = this.points.get(0);
            // The line runs from the current path point to one pixel right and below the first
            // point, giving a tap a visible length.
            this.extendTo(first[0] + 1.0F, first[1] + 1.0F);
        }

    }

    public void extendTo(float x, float y) {
        super.lineTo(x, y);
        this.addPoint(new float[]{x, y});
    }
}
