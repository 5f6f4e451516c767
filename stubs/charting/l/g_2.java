// Stand-in for the chart library the app imports under shrunk names: a horizontal limit line.
package l;

public class g_2 extends Component {
    /** Where the label goes. */
    public enum a_2 { RIGHT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = 0xFFED5B5B;
    private float[] dash;
    private a_2 labelPosition = a_2.RIGHT_TOP;
    private float textSize = 10f;

    public g_2(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Line width. */
    public void t(float width) {
        this.lineWidth = width;
    }

    /** Line colour. */
    public void s(int color) {
        this.lineColor = color;
    }

    /** Dashes: line length, space length, phase. */
    public void j(float line, float space, float phase) {
        this.dash = new float[]{line, space, phase};
    }

    /** Label position. */
    public void r(a_2 position) {
        this.labelPosition = position;
    }

    /** Label text size. */
    public void i(float size) {
        this.textSize = size;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float[] getDash() {
        return dash;
    }

    public float getTextSize() {
        return textSize;
    }
}
