/*
 * Draws the waveform as a closed loop around the view centre. Each pair of neighbouring samples
 * becomes one line in the shared points array: toPolar maps the sample index to an angle and the
 * sample value to a radius. The view then draws the array with its fore paint, whose colour it
 * cycles each frame. modulation grows every frame and makes the whole loop swell and shrink.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleRenderer extends EqVisualizerRenderer {

    private float modulation = 0;
    /**
     * Weight of the sample value in the radius; the other two thirds come from the fixed ring
     * size.
     */
    private float aggresive = 0.33f;

    @Override
    protected void init() {
        this.setCycleColor(true);

        // Installs a new paint on the view. Its colour is replaced on each draw because cycle
        // colour is on.
        this.setForePaint(new Paint());
        this.getForePaint().setStrokeWidth(3f);
        this.getForePaint().setShadowLayer(2, 2, 2, Color.rgb(100, 255, 100));
        this.getForePaint().setAntiAlias(true);
        this.getForePaint().setColor(Color.rgb(48, 255, 48));
    }

    @Override
    public void resolvePoints() {
        // Stops one short of the end because each line also reads the next sample. The last end
        // point gets x exactly 1, a full turn, which closes the loop.
        for (int i = 0; i < getBytes().length - 1; i++) {
            // Waveform capture holds unsigned 8-bit samples, so the byte wrap turns silence (Java
            // byte -128) into 0. At height 200, silence gives y 100 and a byte of 0 gives y 0.
            float[] cartP1 = new float[]{
                    (float) i / (getBytes().length - 1), this.getRect().height() / 2 + ((byte) (getBytes()[i] + 128)) * (this.getRect().height() / 2) / 128
            };
            float[] polarP1 = toPolar(cartP1, getRect());
            this.getPoints()[i * 4] = polarP1[0];
            this.getPoints()[i * 4 + 1] = polarP1[1];

            float[] cartP2 = new float[]{
                    (float) (i + 1) / (getBytes().length - 1), this.getRect().height() / 2 + ((byte) (getBytes()[i + 1] + 128)) * (this.getRect().height() / 2) / 128
            };
            float[] polarP2 = toPolar(cartP2, getRect());
            this.getPoints()[i * 4 + 2] = polarP2[0];
            this.getPoints()[i * 4 + 3] = polarP2[1];
        }
        // One step per frame, after all points, so the whole loop shares one pulse phase.
        modulation += 0.04;
    }

    private float[] toPolar(float[] cart, Rect rect) {
        double cX = rect.width() / 2;
        double cY = rect.height() / 2;

        // Map to an angle between 0 and 2PI
        double angle = (cart[0] * 2.0f * Math.PI );
        // The pulse factor runs from (1.2 - 1) / 2.2, about 0.09, up to 1, so at its low point the
        // loop shrinks to about a tenth of its size.
        double radius = (Math.min(cY, cX) * (1.0f - aggresive) + aggresive * cart[1] / 2.0f)
                        * (1.2 + Math.sin(modulation)) / 2.2;

        float[] polar = new float[]{
                (float) (cX + radius * Math.sin(angle)),
                (float) (cY + radius * Math.cos(angle))
        };
        return polar;
    }
}
