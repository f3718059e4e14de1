/*
 * Gates touches on a flag: down, move and up reach the listener only after start and before stop,
 * and only while a listener is set. Events outside that window are dropped, not queued, and
 * setListener may be called before or after start.
 */
package com.cmcm.gl.drawing.sketch;

/**
 * Hands touches to its listener, only between start and stop.
 */
class TouchDispatcher {
    private TouchListener listener;
    private boolean started;

    void setListener(TouchListener listener) {
        this.listener = listener;
    }

    void start() {
        this.started = true;
    }

    void stop() {
        this.started = false;
    }

    void down(float x, float y) {
        if (this.started && this.listener != null) {
            this.listener.onTouchDown(x, y);
        }
    }

    void move(float x, float y) {
        if (this.started && this.listener != null) {
            this.listener.onTouchMove(x, y);
        }
    }

    void up() {
        if (this.started && this.listener != null) {
            this.listener.onTouchUp();
        }
    }
}
