// Stand-in for the chart library the app imports under shrunk names: line chart data.
package m;

public class k_2 extends h_2<l_2> {
}
