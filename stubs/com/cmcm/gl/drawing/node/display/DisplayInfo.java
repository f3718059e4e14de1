// Stand-in for the renderer's display information, which this project does not rebuild.
package com.cmcm.gl.drawing.node.display;

import android.content.res.Resources;

public class DisplayInfo {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
