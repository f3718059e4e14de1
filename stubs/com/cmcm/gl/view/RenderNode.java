// Stand-in for the GL view framework's render node, which this project does not rebuild.
package com.cmcm.gl.view;

import android.view.View;

public class RenderNode {
    private final View view;

    public RenderNode(View view) {
        this.view = view;
    }

    public View getView() {
        return this.view;
    }
}
