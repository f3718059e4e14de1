// Stand-in for the GL framework's bitmap texture, which this project does not rebuild: a texture
// that follows a bitmap, uploaded again when the bitmap is drawn on.
package com.cmcm.gl.drawing.texture;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapTexture {
    private final Bitmap bitmap;
    private final AtomicInteger handle = new AtomicInteger();
    private int uploadedGeneration;
    private boolean valid;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getTextureId() {
        if (!this.valid || this.uploadedGeneration != this.bitmap.getGenerationId()) {
            TextureUploader.upload(this.handle, this.bitmap, false);
            this.uploadedGeneration = this.bitmap.getGenerationId();
            this.valid = true;
        }
        return this.handle.get();
    }

    public void invalidate() {
        this.valid = false;
    }
}
