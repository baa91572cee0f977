/*
 * Draws a spinning, pulsing fan of lines, one for each group of 16 samples. Each line starts on a
 * ring, pulled inward by the peak, and ends at a tip on a single rotating ray, at a distance that
 * grows with the peak. Both ends pass through toPolar, using pulse and rotation counters that
 * advance once per frame after all points are written. drawOnRenderer returns false, so the view
 * draws the shared points array with its cycling fore paint.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ShellRenderer extends BarsRenderer {

    /**
     * Phase of the radius pulse, advanced by 0.13 each frame.
     */
    private float modulation = 0;
    /**
     * A pulsing share of 0.4 makes the radius swing between 60 and 100 percent.
     */
    private float modulationStrength =  0.40f;
    /**
     * Rotation in radians added to every angle, advanced by 0.28 each frame.
     */
    private float angleModulation = 0;
    private float aggresive = 0.4f;

    @Override
    protected void init() {
        super.init();
        this.setDivisions(16);
        this.setCycleColor(true);

        this.getForePaint().setStrokeWidth(8f);
        this.getForePaint().setAntiAlias(true);
        this.getForePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        this.getForePaint().setColor(Color.argb(255, 222, 92, 143));
    }

    @Override
    public void resolvePoints() {
        byte first, second;
        int peak;

        for (int i = 0; i < getBytes().length / this.getDivisions(); i++) { // For every segment
            // Calculate peak
            first = getBytes()[this.getDivisions() * i];
            second = getBytes()[this.getDivisions() * i + 1];
            // A byte of -128 gives peak 256 and 127 gives 1.
            peak = (Math.min(first, second) - 128) * -1;

            // Each segment is one line: x1, y1, x2, y2
            float[] p1Cart = new float[]{
                    (float) (this.getDivisions() * i) / (getBytes().length - 1), this.getRect().height() / 2 - (peak /4)
            };

            // The base sits at the group's angle, with y equal to half the height minus a quarter
            // of the peak by integer division. Height 200 and peak 128 give y 68.
            float[] p1Polar = toPolar(p1Cart, getRect());
            this.getPoints()[i * 4] = p1Polar[0];
            this.getPoints()[i * 4 + 1] = p1Polar[1];

            float[] p2Cart = new float[]{
                    (peak * 100 / 255) * this.getHeight() / 100, this.getRect().height() / 2 + (peak)
            };
            // This x is a whole number, so toPolar turns it into whole turns. Every tip therefore
            // lies along the one direction set by angleModulation, at a y of half the height plus
            // the peak.
            float[] p2Polar = toPolar(p2Cart, getRect());
            this.getPoints()[i * 4 + 2] = p2Polar[0];
            this.getPoints()[i * 4 + 3] = p2Polar[1];
        }
        // Advanced after all points, so every line in a frame shares one pulse and rotation.
        modulation += 0.13;
        angleModulation += 0.28;
    }

    private float[] toPolar(float[] cart, Rect rect) {
        double cX = rect.width() / 2;
        double cY = rect.height() / 2;

        // Map to an angle between 0 and 2PI
        double angle = cart[0] * 2.0f * Math.PI;
        // A 400 by 200 rect with y 68 gives 60 + 13.6 = 73.6, times a pulse factor between 0.6 and
        // 1.
        double radius = (Math.min(cY, cX) * (1.0f - aggresive) + aggresive * cart[1] / 2.0f) *
                (1.0f - modulationStrength + modulationStrength * (1 + Math.sin(modulation)) / 2.0f);

        float[] polar = new float[]{
                (float) (cX + radius * Math.sin(angle + angleModulation)),
                (float) (cY + radius * Math.cos(angle + angleModulation))
        };
        return polar;
    }

    @Override
    protected boolean drawOnRenderer() {
        return false;
    }
}
