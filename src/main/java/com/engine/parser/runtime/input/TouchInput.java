/*
 * Keeps static fields with the action and position of the last MotionEvent recorded, and whether a
 * finger is down. Every action updates the position, but only down sets touching and only up or
 * cancel clears it, so moves leave it as it was.
 */
package com.engine.parser.runtime.input;

import android.view.MotionEvent;

/**
 * The last touch the host handed in, which the layers read each frame.
 */
public class TouchInput {
   private static int state = -1;
   private static float x;
   private static float y;
   private static boolean touching;

   public static void record(MotionEvent event) {
      state = event.getActionMasked();
      x = event.getX();
      y = event.getY();
      if(state == MotionEvent.ACTION_DOWN) {
         touching = true;
      } else if(state == MotionEvent.ACTION_UP || state == MotionEvent.ACTION_CANCEL) {
         touching = false;
      }

   }

   /**
    * The last touch's action, as MotionEvent gives it: 0 down, 1 up, 2 move, 3 cancel; -1 before
    * the first touch.
    */
   public static int getState() {
      return state;
   }

   public static float getX() {
      return x;
   }

   public static float getY() {
      return y;
   }

   public static boolean isTouching() {
      return touching;
   }
}
