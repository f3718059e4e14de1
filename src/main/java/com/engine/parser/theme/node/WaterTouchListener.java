/*
 * Passes the x and y of every touch down, move and up to the node's triggerWater.
 */
package com.engine.parser.theme.node;

import com.engine.parser.theme.TouchCallback;

class WaterTouchListener extends TouchCallback {

	final WaterRippleNode node;

	WaterTouchListener(WaterRippleNode node) {
		this.node = node;
	}

	@Override
	public void onUp(float x, float y) {
		node.triggerWater(x, y);
	}

	@Override
	public void onMove(float x, float y) {
		node.triggerWater(x, y);
	}

	@Override
	public void onDown(float x, float y) {
		node.triggerWater(x, y);
	}
}
