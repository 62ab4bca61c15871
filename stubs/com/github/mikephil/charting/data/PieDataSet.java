// Stand-in for the chart library (MPAndroidChart 2.x), written for this project: only what Chart calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The entries of a pie, one slice each, with how they are drawn. */
public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors;
    private float sliceSpace;
    private float selectionShift;
    private float valueTextSize;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Degrees left out between two slices. */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far, in dp, a highlighted slice moves out from the centre. */
    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setValueTextSize(float dp) {
        valueTextSize = dp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Slices take the colours in order, starting again when there are more slices. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Here colors stays null until setColors is called, so this throws; the library's data set
     * starts with one default colour.
     */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
