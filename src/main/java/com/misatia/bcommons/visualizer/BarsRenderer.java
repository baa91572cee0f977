/*
 * Draws the waveform as vertical bars, one for each group of mDivisions samples, each in its own
 * hue. resolvePoints builds one four-float line (x1, y1, x2, y2) per group and passes it straight
 * to render, which draws it on the view's current canvas. drawOnRenderer returns true, so the view
 * skips its own drawLines pass. mTop chooses whether bars hang from the top edge or rise from the
 * bottom.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Color;
import android.graphics.Paint;

public class BarsRenderer extends EqVisualizerRenderer {

    private int mDivisions;
    private boolean mTop;

    @Override
    protected void init() {
        mDivisions = 64;
        setTop(false);
    }

    @Override
    protected void resolvePoints() {
        // Number of bars: 1024 bytes with 64 divisions gives 16. Only the first two bytes of each
        // group are read.
        int parts = getBytes().length / mDivisions;
        float[] innerPoints = {0, 0, 0, 0};
        for (int i = 0; i < parts; i++) {
            innerPoints[0] = i * 4 * parts;
            innerPoints[2] = i * 4 * parts;

            byte first = getBytes()[mDivisions * i];
            byte second = getBytes()[mDivisions * i + 1];
            // Maps the lower of the two samples to a positive peak: a byte of -128 gives 256, 0
            // gives 128 and 127 gives 1.
            float peak = (Math.min(first, second) - 128) * -1;

            if (mTop) {
                innerPoints[1] = 0;
                // The bar runs from the top edge down to the height minus peak/255 of the height.
                // With height 200 and peak 128 this is (100.4 - 200) * -1 = 99.6.
                innerPoints[3] = (((peak * 100 / 255) * getHeight()) / 100 - getHeight()) * -1;
            } else {
                // The bar starts peak/255 of the height down (100.4 for peak 128 and height 200)
                // and runs to the bottom edge.
                innerPoints[1] = ((peak * 100 / 255) * getHeight()) / 100;
                innerPoints[3] = getHeight();
            }

            this.render(innerPoints, parts, i);
        }
    }

    protected void render(float[] innerPoints, int parts, int currentPart) {

        float[] hsv = {0, 0.75f, 1};

        // A new Paint for each bar lets each bar keep its own colour. Stroke width is a sixteenth
        // of the view width, by integer division.
        Paint paint = new Paint();
        paint.setStrokeWidth(getWidth() / 16);
        paint.setAntiAlias(true);
        // Spreads hues evenly across the bars: with 16 parts each bar sits 22 degrees (integer
        // 360/16) further round the wheel.
        hsv[0] += (360 / parts) * currentPart;
        paint.setColor(Color.HSVToColor(hsv));

        this.getView().getCanvas().drawLines(innerPoints, paint);
    }

    @Override
    protected boolean drawOnRenderer() {
        return true;
    }

    protected void setTop(boolean top) {
        this.mTop = top;
    }

    protected int getDivisions() {
        return mDivisions;
    }

    public void setDivisions(int divisions) {
        this.mDivisions = divisions;
    }
}
