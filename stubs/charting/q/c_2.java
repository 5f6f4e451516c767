// Stand-in for the chart library the app imports under shrunk names: a data set read by x.
package q;

import java.util.List;

public interface c_2 {
    /** The points of the set whose x equals the given x. */
    List<m.j_2> O(float x);
}
