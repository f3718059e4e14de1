// Stand-in for the GL engine's error log, which this project does not rebuild.
package com.cmcm.gl.engine.log;

import android.util.Log;

public class ErrorLog {
    public static void report(Object source, String message) {
        Log.e(source.getClass().getSimpleName(), message);
    }
}
