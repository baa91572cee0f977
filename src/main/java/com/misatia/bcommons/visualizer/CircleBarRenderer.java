/*
 * Arranges bars around a ring that pulses and spins. For each group of 16 samples, resolvePoints
 * writes one line into the view's shared points array, running from a base on the ring to a tip
 * whose radius depends on the peak; both ends pass through toPolar. drawOnRenderer returns false,
 * so the view then draws the whole array with the fore paint. modulation and angleModulation
 * advance once per frame and feed toPolar, so the radius breathes and the ring turns over
 * successive frames.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircleBarRenderer extends BarsRenderer {

    /**
     * Phase of the radius pulse, advanced by 0.13 each frame.
     */
    private float modulation = 0;
    /**
     * Share of the radius that pulses: 0.4 makes it swing between 60 and 100 percent.
     */
    private float modulationStrength =  0.40f;
    /**
     * Rotation in radians added to every angle, advanced by 0.28 each frame.
     */
    private float angleModulation = 0;
    /**
     * Weight of the sample-driven y in the radius, against the fixed ring size.
     */
    private float aggresive = 0.4f;

    @Override
    protected void init() {
        super.init();
        this.setDivisions(16);
        this.setCycleColor(true);

        this.getForePaint().setStrokeWidth(8f);
        this.getForePaint().setAntiAlias(true);
        // LIGHTEN keeps the brighter pixel where lines overlap. The colour set here is only a
        // starting value, because with cycle colour on the view replaces it on each draw.
        this.getForePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        this.getForePaint().setColor(Color.argb(255, 222, 92, 143));
    }

    @Override
    public void resolvePoints() {
        byte first;
        byte second;
        int peak;

        for (int i = 0; i < getBytes().length / this.getDivisions(); i++) { // For every segment
            // Calculate peak
            first = getBytes()[this.getDivisions() * i];
            second = getBytes()[this.getDivisions() * i + 1];
            // Same peak mapping as BarsRenderer: a byte of -128 gives 256 and 127 gives 1.
            peak = (Math.min(first, second) - 128) * -1;

            // Each segment is one line: x1, y1, x2, y2
            // The polar point for the base
            float[] p1Cart = new float[]{
                    (float) (this.getDivisions() * i) / (getBytes().length - 1), (this.getHeight() / 2)
            };

            // x is the group's start as a fraction of the byte count, so the groups cover one
            // turn. A y of half the height fixes the base radius.
            float[] p1Polar = toPolar(p1Cart, getRect());
            this.getPoints()[i * 4] = p1Polar[0];
            this.getPoints()[i * 4 + 1] = p1Polar[1];

            // The polar point for the actual peak
            float[] p2Cart = new float[]{
                    (float) (this.getDivisions() * i) / (getBytes().length - 1), (((peak * 100 / 255) * this.getHeight()) / 100 - this.getHeight()) * -1
            };
            // The tip's y is the height minus peak/255 of it, in integer arithmetic: peak 128 at
            // height 200 gives 100.
            float[] p2Polar = toPolar(p2Cart, getRect());
            this.getPoints()[i * 4 + 2] = p2Polar[0];
            this.getPoints()[i * 4 + 3] = p2Polar[1];
        }
        // Advanced after all points are written, so every segment of a frame shares one pulse
        // phase and one rotation.
        modulation += 0.13;
        angleModulation += 0.28;
    }

    /**
     * Maps x in 0..1 to an angle over one turn, and y to a radius around the centre of rect.
     */
    private float[] toPolar(float[] cart, Rect rect) {
        double cX = rect.width() / 2;
        double cY = rect.height() / 2;

        // Map to an angle between 0 and 2PI
        double angle = cart[0] * 2.0f * Math.PI;
        // Takes 60 percent of the smaller half-side, adds 0.4 of half of y, then scales by a pulse
        // factor between 0.6 and 1. A 400 by 200 rect with y 100 gives (60 + 20) times the factor.
        double radius = (Math.min(cY, cX) * (1.0f - aggresive) + aggresive * cart[1] / 2.0f) *
                (1.0f - modulationStrength + modulationStrength * (1 + Math.sin(modulation)) / 2.0f);

        // sin drives x and cos drives y, so angle 0 points straight below the centre and larger
        // angles move counter-clockwise on screen.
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
