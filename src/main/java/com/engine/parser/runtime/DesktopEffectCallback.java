/*
 * A handler that the host calls when a desktop effect starts and ends.
 */
package com.engine.parser.runtime;

public abstract class DesktopEffectCallback {
   public abstract void onEffectStart();

   public abstract void onEffectEnd();
}
