// Stand-in for the renderer's textured quad, which this project does not rebuild: it draws itself
// with its program, compiled the first time it is drawn.
package com.cmcm.gl.drawing.node.base;

import android.opengl.GLES20;

import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.cmcm.gl.program.GLProgram;

public class QuadNode extends Shape3D implements Renderable {
    private GLProgram program;
    private GLProgram compiled;

    public QuadNode(float width, float height) {
        setSize(width, height);
    }

    public void setProgram(GLProgram program) {
        this.program = program;
    }

    /**
     * The renderer's hooks for a changed node, a freed one and one taken off the scene; the
     * stand-in holds nothing for them.
     */
    public void refresh() {
    }

    public void destroy() {
    }

    public void detach() {
    }

    @Override
    public void draw() {
        if (this.program == null) {
            return;
        }
        if (this.compiled != this.program) {
            this.program.compile();
            this.compiled = this.program;
        }
        this.program.bind(this);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
