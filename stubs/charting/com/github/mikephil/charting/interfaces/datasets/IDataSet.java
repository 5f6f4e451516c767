// Stand-in for the chart library the app imports: a data set, read by x and given a value text
// colour.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    /** The points of the set whose x equals the given x. */
    List<Entry> getEntriesForXValue(float x);

    /** Sets the colour of the value texts. */
    void setValueTextColor(int color);
}
