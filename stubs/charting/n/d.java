// Stand-in for the chart library the app imports under shrunk names: an axis label formatter.
package n;

public interface d {
    String a(float value, l.a_2 axis);
}
