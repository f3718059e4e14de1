/*
 * Holds one run of text rendered into a texture, with instances handed out by a shared pool
 * through obtain. Callers fill the public text and baseline fields, then call update with the
 * recording canvas and paint, which stores the paint, its size and colour, and whether the view
 * draws a shadow. load draws the text at x 0 on the stored baseline into a bitmap of the texture's
 * current size, post-processes it and uploads it once. matches compares text, text size and shadow
 * state so that a cached shape can be reused.
 */
package com.cmcm.gl.drawing.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cmcm.gl.drawing.param.TextureParams;
import com.cmcm.gl.drawing.texture.GeneratedTexture;
import com.cmcm.gl.drawing.texture.TextureUploader;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLTextViewExt;

public class TextShape extends GeneratedTexture {
    public float textSize;
    public String text;
    public Paint paint;
    public int color;
    public int baseline;
    public boolean hasShadow;

    private static TextShapePool pool = new TextShapePool();

    @Override
    public void load() {
        if (this.handle.get() == 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without a shadow the glyphs are drawn in white and the caller's paint colour is
            // restored afterwards; with a shadow the paint's own colour is kept.
            if (!this.hasShadow) {
                int color = this.paint.getColor();
                this.paint.setColor(Color.WHITE);
                canvas.drawText(this.text, 0.0F, this.baseline, this.paint);
                this.paint.setColor(color);
            } else {
                canvas.drawText(this.text, 0.0F, this.baseline, this.paint);
            }

            this.processBitmap(bitmap);
            TextureUploader.upload(this.handle, bitmap, true);
        }

    }

    public void update(GLES20RecordingCanvas canvas, Paint paint) {
        this.textSize = paint.getTextSize();
        // The paint is held by reference, so changes the caller makes to it later show up when
        // load draws.
        this.paint = paint;
        this.color = paint.getColor();
        this.hasShadow = this.checkShadow(canvas);
    }

    public boolean matches(String text, Paint paint, GLES20RecordingCanvas canvas) {
        // Colour and typeface are not compared, so two texts differing only in those count as a
        // match.
        return text.equals(this.text) && this.textSize == paint.getTextSize() && this.hasShadow == this.checkShadow(canvas);
    }

    private boolean checkShadow(GLES20RecordingCanvas canvas) {
        // A shadow counts only for GLTextViewExt views whose shadow colour is not fully
        // transparent and whose radius is above 0; any other view gives false.
        if (canvas.getRenderNode().getView() instanceof GLTextViewExt) {
            GLTextViewExt view = (GLTextViewExt) canvas.getRenderNode().getView();
            int shadowColor = view.getShadowColor();
            float shadowRadius = view.getShadowRadius();
            return Color.alpha(shadowColor) != 0 && shadowRadius > 0.0F;
        }
        return false;
    }

    public static TextShape obtain() {
        return pool.acquire();
    }

    private void reset() {
        this.textSize = 0.0F;
        this.text = null;
        this.paint = null;
        this.color = 0;
        this.baseline = 0;
        this.hasShadow = false;
    }

    /**
     * Fields are cleared before the shape goes back to the pool; the result is true when the
     * pool's release returns false.
     */
    private static boolean tryRecycle(TextShape textShape) {
        textShape.reset();
        return !pool.release(textShape);
    }

    /**
     * Package-private, so outside code gets instances through obtain.
     */
    TextShape() {
        super(1, new TextureParams(0, true));
        this.hasShadow = false;
    }
}
