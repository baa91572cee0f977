/*
 * Draws bars centred vertically, each as long as the lower of the first two samples in its group
 * of 16.
 */
package com.misatia.bcommons.visualizer;

public class CenterBarsRenderer extends BarsRenderer {

    @Override
    protected void init() {
        super.init();
        this.setDivisions(16);
    }

    @Override
    protected void resolvePoints() {
        int parts = getBytes().length / this.getDivisions();
        float[] innerPoints = {0, 0, 0, 0};
        int peak;
        float peakPerc;
        for (int i = 0; i < parts; i++) {
            // One line per part: x1, y1, x2, y2
            innerPoints[0] = i * 4 * this.getDivisions();
            innerPoints[2] = i * 4 * this.getDivisions();

            // Shifts the lower sample into 0..255: -128 gives 0 and 127 gives 255.
            peak = Math.min(getBytes()[this.getDivisions() * i], getBytes()[this.getDivisions() * i + 1]) + 128;

            // Integer division, so this is a whole percentage: peak 128 gives 50.
            peakPerc = peak * 100 / 255;

            // Center the bar vertically
            innerPoints[1] = (100 - peakPerc) / 2 * this.getHeight() / 100;
            // The end is the start plus peakPerc percent of the height, so at 50 percent and
            // height 200 the bar runs from 50 to 150.
            innerPoints[3] = ((100 - peakPerc) / 2 + peakPerc) * this.getHeight() / 100;

            this.render(innerPoints, parts, i);
        }
    }
}
