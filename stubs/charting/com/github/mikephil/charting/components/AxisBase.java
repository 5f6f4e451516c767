// Stand-in for the chart library the app imports: an axis, its range, labels and grid.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    private IAxisValueFormatter formatter;
    private float granularity = 1f;
    private Float min;
    private Float max;
    private boolean drawGrid = true;
    private int labelCount = 6;

    /** Formats the axis labels. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Smallest step between labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Fixed axis minimum. */
    public void setAxisMinimum(float min) {
        this.min = min;
    }

    /** Fixed axis maximum. */
    public void setAxisMaximum(float max) {
        this.max = max;
    }

    /** Whether grid lines are drawn. */
    public void setDrawGridLines(boolean draw) {
        this.drawGrid = draw;
    }

    /** Number of labels (the flag forcing the exact count is kept by nothing here). */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
    }

    /** Number of labels. */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    /** The label for a value: the formatter's, or the number. */
    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : Float.toString(value);
    }

    public Float getMin() {
        return min;
    }

    public Float getMax() {
        return max;
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float getGranularity() {
        return granularity;
    }
}
