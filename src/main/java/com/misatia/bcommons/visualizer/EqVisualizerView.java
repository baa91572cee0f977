/*
 * A custom view that owns all per-frame drawing state and hands the geometry to a pluggable
 * renderer. A capture callback stores each new sample buffer and invalidates the view. onDraw then
 * sizes the points array, refreshes the bounds, optionally shifts the paint colour and has the
 * renderer resolve points. Last, it draws those points as line segments unless the renderer has
 * already drawn. The canvas sits in a field so a renderer can draw during resolvePoints.
 */
package com.misatia.bcommons.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class EqVisualizerView extends View {

    private byte[] bytes;
    /**
     * Holds x1, y1, x2, y2 for each segment. The array is grown to four floats per sample and
     * never shrunk.
     */
    private float[] points;
    private Rect rect;
    private Paint forePaint;
    /**
     * Refers to the canvas of the draw in progress.
     */
    private Canvas canvas;
    private EqVisualizerRenderer renderer;
    /**
     * Phase for cycleColor, advanced by 0.03 per frame.
     */
    private float colorCounter = 0;
    private boolean cycleColor;

    public EqVisualizerView(Context context) {
        super(context);

        this.setRect(new Rect());
        this.setForePaint(new Paint());
    }

    /**
     * Stores the buffer as given. Drawing waits for the onDraw that invalidate schedules.
     */
    public void updateVisualizer(byte[] bytes) {
        this.getRenderer().setBytes(bytes);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.setCanvas(canvas);

        // Nothing is drawn until the first buffer arrives.
        if (this.getBytes() != null) {

            // 1024 samples allocate 4096 floats.
            if (this.getPoints() == null || this.getPoints().length < this.getBytes().length * 4) {
                this.setPoints(new float[this.getBytes().length * 4]);
            }

            // Set each frame so renderers see the current size.
            this.getRect().set(0, 0, getWidth(), getHeight());
            // The colour changes before points are resolved and applies to this frame's drawLines.
            if (isCycleColor()) {
                cycleColor();
            }

            this.getRenderer().resolvePoints();

            if (!this.getRenderer().drawOnRenderer()) {
                this.getCanvas().drawLines(this.getPoints(), this.getForePaint());
            }
        }
    }

    private void cycleColor() {
        // Each channel is (sin + 1) * 128, floored, with phases 2 radians apart. At counter 0 red
        // is 128.
        int r = (int) Math.floor((Math.sin(colorCounter) + 1) * 128);
        int g = (int) Math.floor((Math.sin(colorCounter + 2) + 1) * 128);
        int b = (int) Math.floor((Math.sin(colorCounter + 4) + 1) * 128);
        // Alpha 128 blends overlapping lines at half opacity.
        this.getForePaint().setColor(Color.argb(128, r, g, b));
        colorCounter += 0.03;
    }

    public EqVisualizerRenderer getRenderer() {
        return renderer;
    }

    /**
     * The view is bound before init because init reaches the view's paint through the renderer.
     */
    public void setRenderer(EqVisualizerRenderer renderer) {
        this.renderer = renderer;
        this.renderer.setView(this);
        this.renderer.init();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Paint getForePaint() {
        return forePaint;
    }

    public void setForePaint(Paint foreground) {
        this.forePaint = foreground;
    }

    public boolean isCycleColor() {
        return cycleColor;
    }

    public void setCycleColor(boolean cycleColor) {
        this.cycleColor = cycleColor;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
