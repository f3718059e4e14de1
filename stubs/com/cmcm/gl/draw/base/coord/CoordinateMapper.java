// Stand-in for the GL framework's coordinate mapper, which this project does not rebuild.
package com.cmcm.gl.draw.base.coord;

import com.cmcm.gl.engine.scene.screen.Screen;

public class CoordinateMapper {
    /**
     * Screen pixels (origin top left, y down) to GL units (origin at the centre, y up).
     */
    public static float[] screenToGl(float x, float y) {
        return new float[] {x - Screen.width / 2.0f, Screen.height / 2.0f - y};
    }
}
