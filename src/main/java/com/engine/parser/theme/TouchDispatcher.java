/*
 * Is itself a TouchCallback, so one dispatcher can be added to another, and it forwards each phase
 * to its callbacks in the order they were added. Callbacks are never removed. The index loop reads
 * the size on each pass, so a callback added during dispatch is also called.
 */
package com.engine.parser.theme;

import java.util.ArrayList;

/**
 * Hands each touch phase to every callback the theme's nodes added.
 */
public class TouchDispatcher extends TouchCallback {

	private final ArrayList<TouchCallback> callbacks = new ArrayList<TouchCallback>();

	public void addTouchCallback(TouchCallback callback) {
		this.callbacks.add(callback);
	}

	@Override
	public void onDown(float x, float y) {
		for (int i = 0; i < this.callbacks.size(); i++) {
			this.callbacks.get(i).onDown(x, y);
		}
	}

	@Override
	public void onMove(float x, float y) {
		for (int i = 0; i < this.callbacks.size(); i++) {
			this.callbacks.get(i).onMove(x, y);
		}
	}

	@Override
	public void onUp(float x, float y) {
		for (int i = 0; i < this.callbacks.size(); i++) {
			this.callbacks.get(i).onUp(x, y);
		}
	}
}
