/*
 * A handler that the host calls with the position of each click.
 */
package com.engine.parser.runtime;

public abstract class ClickCallback {
   public abstract void onClick(float x, float y);
}
