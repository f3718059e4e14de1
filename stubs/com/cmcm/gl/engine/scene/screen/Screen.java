// Stand-in for the GL engine's screen, which this project does not rebuild: the display's size.
package com.cmcm.gl.engine.scene.screen;

import android.content.res.Resources;

public class Screen {
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
