package com.engine.parser.theme.node;

import com.cmcm.gl.engine.GLEngine;
import com.engine.parser.theme.EngineHost;
import com.engine.parser.theme.image.ImageShapeFactory;

public class ImageNode extends TexturedNode {

	/**
	 * The shape is built from a resource id here, and from a name through the engine below.
	 */
	public ImageNode(EngineHost engine, int resId) {
		super(engine);
		setShape(ImageShapeFactory.create(GLEngine.getInstance().getContext(), resId));
	}

	public ImageNode(EngineHost engine, String resName) {
		super(engine);
		setShape(ImageShapeFactory.create(engine, resName));
	}
}
