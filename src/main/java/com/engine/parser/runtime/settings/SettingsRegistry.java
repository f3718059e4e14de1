/*
 * Holds one shared instance whose callback list receives each changed setting's key in
 * registration order. Callbacks stay until they are unregistered, so anything left registered
 * keeps hearing changes for the life of the process.
 */
package com.engine.parser.runtime.settings;

import java.util.ArrayList;

/**
 * The process-wide registry that the host tells of each changed setting.
 */
public class SettingsRegistry {
   private static final SettingsRegistry INSTANCE = new SettingsRegistry();
   private final ArrayList<SettingsCallback> callbacks = new ArrayList<SettingsCallback>();

   public static SettingsRegistry getInstance() {
      return INSTANCE;
   }

   public void register(SettingsCallback callback) {
      this.callbacks.add(callback);
   }

   public void unregister(SettingsCallback callback) {
      this.callbacks.remove(callback);
   }

   public void onSettingsChanged(String key) {
      for(SettingsCallback callback : this.callbacks) {
         callback.onSettingsChanged(key);
      }

   }
}
