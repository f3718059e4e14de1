/*
 * A quad node on which touch strokes are drawn into a bitmap scaled down by four, which
 * MaskProgram uses to erase the node's texture, with each stroke fading out over frames. Touch
 * events go through TouchDispatcher to SketchInput, which maps screen points into bitmap space and
 * calls beginStroke, extendStroke and commitStroke. Each draw clears the bitmap, redraws the
 * committed strokes at their current alpha, drops fully faded ones, then draws the stroke in
 * progress. updateSize must be called with a new size before the first draw, since resize creates
 * the bitmap, canvas, paint, stroke lists and program.
 */
package com.cmcm.gl.drawing.sketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.cmcm.gl.drawing.node.base.QuadNode;
import com.cmcm.gl.drawing.node.display.DisplayInfo;
import com.cmcm.gl.drawing.texture.BitmapTexture;
import com.cmcm.gl.program.GLProgram;

import java.util.ArrayList;
import java.util.List;

public class Sketch extends QuadNode {
    /**
     * SketchInput divides by a literal 4 rather than reading this field, so the two must change
     * together.
     */
    private final int scale;// 缩小倍数
    private Paint paint;
    private MaskProgram program;
    private Canvas canvas;
    private Bitmap bitmap;
    private List<Stroke> strokes;
    private List<Stroke> expiredStrokes;
    BitmapTexture texture;
    private TouchDispatcher input;
    private int strokeWidth;
    /**
     * Both fade values are counted in frames, read by Stroke.fade.
     */
    int fadeDelay; // 渐隐延迟
    int fadeStep; // 渐隐步长
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Screen-pixel offset of the view, subtracted from touch points before scaling.
     */
    int offsetX;
    int offsetY;
    private boolean offsetComputed; // 偏移是否已经计算
    private boolean drawing;
    private float viewWidth;
    private float viewHeight;
    private Stroke currentStroke;

    public Sketch() {
        super(1.0f, 1.0f);
        this.scale = 4; // 缩小倍数（存储的Bitmap要小）
        this.fadeDelay = 120; // 渐隐延迟
        this.fadeStep = 5; // 渐隐步长
        this.strokeWidth = 30; // 笔画宽度
        this.input = new TouchDispatcher();
        this.setupInput();
    }

