/*
 * GroupNode calls onFrame once per draw, after its own shape and before its children.
 */
package com.engine.parser.theme.node;

public interface FrameListener {
	void onFrame();
}
