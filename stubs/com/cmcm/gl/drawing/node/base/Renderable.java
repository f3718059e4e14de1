// Stand-in for the renderer's drawable node type, which this project does not rebuild: what a
// program is bound with.
package com.cmcm.gl.drawing.node.base;

public interface Renderable {
    float[] getModelMatrix();
}