    @Override
    public void destroy() {
        super.destroy();
        if(this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    @Override
    public void detach() {
        this.input.stop();
        super.detach();
    }

    @Override
    public void setProgram(GLProgram glProgram) {
        super.setProgram(glProgram);
        if(this.texture != null) {
            this.texture.invalidate();
        }

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public float getHeight() {
        return this.viewHeight;
    }

    public void startTracking() {
        this.input.start();
    }

    public void setFadeDelay(int millis) {
        // Milliseconds become frames at 60 per second: 2000 ms gives 120, the default.
        this.fadeDelay = (int)(millis / 1000.0D * 60.0D);
    }

    @Override
    public void draw() {
        // updateStrokes clears the bitmap first, so the current stroke is drawn on top; drawStroke
        // also advances its fade, so it fades even while still being drawn.
        this.updateStrokes();
        if(this.currentStroke != null) {
            this.drawStroke(this.currentStroke);
        }

        super.draw();
    }

    public void updateSize(float width, float height) {
        // Any size change runs resize, which discards every stroke and makes a new bitmap.
        if(width != this.viewWidth || height != this.viewHeight) {
            this.resize(width, height);
        }

    }

    public void setFadeStep(int millis) {
        // Frames per alpha step at 60 per second; 83 ms gives (int) 4.98 = 4. Anything under about
        // 17 ms gives 0, which Stroke.fade uses as a divisor, so callers must pass more.
        this.fadeStep = (int)(millis / 1000.0D * 60.0D);
    }

    public void setStrokeWidth(int width) {
        // Read on every drawStroke, so a change restyles existing strokes too; it is in bitmap
        // pixels, so 30 covers 120 screen pixels at scale 4.
        this.strokeWidth = width;
    }

    public void touchDown(float x, float y) {
        this.input.down(x, y);
    }

    @Override
    public float getWidth() {
        return this.viewWidth;
    }

    public void touchMove(float x, float y) {
        this.input.move(x, y);
    }

    public void touchUp() {
        this.input.up();
    }

    private void setupInput() {
        SketchInput listener = new SketchInput(this);
        this.input.setListener(listener);
    }

    // Offset that centers the sketch on the screen, computed once per size.
    final void computeOffset() {
        // For a 1080-wide screen and a 999.5-wide view, the difference casts to 80 before halving,
        // giving offsetX 40.
        if(!this.offsetComputed) {
            this.offsetComputed = true;
            int w = DisplayInfo.screenWidth;
            int h = DisplayInfo.screenHeight;
            this.offsetX = (int)(w - this.viewWidth) / 2;
            this.offsetY = (int)(h - this.viewHeight) / 2;
        }

    }

    private void updateStrokes() {
        // CLEAR mode wipes every pixel to transparent, because all strokes are redrawn from their
        // paths each frame.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for(int i = 0; i < this.strokes.size(); ++i) {
            Stroke stroke = this.strokes.get(i);
            this.drawStroke(stroke);
            // The alpha is checked after drawStroke has faded it, so a stroke is removed on the
            // frame it reaches 0.
            if(stroke.alpha == 0) {
                this.expiredStrokes.add(stroke);
            }
        }

        // Removal waits until after the drawing loop so the indexed list does not shift while it
        // is being walked.
        for(int i = 0; i < this.expiredStrokes.size(); ++i) {
            this.strokes.remove(this.expiredStrokes.get(i));
        }

        this.expiredStrokes.clear();
    }

    private void drawStroke(Stroke stroke) {
        this.paint.setStrokeWidth(this.strokeWidth);
        // The paint takes the alpha before fade runs, so each frame draws the stroke at the alpha
        // it had coming in.
        this.paint.setAlpha(stroke.alpha);
        stroke.fade();
        this.canvas.drawPath(stroke, this.paint);
    }

    final void commitStroke() {
        if(this.currentStroke != null) {
            // drawing is still true only when no move extended the stroke since touch down, so a
            // short segment is added to make a tap leave a dot.
            if(this.drawing) {
                this.currentStroke.drawDot();
                this.drawing = false;
            }

            this.strokes.add(this.currentStroke);
            this.currentStroke = null;
        }

    }

    private void resize(float width, float height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.setSize(this.viewWidth, this.viewHeight);
        this.drawing = false;
        this.offsetComputed = false;
        this.strokes = new ArrayList<Stroke>();
        this.expiredStrokes = new ArrayList<Stroke>();
        // A 1080 by 1920 view gives a 270 by 480 bitmap.
        this.bitmapWidth = (int)(width / this.scale);
        this.bitmapHeight = (int)(height / this.scale);
        this.bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        this.texture = new BitmapTexture(this.bitmap);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(Color.TRANSPARENT);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.program = new MaskProgram(this);
        this.setProgram(this.program);
    }

    final void beginStroke(float x, float y) {
        if(this.inBounds(x, y)) {
            this.drawing = true;
            this.currentStroke = new Stroke(this);
            this.currentStroke.startAt(x, y);
        }

    }

    final void extendStroke(float x, float y) {
        if(this.inBounds(x, y)) {
            this.drawing = false;
            if(this.currentStroke != null) {
                this.currentStroke.extendTo(x, y);
            }
        } else {
            this.commitStroke();
        }

    }

    private boolean inBounds(float x, float y) {
        // Both edges are inclusive, so x equal to bitmapWidth, one past the last pixel, still
        // counts as inside.
        return !(x < 0.0f || x > this.bitmapWidth || y < 0.0f || y > this.bitmapHeight);
    }
}
