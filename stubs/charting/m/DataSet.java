// Stand-in for the chart library the app imports under shrunk names: the shared part of a line
// or bar data set (its points, label and colours).
package m;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends j_2> implements q.d {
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
    public List<T> s0() {
        return entries;
    }

    /** Sets the line or bar colour. */
    public void j0(int color) {
        this.color = color;
    }

    /** Whether the values are written beside the points. */
    public void k0(boolean draw) {
        this.drawValues = draw;
    }

    /** Sets the size of the value texts. */
    public void l0(float size) {
        this.valueTextSize = size;
    }

    @Override
    public void v(int color) {
        this.valueTextColor = color;
    }

    @Override
    public List<j_2> O(float x) {
        List<j_2> found = new ArrayList<>();
        for (T e : entries) {
            if (e.e() == x) found.add(e);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    void add(j_2 entry) {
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
