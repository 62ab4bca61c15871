// Stand-in for the chart library (MPAndroidChart 2.x), written for this project: only what Chart calls.
package com.github.mikephil.charting.data;

/** One value of a data set, at the x index that names it. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
