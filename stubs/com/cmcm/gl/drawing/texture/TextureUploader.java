// Stand-in for the GL framework's texture uploader, which this project does not rebuild.
package com.cmcm.gl.drawing.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class TextureUploader {
    /**
     * Uploads the bitmap into the handle's GL texture, or a new one when it holds none.
     */
    public static void upload(AtomicInteger handle, Bitmap bitmap, boolean recycle) {
        int[] ids = {handle.get()};
        if (ids[0] == 0) {
            GLES20.glGenTextures(1, ids, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        handle.set(ids[0]);
        if (recycle) {
            bitmap.recycle();
        }
    }
}
