/*
 * Textured node whose shape is a SegmentedShape built from the given size and the row and column
 * counts.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.engine.scene.shape.SegmentedShape;
import com.engine.parser.theme.EngineHost;

public class TextureSprite extends TexturedNode {
	
	public TextureSprite(EngineHost engine, float size, int row, int column) {
		super(engine, new SegmentedShape(size, row, column));
	}

}
