// Stand-in for the renderer's shader program, which this project does not rebuild: a GL program
// linked from a vertex and a fragment source, bound with the node's MATRIX_MVP.
package com.cmcm.gl.drawing.shader.custom;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.drawing.node.base.Renderable;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.program.GLProgram;

public class ShaderProgram extends GLProgram {
    protected int programId;
    private String vertexSource;
    private String fragmentSource;
    private int mvpLocation;
    private final float[] modelView = new float[16];
    private final float[] mvp = new float[16];

    public void setVertexSource(String source) {
        this.vertexSource = source;
    }

    public void setFragmentSource(String source) {
        this.fragmentSource = source;
    }

    @Override
    public void compile() {
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, shader(GLES20.GL_VERTEX_SHADER, this.vertexSource));
        GLES20.glAttachShader(this.programId, shader(GLES20.GL_FRAGMENT_SHADER, this.fragmentSource));
        GLES20.glLinkProgram(this.programId);
        this.mvpLocation = GLES20.glGetUniformLocation(this.programId, "MATRIX_MVP");
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void bind(Renderable renderable) {
        GLES20.glUseProgram(this.programId);
        Matrix.multiplyMM(this.modelView, 0, MatrixStack.stack, MatrixStack.top, renderable.getModelMatrix(), 0);
        Matrix.multiplyMM(this.mvp, 0, MatrixStack.projection, 0, this.modelView, 0);
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvp, 0);
    }
}
