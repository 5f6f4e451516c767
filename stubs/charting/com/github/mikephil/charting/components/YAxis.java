// Stand-in for the chart library the app imports: a value (y) axis.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    /** Which side an axis is on; the data scrolled to is measured against it. */
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float spaceTop = 10f;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public AxisDependency getSide() {
        return side;
    }
}
