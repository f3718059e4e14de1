// Stand-in for the GL engine's matrix stack, which this project does not rebuild. The current
// model-view matrix starts at top in stack.
package com.cmcm.gl.engine.matrix;

import android.opengl.Matrix;

public class MatrixStack {
    public static float[] stack = new float[16 * 32];
    public static int top = 0;
    public static float[] projection = new float[16];
    public static float[] screenProjection = new float[16];
    private static final float[] product = new float[16];

    static {
        Matrix.setIdentityM(stack, 0);
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(screenProjection, 0);
    }

    public static void push() {
        System.arraycopy(stack, top, stack, top + 16, 16);
        top += 16;
    }

    public static void pop() {
        top -= 16;
    }

    /**
     * Multiplies the current matrix by a, then by b.
     */
    public static void multiply(float[] a, float[] b) {
        Matrix.multiplyMM(product, 0, stack, top, a, 0);
        Matrix.multiplyMM(stack, top, product, 0, b, 0);
    }
}
