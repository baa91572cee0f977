/*
 * Renderer that writes no points; init only gives the view a new default Paint.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Paint;

public class NoneRenderer extends EqVisualizerRenderer {

    @Override
    protected void init() {
        this.setForePaint(new Paint());
    }

    @Override
    protected void resolvePoints() {
        //Do nothing
    }
}
