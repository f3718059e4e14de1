// Stand-in for the GL framework's texture parameters, which this project does not rebuild.
package com.cmcm.gl.drawing.param;

public class TextureParams {
    public final int format;
    public final boolean filtered;

    public TextureParams(int format, boolean filtered) {
        this.format = format;
        this.filtered = filtered;
    }
}
