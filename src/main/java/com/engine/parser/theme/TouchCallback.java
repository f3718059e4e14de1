/*
 * A handler for the down, move and up phases of a touch in theme nodes.
 */
package com.engine.parser.theme;

public abstract class TouchCallback {
	public abstract void onDown(float x, float y);

	public abstract void onMove(float x, float y);

	public abstract void onUp(float x, float y);
}
