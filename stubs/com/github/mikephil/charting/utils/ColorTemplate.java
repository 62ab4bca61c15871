// Stand-in for the chart library (MPAndroidChart 2.x), written for this project: only what Chart calls.
package com.github.mikephil.charting.utils;

/** Palettes for data sets: dark colours, each one different, so gray text stays readable on them. */
public class ColorTemplate {
    /**
     * Here each palette has three colours; the library's palettes have five lighter ones.
     */
    public static final int[] VORDIPLOM_COLORS = { 0xFF1F2D50, 0xFF5A1E1E, 0xFF2E3F1A };
    public static final int[] JOYFUL_COLORS = { 0xFF4B2C00, 0xFF3D1A4F, 0xFF0F3F3F };
    public static final int[] COLORFUL_COLORS = { 0xFF00334D, 0xFF4D0026, 0xFF26330D };
    public static final int[] LIBERTY_COLORS = { 0xFF2B2B40, 0xFF402B2B, 0xFF2B402B };
    public static final int[] PASTEL_COLORS = { 0xFF3B2F2F, 0xFF2F3B3B, 0xFF3B3B2F };

    public static int getHoloBlue() {
        return 0xFF0D3D5C;
    }
}
