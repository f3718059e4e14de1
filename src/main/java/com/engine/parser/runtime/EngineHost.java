/*
 * Fans host events out to the callbacks kept in one HostCallbacks, and owns the script engine that
 * the layers share. A touch is first written into TouchInput's static record and then goes through
 * dispatchTouch, which subclasses override to add more listeners. The other on methods loop over
 * the matching callback list directly. Sensor readings reach only the callbacks registered for
 * that sensor type, and every loop runs in registration order.
 */
package com.engine.parser.runtime;

import android.view.MotionEvent;

import com.engine.parser.runtime.input.TouchConfig;
import com.engine.parser.runtime.input.TouchInput;

import java.util.ArrayList;

import theme_engine.script.ScriptEngine;

/**
 * What the layers stand on: the script engine, and the callbacks that the host's events reach.
 * The host hands each event in through one of the on methods below.
 */
public class EngineHost {
   private final ScriptEngine scriptEngine = new ScriptEngine();
   private final HostCallbacks callbacks = new HostCallbacks();

   public ScriptEngine getScriptEngine() {
      return this.scriptEngine;
   }

   public HostCallbacks getCallbacks() {
      return this.callbacks;
   }

   public void onTouchEvent(MotionEvent event) {
      // Recording comes before dispatch, so a callback that reads TouchInput sees this event's
      // action and position.
      TouchInput.record(event);
      this.dispatchTouch(event.getActionMasked(), event.getX(), event.getY());
   }

   /**
    * Moves reach the callbacks only while TouchConfig.touchMoveEnabled is set.
    */
   protected void dispatchTouch(int action, float x, float y) {
      for(TouchCallback callback : this.callbacks.touch) {
         // Actions other than down, move and up, such as cancel, reach no callback here, though
         // TouchInput has still recorded them.
         if(action == MotionEvent.ACTION_DOWN) {
            callback.onTouchDown(x, y);
         } else if(action == MotionEvent.ACTION_MOVE && TouchConfig.touchMoveEnabled) {
            callback.onTouchMove(x, y);
         } else if(action == MotionEvent.ACTION_UP) {
            callback.onTouchUp(x, y);
         }
      }
   }

   public void onClick(float x, float y) {
      for(ClickCallback callback : this.callbacks.click) {
         callback.onClick(x, y);
      }
   }

   public void onSensorChanged(int sensorType, float[] values) {
      // No list exists for a sensor type that nobody registered for, so the null check drops those
      // readings.
      ArrayList<SensorCallback> listeners = this.callbacks.sensor.get(sensorType);
      if(listeners != null) {
         for(SensorCallback callback : listeners) {
            callback.onSensorChanged(values);
         }
      }
   }

   public void onIconDragStart() {
      for(IconDragCallback callback : this.callbacks.iconDrag) {
         callback.onDragStart();
      }
   }

   public void onIconDragEnd() {
      for(IconDragCallback callback : this.callbacks.iconDrag) {
         callback.onDragEnd();
      }
   }

   public void onDesktopEffectStart() {
      for(DesktopEffectCallback callback : this.callbacks.desktopEffect) {
         callback.onEffectStart();
      }
   }

   public void onDesktopEffectEnd() {
      for(DesktopEffectCallback callback : this.callbacks.desktopEffect) {
         callback.onEffectEnd();
      }
   }
}
