// Stand-in for the chart library the app imports under shrunk names: a data set.
package q;

public interface d extends c_2 {
    /** Sets the colour of the value texts. */
    void v(int color);
}
