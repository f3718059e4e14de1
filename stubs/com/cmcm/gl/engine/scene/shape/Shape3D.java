// Stand-in for the GL engine's shape, which this project does not rebuild: what a widget draws.
// The renderer draws a plain shape's geometry; the stand-in's draw() draws nothing, and subclasses
// that issue their own draw call override it.
package com.cmcm.gl.engine.scene.shape;

import android.opengl.Matrix;

import com.cmcm.gl.engine.types.Texture;

public class Shape3D extends Node3D {
    private final float[] modelMatrix = new float[16];
    private float alpha = 1.0f;
    private Texture texture;

    public void render() {
        draw();
    }

    public void draw() {
    }

    /**
     * A hook run before each frame's draw.
     */
    public void onLayout() {
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Texture getTexture() {
        return this.texture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * The translation to the shape's position.
     */
    public float[] getModelMatrix() {
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.modelMatrix, 0, getPosition().x, getPosition().y, getPosition().z);
        return this.modelMatrix;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
