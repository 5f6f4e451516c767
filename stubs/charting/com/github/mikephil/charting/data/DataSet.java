// Stand-in for the chart library the app imports: the shared part of a line or bar data set (its
// points, label and colours).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private final List<T> entries;
    private final String label;
    private int color = 0xFF2196F3;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 10f;
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** The points, in the order added. */
    public List<T> getValues() {
        return entries;
    }

    /** Sets the line or bar colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Whether the values are written beside the points. */
    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    /** Sets the size of the value texts. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public List<Entry> getEntriesForXValue(float x) {
        List<Entry> found = new ArrayList<>();
        for (T e : entries) {
            if (e.getX() == x) found.add(e);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    void add(Entry entry) {
        entries.add((T) entry);
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
