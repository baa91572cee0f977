/*
 * Draws the waveform as a connected line across the full width, one segment between each pair of
 * neighbouring samples, which the view then draws.
 */
package com.misatia.bcommons.visualizer;

import android.graphics.Color;

public class SinusoidalWaveRenderer extends EqVisualizerRenderer {

    @Override
    protected void init() {
        // Clears any buffer, so the view draws nothing until the next capture arrives.
        this.setBytes(null);
        this.getForePaint().setStrokeWidth(3f);
        this.getForePaint().setShadowLayer(2, 2, 2, Color.rgb(100, 255, 100));
        this.getForePaint().setAntiAlias(true);
        this.getForePaint().setColor(Color.rgb(48, 255, 48));
    }

    @Override
    protected void resolvePoints() {
        for (int i = 0; i < getBytes().length - 1; i++) {
            // One line between consecutive samples: x1, y1, x2, y2
            this.getPoints()[i * 4] = this.getRect().width() * i / (getBytes().length - 1);
            // The byte wrap puts silence, stored as -128, at half height, and louder samples swing
            // up to half the height either way.
            this.getPoints()[i * 4 + 1] = this.getRect().height() / 2 + ((byte) (getBytes()[i] + 128)) * (this.getRect().height() / 2) / 128;
            this.getPoints()[i * 4 + 2] = this.getRect().width() * (i + 1) / (getBytes().length - 1);
            this.getPoints()[i * 4 + 3] = this.getRect().height() / 2 + ((byte) (getBytes()[i + 1] + 128)) * (this.getRect().height() / 2) / 128;
        }
    }
}
