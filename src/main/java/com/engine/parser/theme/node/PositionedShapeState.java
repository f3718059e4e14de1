package com.engine.parser.theme.node;

import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.scene.shape.PlaneShape;

class PositionedShapeState extends PlaneShape {

	final PositionedNode owner;
	final float fixedWidth;
	final float fixedHeight;

	PositionedShapeState(PositionedNode positionedNode, float width, float height, float fixedWidth, float fixedHeight) {
		super(width, height);
		this.owner = positionedNode;
		this.fixedWidth = fixedWidth;
		this.fixedHeight = fixedHeight;
	}

	@Override
	public void onLayout() {
		super.onLayout();
		// When both fixed sizes are -1, each layout resizes to the screen and writes that size
		// back into the owner's width and height.
		if (this.fixedWidth == -1.0f && this.fixedHeight == -1.0f) {
			this.owner.width = Screen.width;
			this.owner.height = Screen.height;
			setSize(this.owner.width, this.owner.height);
		}
	}

}
