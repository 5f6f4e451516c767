// Stand-in for the chart library the app imports under shrunk names: a value (y) axis.
package l;

import java.util.ArrayList;
import java.util.List;

public class i_2 extends a_2 {
    /** Which side an axis is on; the data scrolled to is measured against it. */
    public enum a_2 { LEFT, RIGHT }

    private final a_2 side;
    private final List<g_2> limitLines = new ArrayList<>();
    private float spaceTop = 10f;

    public i_2(a_2 side) {
        this.side = side;
    }

    /** Adds a limit line. */
    public void j(g_2 line) {
        limitLines.add(line);
    }

    /** Space above the highest value, in percent of the range. */
    public void d0(float percent) {
        this.spaceTop = percent;
    }

    public List<g_2> getLimitLines() {
        return limitLines;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public a_2 getSide() {
        return side;
    }
}
