// Stand-in for the chart library the app imports under shrunk names: an axis, its range, labels
// and grid.
package l;

public class a_2 extends Component {
    private n.d formatter;
    private float granularity = 1f;
    private Float min;
    private Float max;
    private boolean drawGrid = true;
    private int labelCount = 6;

    /** Formats the axis labels. */
    public void O(n.d formatter) {
        this.formatter = formatter;
    }

    /** Smallest step between labels. */
    public void J(float granularity) {
        this.granularity = granularity;
    }

    /** Fixed axis minimum. */
    public void F(float min) {
        this.min = min;
    }

    /** Fixed axis maximum. */
    public void E(float max) {
        this.max = max;
    }

    /** Whether grid lines are drawn. */
    public void H(boolean draw) {
        this.drawGrid = draw;
    }

    /** Number of labels (the flag forcing the exact count is kept by nothing here). */
    public void L(int count, boolean force) {
        this.labelCount = count;
    }

    /** Number of labels. */
    public void K(int count) {
        this.labelCount = count;
    }

    /** The label for a value: the formatter's, or the number. */
    public String label(float value) {
        return formatter != null ? formatter.a(value, this) : Float.toString(value);
    }

    public Float getMin() {
        return min;
    }

    public Float getMax() {
        return max;
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float getGranularity() {
        return granularity;
    }
}
