// Stand-in for the GL framework's generated texture, which this project does not rebuild: a
// texture drawn by its subclass in load() and uploaded into the GL id that handle holds.
package com.cmcm.gl.drawing.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.drawing.param.TextureParams;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class GeneratedTexture {
    /**
     * The GL texture id, 0 until the texture is uploaded.
     */
    public final AtomicInteger handle = new AtomicInteger();
    protected final int kind;
    protected final TextureParams params;
    private int width;
    private int height;

    public GeneratedTexture(int kind, TextureParams params) {
        this.kind = kind;
        this.params = params;
    }

    public abstract void load();

    /**
     * The hook run on a bitmap before its upload; the stand-in leaves it as it is.
     */
    protected void processBitmap(Bitmap bitmap) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
