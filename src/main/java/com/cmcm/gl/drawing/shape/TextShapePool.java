/*
 * Recycles TextShape objects in last-in, first-out order: release keeps a shape only while fewer
 * than ten are held, and acquire hands back the newest kept shape or builds a new one. Both
 * methods lock the pool, so threads may share it.
 */
package com.cmcm.gl.drawing.shape;

import java.util.ArrayList;

/**
 * Keeps released TextShapes for reuse, up to a small fixed number.
 */
class TextShapePool {
    private static final int CAPACITY = 10;
    private final ArrayList<TextShape> shapes = new ArrayList<TextShape>();

    synchronized TextShape acquire() {
        if (this.shapes.isEmpty()) {
            return new TextShape();
        }
        // Taking from the end of the list means no other element has to shift.
        return this.shapes.remove(this.shapes.size() - 1);
    }

    /**
     * Returns false when the pool is full and the shape is not kept.
     */
    synchronized boolean release(TextShape shape) {
        if (this.shapes.size() >= CAPACITY) {
            return false;
        }
        this.shapes.add(shape);
        return true;
    }
}
