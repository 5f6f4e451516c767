// Stand-in for the chart library the app imports: the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Where the x labels go. */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawLabels = true;

    /** Whether the x labels are drawn. */
    public void setDrawLabels(boolean draw) {
        this.drawLabels = draw;
    }

    /** Where the x labels go. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }
}
