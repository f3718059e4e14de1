/*
 * Produces a white strip texture one texel high for drawing lines with a paint's stroke width.
 * updateFromPaint must run before load, because it sets the width the bitmap is created with; the
 * white part is strokeWidth long with a clear texel at the start.
 */
package com.cmcm.gl.drawing.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cmcm.gl.drawing.param.TextureParams;
import com.cmcm.gl.drawing.texture.GeneratedTexture;
import com.cmcm.gl.drawing.texture.TextureUploader;

public class LineShape extends GeneratedTexture {
    private float strokeWidth;
    private int texWidth;

    public LineShape() {
        super(0, new TextureParams(0, true));
    }

    @Override
    public void load() {
        if (this.handle.get() == 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.texWidth, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The white run starts at x 1, leaving texel 0 transparent as a margin before the
            // stroke.
            canvas.drawRect(1.0F, 0.0F, this.strokeWidth + 1.0F, 1.0F, paint);
            TextureUploader.upload(this.handle, bitmap, true);
        }

    }

    public boolean matchesStrokeWidth(Paint paint) {
        // Exact float comparison with the width last taken by updateFromPaint.
        return paint.getStrokeWidth() == this.strokeWidth;
    }

    public void updateFromPaint(Paint paint) {
        this.strokeWidth = paint.getStrokeWidth();
        // The width is truncated, then 2 is added; stroke width 3 gives 5 texels, white from x 1
        // to 4, with texels 0 and 4 left clear.
        this.texWidth = (int) this.strokeWidth + 2;
        this.setWidth(this.texWidth);
        this.setHeight(1);
    }
}
