// Stand-in for the chart library the app imports under shrunk names: one bar (x, height).
package m;

public class c_2 extends j_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
