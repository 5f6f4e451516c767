// Stand-in for the chart library the app imports under shrunk names: bar chart data.
package m;

public class a_2 extends h_2<b_2> {
    private float barWidth = 0.85f;

    public a_2(b_2... sets) {
        for (b_2 s : sets) a(s);
    }

    /** Bar width in x units. */
    public void x(float width) {
        this.barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
