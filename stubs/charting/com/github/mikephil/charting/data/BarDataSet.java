// Stand-in for the chart library the app imports: a bar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int highlightColor = 0xFF555555;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Colour of a touched bar. */
    public void setHighLightColor(int color) {
        this.highlightColor = color;
    }

    public int getHighLightColor() {
        return highlightColor;
    }
}
