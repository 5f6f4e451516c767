// Stand-in for the chart library the app imports: the chart's description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    /** The description text. */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
