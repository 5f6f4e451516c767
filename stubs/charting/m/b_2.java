// Stand-in for the chart library the app imports under shrunk names: a bar data set.
package m;

import java.util.List;

public class b_2 extends DataSet<c_2> {
    private int highlightColor = 0xFF555555;

    public b_2(List<c_2> entries, String label) {
        super(entries, label);
    }

    /** Colour of a touched bar. */
    public void u0(int color) {
        this.highlightColor = color;
    }

    public int getHighlightColor() {
        return highlightColor;
    }
}
