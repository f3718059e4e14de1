/*
 * Drives a WaterShape ripple effect in one of two modes. The sized constructor gives immediate
 * mode, which only sizes the shape; the no-argument constructor gives continuous mode, where the
 * shape reads a texture whose id comes from an off-screen framebuffer. In continuous mode attachTo
 * makes this node its parent's frame listener, so onFrame runs before the parent's children draw:
 * it binds the framebuffer and swaps in screen-space matrices, saving the old state. onUpdate
 * later restores that state and points the water texture at the framebuffer's texture. Touches and
 * the triggerWater command both call the shape's trigger.
 */
package com.engine.parser.theme.node;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.framebuffer.FrameBuffer;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.engine.scene.effect.WaterShape;
import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.EngineHost;

import java.util.Map;

import theme_engine.script.CommandParser.Value;

public class WaterRippleNode extends TexturedNode implements FrameListener {

	public static final int MODE_IMMEDIATE = 0;
	public static final int MODE_CONTINUOUS = 1;

	public static final String KEY_ON_TOUCH = "onTouch";
	public static final String KEY_DAMPING = "damping";
	public static final String KEY_DISPLACEMENT = "displacement";
	public static final String KEY_TICK = "tick";
	public static final String KEY_TRIGGER_WATER = "triggerWater";

	public static WaterRippleNode applyAttributes(Map modelAttrs, WaterRippleNode newNode) {
		TexturedNode.applyAttributes(modelAttrs, newNode);
		// Each of damping, displacement and tick that is given is applied; a non-numeric value
		// throws NumberFormatException.
		if (modelAttrs.containsKey(KEY_DAMPING)) {
			newNode.setDamping(Float.valueOf((String) modelAttrs.get(KEY_DAMPING)));
		}
		if (modelAttrs.containsKey(KEY_DISPLACEMENT)) {
			newNode.setDisplacement(Float.valueOf((String) modelAttrs.get(KEY_DISPLACEMENT)));
		}
		if (modelAttrs.containsKey(KEY_TICK)) {
			newNode.setTick(Float.valueOf((String) modelAttrs.get(KEY_TICK)));
		}
		return newNode;
	}

	private FrameBuffer simulation;
	private Texture waterTexture;
	private WaterShape waterNode;
	private int mode;
	/**
	 * Has one element because glGetBooleanv writes into an array; it records whether stenciling
	 * was on before onFrame turned it off.
	 */
	private boolean[] stencilWasEnabled;
	/**
	 * Saved 4x4 model-view and projection matrices that onUpdate copies back.
	 */
	private float[] savedModelView;
	private float[] savedProjection;

	public WaterRippleNode(EngineHost engine, float width, float height) {
		super(engine, new WaterShape());
		this.stencilWasEnabled = new boolean[1];
		this.savedModelView = new float[16];
		this.savedProjection = new float[16];
		this.waterNode = (WaterShape) getShape();
		this.mode = MODE_IMMEDIATE;
		// Without the listener registration, the simulation framebuffer is never created in this
		// mode, so onUpdate does nothing.
		this.waterNode.setSize(width, height);
	}

	public WaterRippleNode(EngineHost engine) {
		super(engine, new WaterShape());
		this.stencilWasEnabled = new boolean[1];
		this.savedModelView = new float[16];
		this.savedProjection = new float[16];
		this.waterNode = (WaterShape) getShape();
		this.mode = MODE_CONTINUOUS;
		// Holds id 0 until onUpdate fills it from the framebuffer.
		this.waterTexture = new Texture(0);
		this.waterNode.setSourceTexture(this.waterTexture);
	}

	private void releaseSimulation() {
		if (this.simulation != null) {
			this.simulation.release();
			this.simulation = null;
		}
	}
	
	@Override
	public void onStart(String parentProperty) {
		super.onStart(parentProperty);
		WaterTouchListener callback = new WaterTouchListener(this);
		// Each onStart call adds another touch listener.
		host.getTouchDispatcher().addTouchCallback(callback);
	}
	
	@Override
	public Value invokeCommand(String command, Value... argList) {
		if (KEY_TRIGGER_WATER.equals(command)) {
			// Script numbers are truncated to int before reaching the float parameters; the
			// command returns null without parent handling.
			triggerWater((int) argList[0].number, (int) argList[1].number);
		} else {
			return super.invokeCommand(command, argList);
		}
		return null;
	}

	public void setDamping(float damping) {
		this.waterNode.setDamping(damping);
	}

	@Override
	public void attachTo(GroupNode parent) {
		super.attachTo(parent);
		if (this.mode == MODE_CONTINUOUS) {
			// A GroupNode holds one listener, so this replaces any listener the parent had.
			parent.setListener(this);
		}
	}

	public void setDisplacement(float displacement) {
		this.waterNode.setDisplacement(displacement);
	}

	public void triggerWater(float startWidth, float endWidth) {
		this.waterNode.trigger(startWidth, endWidth);
	}

	public void setTick(float tick) {
		this.waterNode.setTick(tick);
	}

	@Override
	public void onUpdate() {
		if (this.simulation != null) {
			// Copies back into whatever level is now the stack top, which must be the level saved
			// in onFrame.
			System.arraycopy(this.savedModelView, 0, MatrixStack.stack, MatrixStack.top, 16);
			System.arraycopy(this.savedProjection, 0, MatrixStack.projection, 0, 16);
			FrameBufferManager.restoreDefault();
			if (this.stencilWasEnabled[0]) {
				GLES20.glEnable(GLES20.GL_STENCIL_TEST);
			}
			// Updated on every update so the shape samples the framebuffer's latest contents.
			this.waterTexture.setId(this.simulation.getTarget().getTextureId());
		}
	}

	@Override
	public void onFrame() {
		this.waterNode.setSize(Screen.width, Screen.height);
		if (this.simulation == null) {
			// Created once at the first frame's size; later size changes do not recreate it.
			this.simulation = new FrameBuffer();
			this.simulation.create((int) this.waterNode.getWidth(), (int) this.waterNode.getHeight());
		}
		this.simulation.begin();
		this.simulation.clear();
		FrameBufferManager.bind(this.simulation.getTarget());
		GLES20.glGetBooleanv(GLES20.GL_STENCIL_TEST, this.stencilWasEnabled, 0);
		if (this.stencilWasEnabled[0]) {
			GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		}
		// The top model-view becomes identity and the projection becomes the screen projection, so
		// content drawn into the framebuffer is in screen space.
		System.arraycopy(MatrixStack.stack, MatrixStack.top, this.savedModelView, 0, 16);
		Matrix.setIdentityM(MatrixStack.stack, MatrixStack.top);
		System.arraycopy(MatrixStack.projection, 0, this.savedProjection, 0, 16);
		System.arraycopy(MatrixStack.screenProjection, 0, MatrixStack.projection, 0, 16);
	}

	@Override
	public void release() {
		releaseSimulation();
		super.release();
	}
}
