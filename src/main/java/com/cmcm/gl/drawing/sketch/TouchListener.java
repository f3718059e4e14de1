/*
 * Callbacks for the three phases of a touch; up carries no position.
 */
package com.cmcm.gl.drawing.sketch;

/**
 * Receives the touches that a TouchDispatcher passes on.
 */
interface TouchListener {
    void onTouchDown(float x, float y);

    void onTouchMove(float x, float y);

    void onTouchUp();
}
