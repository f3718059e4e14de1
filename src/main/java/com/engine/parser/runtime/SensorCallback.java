/*
 * A handler that receives each new sensor reading for the type it registered under.
 */
package com.engine.parser.runtime;

public abstract class SensorCallback {
   public abstract void onSensorChanged(float[] data);
}
