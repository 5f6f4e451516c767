// Stand-in for the chart library the app imports under shrunk names: a chart's data, its sets.
package m;

import java.util.ArrayList;
import java.util.List;

public class h_2<T extends DataSet<?>> {
    private final List<T> sets = new ArrayList<>();

    /** Number of sets. */
    public int i() {
        return sets.size();
    }

    /** The set at an index. */
    public T h(int index) {
        return sets.get(index);
    }

    /** Adds a set. */
    public void a(T set) {
        sets.add(set);
    }

    /** The index of a set, -1 when it is not here. */
    public int o(T set) {
        return sets.indexOf(set);
    }

    /** Number of points over all sets. */
    public int k() {
        int n = 0;
        for (T s : sets) n += s.s0().size();
        return n;
    }

    /** Adds a point to the set at an index; an index of no set is ignored. */
    public void b(j_2 entry, int index) {
        if (index >= 0 && index < sets.size()) sets.get(index).add(entry);
    }

    /** The sets. */
    public List<T> j() {
        return sets;
    }
}
