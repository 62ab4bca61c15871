// Stand-in for the chart library (MPAndroidChart 2.x), written for this project: only what Chart calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A pie of one data set: a slice per entry, sized by its share of the sum, from the rotation angle
 * (0 is three o'clock) clockwise. A tap on a slice selects it; with rotation enabled a drag turns
 * the pie.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final float density;
    private final int touchSlop;
    private PieData data;
    private Highlight[] highlights;
    private OnChartValueSelectedListener listener;
    /**
     * The description and its text size are only stored here, never drawn; the library draws the
     * description text on the chart.
     */
    private String description;
    private float descriptionTextSize;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle;
    private boolean rotationEnabled = true;
    private float touchX, touchY, touchStartAngle;
    private boolean turning;

    public PieChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Highlights the given values; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float radius() {
        float shift = data == null ? 0 : data.getDataSet().getSelectionShift() * density;
        return Math.min(getWidth(), getHeight()) / 2f - shift;
    }

    private float sum() {
        float sum = 0;
        for (Entry e : data.getDataSet().getEntries())
            sum += e.getVal();
        return sum;
    }

    private boolean highlighted(int xIndex) {
        if (highlights != null)
            for (Highlight h : highlights)
                if (h.getXIndex() == xIndex)
                    return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null)
            return;
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), sum = sum();
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(set.getValueTextSize() * density);

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = highlighted(e.getXIndex()) ? set.getSelectionShift() * density : 0;
            float sx = cx + (float) Math.cos(mid) * shift, sy = cy + (float) Math.sin(mid) * shift;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(sx - r, sy - r, sx + r, sy + r), angle + set.getSliceSpace() / 2,
                    Math.max(sweep - set.getSliceSpace(), 0), true, slicePaint);

            // the x label's lines, then the value, centred at 60 % of the radius
            float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            String text = data.getXVals().get(e.getXIndex()) + "\n"
                    + (data.getValueFormatter() == null ? String.valueOf(value) : data.getValueFormatter().getFormattedValue(value));
            String[] lines = text.split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float tx = sx + (float) Math.cos(mid) * r * 0.6f;
            float ty = sy + (float) Math.sin(mid) * r * 0.6f - lineHeight * (lines.length - 2) / 2;
            for (int l = 0; l < lines.length; l++)
                canvas.drawText(lines[l], tx, ty + l * lineHeight, textPaint);
            angle += sweep;
        }

        if (drawHole) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, slicePaint);
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, slicePaint);
        }
    }

    /** Angle of a point around the centre, in degrees clockwise from three o'clock. */
    private float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        return (float) ((a + 360) % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                touchStartAngle = angleOf(x, y) - rotationAngle;
                turning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (turning || Math.hypot(x - touchX, y - touchY) > touchSlop)) {
                    turning = true;
                    setRotationAngle((angleOf(x, y) - touchStartAngle + 360) % 360);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!turning)
                    tap(x, y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Here a second tap on the highlighted slice keeps it highlighted and reports it again; the
     * library instead clears the highlight and calls onNothingSelected.
     */
    private void tap(float x, float y) {
        Entry e = data == null ? null : entryAt(x, y);
        if (e == null) {
            highlightValues(null);
            if (listener != null)
                listener.onNothingSelected();
            return;
        }
        Highlight h = new Highlight(e.getXIndex());
        highlightValues(new Highlight[] { h });
        if (listener != null)
            listener.onValueSelected(e, 0, h);
    }

    /** The entry whose slice holds the point, or null outside the pie or in the hole. */
    private Entry entryAt(float x, float y) {
        float r = radius(), distance = (float) Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        if (distance > r || (drawHole && distance < r * holeRadius / 100f))
            return null;
        float angle = ((angleOf(x, y) - rotationAngle) % 360 + 360) % 360, sum = sum(), start = 0;
        for (Entry e : data.getDataSet().getEntries()) {
            start += e.getVal() / sum * 360f;
            if (angle < start)
                return e;
        }
        return null;
    }
}
