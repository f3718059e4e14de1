/*
 * Gives each theme node a shape to draw, a parent group, its own script scope and the name of its
 * script object. Attributes from the theme model set the name, position, visibility, alpha and
 * depth flag. onStart then binds the script object and makes a WidgetTouchListener when the object
 * has touch handlers. Each frame, draw lays the shape out, lets subclasses update and renders
 * between a matrix push and pop. hitTest uses the same shape's bounds and position to pick touch
 * targets. onUpdate, endDraw and release are empty hooks for subclasses.
 */
package com.engine.parser.theme.node;

import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.cmcm.gl.engine.types.Vector3;
import com.cmcm.gl.render.RenderContext;
import com.engine.parser.runtime.TouchCallback;
import com.engine.parser.theme.EngineHost;

import java.util.Map;

import theme_engine.script.CommandParser.Value;
import theme_engine.script.ScriptEngine;

/**
 * The base of every theme node: a shape drawn each frame, its place in the tree, and the script
 * object that it is bound to.
 */
public class Widget {

	public static final String KEY_NAME = "name";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_Z = "z";
	public static final String KEY_VISIBLE = "visible";
	public static final String KEY_ALPHA = "alpha";
	public static final String KEY_DEPTH = "depth";

	protected final EngineHost host;
	protected Shape3D renderable;
	protected GroupNode parent;
	protected boolean visible = true;
	public ActionCallback preDrawAction;
	public EventCallback customDraw;
	protected final ScriptEngine script;
	protected final int scriptScope;
	protected String scriptObject;
	private String name;
	private boolean depth;
	private TouchCallback touchListener;
	/**
	 * Starts as the identity matrix. getMatrix hands out this array itself, so a caller that
	 * writes to it changes the widget's matrix.
	 */
	private final float[] matrix = new float[16];

	public Widget(EngineHost host) {
		this(host, null);
	}

	public Widget(EngineHost host, Shape3D shape) {
		this.host = host;
		this.renderable = shape;
		this.script = host.getScriptEngine();
		// Each widget gets its own scope id from the shared engine, and WidgetTouchListener writes
		// its variables into that scope.
		this.scriptScope = this.script.newScriptId();
		Matrix.setIdentityM(this.matrix, 0);
	}

	/**
	 * Values are the theme's strings; a number that does not parse throws.
	 */
	public static Widget applyCommonAttributes(Map modelAttrs, Widget widget) {
		if (modelAttrs.containsKey(KEY_NAME)) {
			widget.name = (String) modelAttrs.get(KEY_NAME);
		}
		// The position is the shape's own vector and is changed in place, so the shape must be set
		// before this is called.
		Vector3 position = widget.renderable.getPosition();
		if (modelAttrs.containsKey(KEY_X)) {
			position.x = Float.parseFloat((String) modelAttrs.get(KEY_X));
		}
		if (modelAttrs.containsKey(KEY_Y)) {
			position.y = Float.parseFloat((String) modelAttrs.get(KEY_Y));
		}
		if (modelAttrs.containsKey(KEY_Z)) {
			position.z = Float.parseFloat((String) modelAttrs.get(KEY_Z));
		}
		if (modelAttrs.containsKey(KEY_VISIBLE)) {
			widget.visible = Boolean.parseBoolean((String) modelAttrs.get(KEY_VISIBLE));
		}
		if (modelAttrs.containsKey(KEY_ALPHA)) {
			widget.renderable.setAlpha(Float.parseFloat((String) modelAttrs.get(KEY_ALPHA)));
		}
		if (modelAttrs.containsKey(KEY_DEPTH)) {
			widget.depth = Boolean.parseBoolean((String) modelAttrs.get(KEY_DEPTH));
		}
		return widget;
	}

	/**
	 * Binds the widget to its script object, "parent.name", and listens for touches when that
	 * object defines a touch handler.
	 */
	public void onStart(String parentProperty) {
		// With name "button" and parent "sea" this gives "sea.button"; a null parent leaves the
		// bare name.
		this.scriptObject = parentProperty == null ? this.name : parentProperty + "." + this.name;
		// Any one of the three handlers is enough to make the widget a touch target; without any
		// of them touchListener stays null and hitTest never returns this widget.
		if (this.script.hasFunction(this.scriptObject, "onTouchDown") || this.script.hasFunction(this.scriptObject, "onTouchMove") || this.script.hasFunction(this.scriptObject, "onTouchUp")) {
			this.touchListener = new WidgetTouchListener(this);
		}
	}

	public void draw() {
		// A hidden widget skips layout, onUpdate and endDraw as well, not only rendering.
		if (visible) {
			refresh();
			onUpdate();
			// The push and pop enclose preDrawAction, so any matrix change it makes applies to
			// this widget's drawing only.
			MatrixStack.push();
			if (preDrawAction != null) {
				preDrawAction.run();
			}
			// customDraw replaces rendering entirely and runs even at zero alpha; without it, a
			// fully transparent shape is not rendered.
			if (customDraw != null) {
				customDraw.run();
			} else if (renderable.getAlpha() != 0.0f) {
				renderable.render();
			}
			MatrixStack.pop();
			endDraw();
		}
	}

	public void draw(RenderContext context) {
		draw();
	}

	public void refresh() {
		renderable.onLayout();
	}

	public void onUpdate() {
	}

	public void endDraw() {
	}

	public float[] getMatrix() {
		return this.matrix;
	}

	/**
	 * This widget when it is visible, listens for touches and (x, y) lies within its shape's
	 * bounds moved by its position.
	 */
	public Widget hitTest(float x, float y) {
		if (!visible || this.touchListener == null) {
			return null;
		}
		// Bounds are computed on the first hit test that finds none.
		if (!renderable.hasBounds()) {
			updateBounds();
		}
		Vector3 position = renderable.getPosition();
		// Bounds are in the shape's own space, and the position shifts them: a shape spanning -50
		// to 50 placed at x 200 covers x from 150 to 250, both edges included.
		if (x >= renderable.getMinX() + position.x && x <= renderable.getMaxX() + position.x
				&& y >= renderable.getMinY() + position.y && y <= renderable.getMaxY() + position.y) {
			return this;
		}
		return null;
	}

	public void updateBounds() {
		renderable.computeBounds();
	}

	/**
	 * Null for a command that no node knows.
	 */
	public Value invokeCommand(String command, Value... argList) {
		return null;
	}

	public void release() {
	}

	public void dispose() {
		// dispose only calls release, so subclasses free their resources by overriding release.
		release();
	}

	public boolean needsDepthClear() {
		return this.depth;
	}

	public String getName() {
		return this.name;
	}

	public TouchCallback getTouchListener() {
		return this.touchListener;
	}

	public Shape3D getShape() {
		return renderable;
	}

	public void setShape(Shape3D shape) {
		this.renderable = shape;
	}

	public GroupNode getParent() {
		return parent;
	}

	public void attachTo(GroupNode parent) {
		this.parent = parent;
	}
}
