/*
 * A handler for the down, move and up phases of a touch, each with its position.
 */
package com.engine.parser.runtime;

public abstract class TouchCallback {
   public abstract void onTouchDown(float x, float y);

   public abstract void onTouchMove(float x, float y);

   public abstract void onTouchUp(float x, float y);
}
