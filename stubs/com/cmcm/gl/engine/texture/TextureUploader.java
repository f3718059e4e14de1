// Stand-in for the GL engine's texture uploader, which this project does not rebuild.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cmcm.gl.engine.types.Texture;

import java.util.concurrent.atomic.AtomicInteger;

public class TextureUploader {
    public static void upload(Texture texture, Bitmap bitmap, boolean recycle) {
        AtomicInteger handle = new AtomicInteger(texture.getId());
        com.cmcm.gl.drawing.texture.TextureUploader.upload(handle, bitmap, recycle);
        texture.setId(handle.get());
    }

    public static void delete(Texture texture) {
        GLES20.glDeleteTextures(1, new int[] {texture.getId()}, 0);
        texture.setId(0);
    }
}
