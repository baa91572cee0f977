/*
 * Base for renderers that compute line geometry for an EqVisualizerView. Assigning a renderer to
 * the view calls setView and then init. Each draw calls resolvePoints and then drawOnRenderer.
 * Every accessor here delegates to the bound view, so samples, points, bounds and paint are the
 * view's state, usable only after setView.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Paint;
import android.graphics.Rect;

public abstract class EqVisualizerRenderer {

    private EqVisualizerView view;

    /**
     * Runs once, after the view is bound, so subclasses may set the view's paint and flags here.
     */
    protected abstract void init();
    /**
     * Called from onDraw only when samples exist, with points holding at least four floats per
     * sample and rect set to the view bounds. The method either fills points or draws directly on
     * getView().getCanvas().
     */
    protected abstract void resolvePoints();
    /**
     * Returning true tells the view the renderer has drawn itself, so the view skips drawing the
     * points array.
     */
    protected boolean drawOnRenderer() {
        return false;
    }

    public EqVisualizerView getView() {
        return view;
    }

    public void setView(EqVisualizerView view) {
        this.view = view;
    }

    public int getHeight() {
        return this.getView().getHeight();
    }

    public int getWidth() {
        return this.getView().getWidth();
    }

    public byte[] getBytes() {
        return this.getView().getBytes();
    }

    /**
     * Stores the samples on the view, where the next onDraw reads them.
     */
    public void setBytes(byte[] bytes) {
        this.getView().setBytes(bytes);
    }

    public float[] getPoints() {
        return this.getView().getPoints();
    }

    public void setPoints(float[] points) {
        this.getView().setPoints(points);
    }

    public Rect getRect() {
        return this.getView().getRect();
    }

    public void setRect(Rect rect) {
        this.getView().setRect(rect);
    }

    public Paint getForePaint() {
        return this.getView().getForePaint();
    }

    public void setForePaint(Paint foreground) {
        this.getView().setForePaint(foreground);
    }

    public void setCycleColor(boolean cycleColor) {
        this.getView().setCycleColor(cycleColor);
    }
}
