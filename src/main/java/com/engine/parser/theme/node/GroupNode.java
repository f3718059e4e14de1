/*
 * Holds an ordered list of child widgets and draws, hit-tests and bounds them as one unit. draw
 * renders the group's own shape, then the optional frame listener, then each child in list order,
 * all inside one matrix push and pop, so children inherit the group's transform. hitTest tries the
 * group before its children, and updateBounds unions the children's bounds shifted by their
 * positions. The add and remove methods keep the list and each child's parent link, set through
 * attachTo, in step.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.engine.log.ErrorLog;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.engine.scene.shape.Node3D;
import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.engine.parser.theme.EngineHost;

import java.util.ArrayList;

public class GroupNode extends Widget {

	private ArrayList<Widget> children = new ArrayList<Widget>();
	private FrameListener listener;

	public GroupNode(EngineHost engine) {
		super(engine, new Shape3D());
	}

	@Override
	public Widget hitTest(float x, float y) {
		// A hit on the group's own shape wins; otherwise the first child in list order that
		// reports a hit is returned, or null if none does.
		Widget target = super.hitTest(x, y);
		if (target == null) {
			for (int i = 0; i < children.size(); i++) {
				target = children.get(i).hitTest(x, y);
				if (target != null) {
					return target;
				}
			}
			return null;
		}
		return target;
	}

	public Widget removeChildAt(int index) {
		// An out-of-range index throws from ArrayList before any parent link is cleared.
		Widget child = children.remove(index);
		if (child != null) {
			child.attachTo(null);
		}
		return child;
	}
	
	@Override
	public void updateBounds() {
		// NaN marks a bound that no child has set yet
		float xMin = Float.NaN;
		float yMin = Float.NaN;
		float zMin = Float.NaN;
		float xMax = Float.NaN;
		float yMax = Float.NaN;
		float zMax = Float.NaN;
		for (int i = 0; i < children.size(); i++) {
			Widget child = children.get(i);
			// Each bound is the child's local extent shifted by its position; for example minX -10
			// at position x 50 contributes 40.
			Node3D childBounds = child.getShape();
			if (childBounds != null) {
				if (!childBounds.hasBounds()) {
					childBounds.computeBounds();
				}
				if (Float.isNaN(xMin)) {
					xMin = childBounds.getMinX() + childBounds.getPosition().x;
				} else {
					xMin = Math.min(xMin, childBounds.getMinX() + childBounds.getPosition().x);
				}
				if (Float.isNaN(yMin)) {
					yMin = childBounds.getMinY() + childBounds.getPosition().y;
				} else {
					yMin = Math.min(yMin, childBounds.getMinY() + childBounds.getPosition().y);
				}
				if (Float.isNaN(zMin)) {
					zMin = childBounds.getMinZ() + childBounds.getPosition().z;
				} else {
					zMin = Math.min(zMin, childBounds.getMinZ() + childBounds.getPosition().z);
				}
				if (Float.isNaN(xMax)) {
					xMax = childBounds.getMaxX() + childBounds.getPosition().x;
				} else {
					xMax = Math.max(xMax, childBounds.getMaxX() + childBounds.getPosition().x);
				}
				if (Float.isNaN(yMax)) {
					yMax = childBounds.getMaxY() + childBounds.getPosition().y;
				} else {
					yMax = Math.max(yMax, childBounds.getMaxY() + childBounds.getPosition().y);
				}
				if (Float.isNaN(zMax)) {
					zMax = childBounds.getMaxZ() + childBounds.getPosition().z;
				} else {
					zMax = Math.max(zMax, childBounds.getMaxZ() + childBounds.getPosition().z);
				}
			}
		}
		// With no children, or none with a shape, all six values are still NaN when passed on.
		renderable.setBounds(xMin, yMin, zMin, xMax, yMax, zMax);
	}

	public void setListener(FrameListener listener) {
		this.listener = listener;
	}

	public void addChild(Widget child) {
		if (child.getParent() != null) {
			// The add still goes ahead after the report.
			ErrorLog.report(this, "addChild error , target parent is not null :" + child.getParent());
		}
		children.add(child);
		child.attachTo(this);
	}

	public void addChildAt(Widget child, int index) {
		// Unlike addChild, this skips the existing-parent check.
		children.add(index, child);
		child.attachTo(this);
	}

	@Override
	public void draw() {
		if (visible) {
			onUpdate();
			MatrixStack.push();
			if (preDrawAction != null) {
				preDrawAction.run();
			}
			if (customDraw != null) {
				customDraw.run();
			} else if (renderable.getAlpha() != 0.0f) {
				renderable.render();
			} else {
				MatrixStack.pop();
				return;
			}
			// Applied after the group's own shape is drawn, so only the listener and the children
			// draw under the combined matrix.
			MatrixStack.multiply(getMatrix(), renderable.getModelMatrix());
			// Only one listener is held; a continuous-mode WaterRippleNode installs itself here,
			// so its onFrame runs before the children draw.
			if (listener != null) {
				listener.onFrame();
			}
			for (int i = 0; i < children.size(); i++) {
				children.get(i).draw();
			}
			MatrixStack.pop();
			endDraw();
		}
	}

	public boolean removeChild(Widget child) {
		// Removes the first equal entry, and clears the parent link only if something was removed.
		boolean removed = children.remove(child);
		if (removed) {
			child.attachTo(null);
		}
		return removed;
	}

	public void detachFromParent() {
		if (parent != null) {
			// removeChild also calls attachTo(null) on this widget before the field is cleared
			// here.
			parent.removeChild(this);
			parent = null;
		}
	}
}
