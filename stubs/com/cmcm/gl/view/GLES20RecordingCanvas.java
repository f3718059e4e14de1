// Stand-in for the GL view framework's recording canvas, which this project does not rebuild: it
// only knows the view it records for.
package com.cmcm.gl.view;

import android.view.View;

public class GLES20RecordingCanvas {
    private final RenderNode renderNode;

    public GLES20RecordingCanvas(View view) {
        this.renderNode = new RenderNode(view);
    }

    public RenderNode getRenderNode() {
        return this.renderNode;
    }
}
