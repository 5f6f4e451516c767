// Stand-in for the chart library the app imports: a horizontal limit line.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    /** Where the label goes. */
    public enum LimitLabelPosition { RIGHT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = 0xFFED5B5B;
    private float[] dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private float textSize = 10f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        // Stores the width as given, unlike the library, which clamps it to between 0.2 and 12 and
        // converts it from dp to pixels.
        this.lineWidth = width;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /** Dashes: line length, space length, phase. */
    public void enableDashedLine(float line, float space, float phase) {
        this.dash = new float[]{line, space, phase};
    }

    public void setLabelPosition(LimitLabelPosition position) {
        this.labelPosition = position;
    }

    /** Label text size. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float[] getDash() {
        return dash;
    }

    public float getTextSize() {
        return textSize;
    }
}
