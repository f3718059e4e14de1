/*
 * Rasterizes a white, anti-aliased rounded rectangle whose bounds are exactly twice its corner
 * radii, which makes it a full ellipse of 2*radiusX by 2*radiusY. The public width and height hold
 * each radius rounded up, and the texture is twice those. load draws and uploads only while no GL
 * handle exists, and matchesSize compares against the radii.
 */
package com.cmcm.gl.drawing.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.drawing.param.TextureParams;
import com.cmcm.gl.drawing.texture.GeneratedTexture;
import com.cmcm.gl.drawing.texture.TextureUploader;

public class RoundRectShape extends GeneratedTexture {
    /**
     * Shared by every instance and set afresh in each load before drawing.
     */
    private static RectF bounds = new RectF();
    private float radiusX;
    private float radiusY;
    public int width;
    public int height;
    private int texWidth;
    private int texHeight;

    public RoundRectShape(float radiusX, float radiusY) {
        super(0, new TextureParams(0, true));
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.width = (int) Math.ceil(radiusX);
        this.height = (int) Math.ceil(radiusY);
        // For radiusX 2.3, width is 3 and texWidth 6, while the drawn bounds are only 4.6 wide,
        // leaving the right edge partly clear.
        this.texWidth = this.width * 2;
        this.texHeight = this.height * 2;
        this.setWidth(this.texWidth);
        this.setHeight(this.texHeight);
    }

    @Override
    public void load() {
        // A handle of 0 means nothing has been uploaded yet, so a loaded texture is not redrawn.
        if (this.handle.get() == 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.texWidth, this.texHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            bounds.set(0.0F, 0.0F, this.radiusX * 2.0F, this.radiusY * 2.0F);
            canvas.drawRoundRect(bounds, this.radiusX, this.radiusY, paint);
            TextureUploader.upload(this.handle, bitmap, true);
        }

    }

    public boolean matchesSize(float width, float height) {
        // Both arguments are compared exactly with the radii, so callers pass radii here, not the
        // texture size.
        return width == this.radiusX && height == this.radiusY;
    }
}
