// Stand-in for the chart library the app imports under shrunk names: the x axis.
package l;

public class h_2 extends a_2 {
    /** Where the x labels go. */
    public enum a_2 { BOTTOM }

    private a_2 position = a_2.BOTTOM;
    private boolean drawLabels = true;

    /** Whether the x labels are drawn. */
    public void I(boolean draw) {
        this.drawLabels = draw;
    }

    /** Where the x labels go. */
    public void S(a_2 position) {
        this.position = position;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }
}
