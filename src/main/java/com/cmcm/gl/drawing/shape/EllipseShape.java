/*
 * Builds a white, anti-aliased ellipse texture of a given float size, drawn as a circle when both
 * sides are equal. The constructor rounds each side up to whole texels and reports that as the
 * texture size, while load draws with the exact float size, so a fractional size leaves a partly
 * clear last row or column. load rasterizes and uploads only while no GL handle exists, and
 * matchesSize lets callers reuse an instance for an identical size.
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

public class EllipseShape extends GeneratedTexture {
    /**
     * Both statics are shared by every instance; load sets the paint's colour and anti-aliasing
     * before each use, and sets bounds only on the oval path.
     */
    private static RectF bounds = new RectF();
    private static Paint paint = new Paint();
    private float width;
    private float height;
    private int texWidth;
    private int texHeight;
    private float radius;

    public EllipseShape(float width, float height) {
        super(0, new TextureParams(0, true));
        this.width = width;
        this.height = height;
        this.texWidth = (int) Math.ceil(width);
        this.texHeight = (int) Math.ceil(height);
        // radius is set only for equal sides; otherwise it stays 0 and load takes the oval branch
        // instead.
        if (this.width == this.height) {
            this.radius = this.width / 2.0F;
        }

        this.setWidth(this.texWidth);
        this.setHeight(this.texHeight);
    }

    @Override
    public void load() {
        // A handle of 0 means nothing has been uploaded yet, so an already loaded texture is never
        // redrawn.
        if (this.handle.get() == 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.texWidth, this.texHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            if (this.width == this.height) {
                // For 10 by 10 the circle is centred at (5, 5) with radius 5, filling the 10 by 10
                // bitmap.
                canvas.drawCircle(this.radius, this.radius, this.radius, paint);
            } else {
                bounds.set(0.0F, 0.0F, this.width, this.height);
                canvas.drawOval(bounds, paint);
            }

            TextureUploader.upload(this.handle, bitmap, true);
        }

    }

    public boolean matchesSize(float width, float height) {
        // Exact float comparison against the unrounded size given to the constructor.
        return this.width == width && this.height == height;
    }
}
