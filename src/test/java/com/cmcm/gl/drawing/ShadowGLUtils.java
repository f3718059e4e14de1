/*
 * Replaces GLUtils.texImage2D in Robolectric tests so that no GL context is needed. Tests read
 * last for the most recently uploaded bitmap and uploads for a running count that is never reset.
 */
package com.cmcm.gl.drawing;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps a copy of each bitmap uploaded, since uploads may recycle it.
 */
@Implements(GLUtils.class)
public class ShadowGLUtils {
    public static Bitmap last;
    public static int uploads;

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        last = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        uploads++;
    }
}
