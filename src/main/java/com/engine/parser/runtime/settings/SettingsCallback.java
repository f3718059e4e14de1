/*
 * A handler told the key of each setting the registry reports as changed.
 */
package com.engine.parser.runtime.settings;

public interface SettingsCallback {
   void onSettingsChanged(String key);
}
