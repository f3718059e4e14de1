/*
 * A Sketch that, on its owner's first layout only, sizes itself to the screen when the owner's
 * width and height are both -1.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.drawing.sketch.Sketch;
import com.cmcm.gl.engine.scene.screen.Screen;

class IntervalTimer extends Sketch {
	final IntervalNode owner;
	
	IntervalTimer(IntervalNode owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLayout() {
		super.onLayout();
		if (!owner.started) {
			owner.started = true;
			if (owner.width == PositionedNode.ALIGN_START 
					&& owner.height == PositionedNode.ALIGN_CENTER) {
				updateSize(Screen.width, Screen.height);
			}
		}
	}
}
