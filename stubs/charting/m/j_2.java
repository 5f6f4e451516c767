// Stand-in for the chart library the app imports under shrunk names (no registry serves it):
// one chart point. Only the members the app calls.
package m;

public class j_2 {
    private final float x;
    private final float y;

    public j_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The point's x. */
    public float e() {
        return x;
    }

    /** The point's y. */
    public float b() {
        return y;
    }
}
