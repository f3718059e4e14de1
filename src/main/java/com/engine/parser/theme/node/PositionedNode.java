package com.engine.parser.theme.node;

import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.engine.parser.theme.EngineHost;

public class PositionedNode extends TexturedNode {
	public static final int ALIGN_END = -2;
	public static final int ALIGN_CENTER = -1;
	public static final int ALIGN_START = -1;

	protected PlaneShape shape;
	protected float height;
	protected float width;
	private boolean ready;

	public PositionedNode(EngineHost engine, float width, float height) {
		super(engine, null);
		ready = false;
		this.width = width;
		this.height = height;
		// The initial size and the fixed size are both the given size; -1 for both means size to
		// the screen on layout.
		this.shape = new PositionedShapeState(this, this.width, this.height, width, height);
		setShape(this.shape);
	}

}
