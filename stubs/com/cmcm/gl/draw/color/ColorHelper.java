// Stand-in for the GL framework's colour helper, which this project does not rebuild.
package com.cmcm.gl.draw.color;

public class ColorHelper {
    /**
     * Puts an alpha from 0 to 255 into the alpha component of an rgba colour.
     */
    public static void applyAlpha(float[] rgba, float alpha) {
        rgba[3] = alpha;
    }
}
