/*
 * Draws one coloured vertical stroke for each group of 16 samples, spanning the heights of the
 * group's first two samples, through the BarsRenderer render path.
 */
package com.misatia.bcommons.visualizer;

public class PeaksRenderer extends BarsRenderer {

    @Override
    protected void init() {
        super.init();
        this.setDivisions(16);
    }

    @Override
    protected void resolvePoints() {
        int parts = getBytes().length / this.getDivisions();
        float[] innerPoints = {0, 0, 0, 0};

        for (int i = 0; i < parts; i++) {
            // One line per part: x1, y1, x2, y2
            innerPoints[0] = i * 4 * this.getDivisions();
            innerPoints[2] = i * 4 * this.getDivisions();

            // Same y mapping as the wave renderer: the byte wrap puts silence, stored as -128, at
            // half height. At height 200 a sample of -64 gives 100 + 50 = 150.
            innerPoints[1] = this.getRect().height() / 2 + ((byte) (getBytes()[this.getDivisions() * i] + 128)) * (this.getRect().height() / 2) / 128;
            innerPoints[3] = this.getRect().height() / 2 + ((byte) (getBytes()[this.getDivisions() * i + 1] + 128)) * (this.getRect().height() / 2) / 128;

            this.render(innerPoints, parts, i);
        }
    }
}
