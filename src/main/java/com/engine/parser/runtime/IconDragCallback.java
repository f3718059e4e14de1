/*
 * A handler the host calls when an icon drag starts and when it ends.
 */
package com.engine.parser.runtime;

public abstract class IconDragCallback {
   public abstract void onDragStart();

   public abstract void onDragEnd();
}
