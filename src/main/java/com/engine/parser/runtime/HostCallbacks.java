/*
 * Keeps the callback lists that EngineHost walks when it dispatches host events: one list per
 * kind, and one list per sensor type. EngineHost is in the same package and reads the fields
 * directly. register appends without checking, so a callback added twice is called twice.
 */
package com.engine.parser.runtime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The callbacks registered with the host, by kind; sensor callbacks by the sensor type they hear.
 */
public class HostCallbacks {
   final ArrayList<IconDragCallback> iconDrag = new ArrayList<IconDragCallback>();
   final ArrayList<DesktopEffectCallback> desktopEffect = new ArrayList<DesktopEffectCallback>();
   final ArrayList<TouchCallback> touch = new ArrayList<TouchCallback>();
   final ArrayList<ClickCallback> click = new ArrayList<ClickCallback>();
   final HashMap<Integer, ArrayList<SensorCallback>> sensor = new HashMap<Integer, ArrayList<SensorCallback>>();

   public void register(IconDragCallback callback) {
      this.iconDrag.add(callback);
   }

   public void register(DesktopEffectCallback callback) {
      this.desktopEffect.add(callback);
   }

   public void register(TouchCallback callback) {
      this.touch.add(callback);
   }

   public void register(ClickCallback callback) {
      this.click.add(callback);
   }

   public void register(SensorCallback callback, int sensorType) {
      // The list for a sensor type is made on its first registration and stays in the map, even
      // when empty, after its callbacks are unregistered.
      if(!this.sensor.containsKey(sensorType)) {
         this.sensor.put(sensorType, new ArrayList<SensorCallback>());
      }

      this.sensor.get(sensorType).add(callback);
   }

   /**
    * Removes the callback from every kind and sensor type it was registered under.
    */
   public void unregister(Object callback) {
      // Taking Object lets one call cover every kind. List.remove drops only the first equal entry
      // in each list and does nothing where the callback is absent.
      this.iconDrag.remove(callback);
      this.desktopEffect.remove(callback);
      this.touch.remove(callback);
      this.click.remove(callback);
      for(ArrayList<SensorCallback> listeners : this.sensor.values()) {
         listeners.remove(callback);
      }
   }
}
