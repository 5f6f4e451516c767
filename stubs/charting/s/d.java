// Stand-in for the chart library the app imports under shrunk names: told when a point is
// touched (a) or the touch selects none (b).
package s;

public interface d {
    void a(m.j_2 entry, o.c_2 highlight);

    void b();
}
