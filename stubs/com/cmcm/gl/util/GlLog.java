// Stand-in for the GL framework's log, which this project does not rebuild.
package com.cmcm.gl.util;

import android.util.Log;

public class GlLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
