// Stand-in for the chart library the app imports: a line data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = 0xFF555555;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Line width. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** Whether each point gets a circle. */
    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }

    /** Circle radius. */
    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    /** Circle colour. */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** Whether circles are drawn hollow. */
    public void setDrawCircleHole(boolean hole) {
        this.drawCircleHole = hole;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public int getCircleColor() {
        return circleColor;
    }
}
