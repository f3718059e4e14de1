/*
 * Moves a textured OrbitMesh ribbon along an orbit driven by two angles. step advances angleX and
 * angleZ by their per-step speeds, and onUpdate places a point radius units along z, rotates it by
 * angleX around X and then by angleZ around Z, and hands it to the mesh, which trails behind it.
 * Script commands set the radius, the speeds and the starting offset, or trigger a step.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.engine.types.Vector3;
import com.engine.parser.theme.EngineHost;

import java.util.Map;

import theme_engine.script.CommandParser.Value;

public class OrbitNode extends TexturedNode {

	public static final String KEY_RADIUS = "radius";
	public static final String KEY_ANGLE_OFFSET = "angleOffset";
	public static final String KEY_SPEED_X = "speedX";
	public static final String KEY_SPEED_Z = "speedZ";
	public static final String KEY_STEP = "step";

	public static OrbitNode applyAttributes(Map modelAttrs, OrbitNode newNode) {
		if (newNode != null && modelAttrs != null) {
			Widget.applyCommonAttributes(modelAttrs, newNode);
		}
		return newNode;
	}

	private float radius;
	/**
	 * Degrees-to-radians factor, pi divided by 180.
	 */
	private double degToRad = 0.017453292519943295;
	/**
	 * The defaults are used as radians per step, while the setters take degrees; speedZ copies
	 * speedX's initial 10.0.
	 */
	public double speedX = 10.0;
	public double speedZ = speedX;
	private Vector3 transform;
	private double angleX;
	private double angleZ;

	public OrbitNode(EngineHost engine, float radius, String textureName) {
		super(engine, new OrbitMesh());
		this.transform = new Vector3();
		setTexture(textureName);
		this.radius = radius;
	}

	@Override
	public Value invokeCommand(String command, Value... argList) {
		if (KEY_RADIUS.equals(command)) {
			setRadius(argList[0].number);
		} else if (KEY_STEP.equals(command)) {
			step();
		} else if (KEY_ANGLE_OFFSET.equals(command)) {
			setAngleOffset(argList[0].number);
		} else if (KEY_SPEED_X.equals(command)) {
			setSpeedX(argList[0].number);
		} else if (KEY_SPEED_Z.equals(command)) {
			setSpeedZ(argList[0].number);
		}
		// Every command, handled or not, is also passed to the parent class.
		return super.invokeCommand(command, argList);
	}

	public void setSpeedX(float speedX) {
		// For example, setSpeedX(90) gives about 1.5708 radians per step.
		this.speedX = this.degToRad * speedX;
	}

	public void setSpeedZ(float speedZ) {
		this.speedZ = this.degToRad * speedZ;
	}

	public void step() {
		this.angleX += this.speedX;
		this.angleZ += this.speedZ;
	}

	public void setAngleOffset(float offsetTime) {
		// Uses the current speeds, so the speeds must be set first; an offset of 3 at 10 degrees
		// per step gives about 0.5236 radians.
		this.angleX = (float) (offsetTime * this.speedX);
		this.angleZ = (float) (offsetTime * this.speedZ);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	public void onUpdate() {
		// Reset on each update so rotations do not accumulate; radius 100 with both angles zero
		// yields (0, 0, 100).
		this.transform.x = 0.0f;
		this.transform.y = 0.0f;
		this.transform.z = this.radius;
		this.transform.rotateX((float) this.angleX);
		this.transform.rotateZ((float) this.angleZ);
		((OrbitMesh) getShape()).follow(this.transform, this.angleX, this.angleZ);
	}
}
