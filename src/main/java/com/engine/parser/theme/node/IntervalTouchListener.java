/*
 * Relays touch down and move coordinates to the owner's sketch and ends the stroke on up, in the
 * order the dispatcher delivers them.
 */
package com.engine.parser.theme.node;

import com.engine.parser.theme.TouchCallback;

class IntervalTouchListener extends TouchCallback {
	final IntervalNode owner;
	
	IntervalTouchListener(IntervalNode owner) {
		this.owner = owner;
	}
	
	@Override
	public void onUp(float x, float y) {
		// Lifting ends the stroke and ignores its coordinates.
		owner.sketch.touchUp();
	}

	@Override
	public void onMove(float x, float y) {
		owner.sketch.touchMove(x, y);
	}

	@Override
	public void onDown(float x, float y) {
		owner.sketch.touchDown(x, y);
	}
}
