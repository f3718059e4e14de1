// Stand-in for the renderer's GL program type, which this project does not rebuild.
package com.cmcm.gl.program;

import com.cmcm.gl.drawing.node.base.Renderable;

public abstract class GLProgram {
    public abstract void compile();

    public abstract void bind(Renderable renderable);
}
