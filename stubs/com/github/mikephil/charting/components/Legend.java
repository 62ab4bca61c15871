// Stand-in for the chart library (MPAndroidChart 2.x), written for this project: only what Chart calls.
package com.github.mikephil.charting.components;

/** Keeps the legend's settings; the stand-in draws no legend. */
public class Legend {
    /**
     * There is only one position here; the library's LegendPosition has many more.
     */
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace;
    private float yEntrySpace;
    private float textSize;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
