// Stand-in for the chart library the app imports: a chart's data, its sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<?>> {
    private final List<T> sets = new ArrayList<>();

    /** Number of sets. */
    public int getDataSetCount() {
        return sets.size();
    }

    public T getDataSetByIndex(int index) {
        return sets.get(index);
    }

    /** Adds a set. */
    public void addDataSet(T set) {
        sets.add(set);
    }

    /** The index of a set, -1 when it is not here. */
    public int getIndexOfDataSet(T set) {
        return sets.indexOf(set);
    }

    /** Number of points over all sets. */
    public int getEntryCount() {
        int n = 0;
        for (T s : sets) n += s.getValues().size();
        return n;
    }

    /** Adds a point to the set at an index; an index of no set is ignored. */
    public void addEntry(Entry entry, int index) {
        if (index >= 0 && index < sets.size()) sets.get(index).add(entry);
    }

    public List<T> getDataSets() {
        return sets;
    }
}
