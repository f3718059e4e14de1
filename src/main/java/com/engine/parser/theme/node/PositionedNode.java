package com.engine.parser.theme.node;

import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.engine.parser.theme.EngineHost;

public class PositionedNode extends TexturedNode {
	public static final int ALIGN_END = -2;
	public static final int ALIGN_CENTER = -1;
	public static final int ALIGN_START = -1;

	protected PlaneShape shape;
	protected float originY;
	protected float originX;
	private boolean ready;

	public PositionedNode(EngineHost engine, float originX, float originY) {
		super(engine, null);
		ready = false;
		this.originX = originX;
		this.originY = originY;
		// The initial size and the fixed size are both the given origin; -1 for both means size to
		// the screen on layout.
		this.shape = new PositionedShapeState(this, this.originX, this.originY, originX, originY);
		setShape(this.shape);
	}

}
