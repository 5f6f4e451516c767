// Stand-in for the chart library the app imports under shrunk names: the chart's legend.
package l;

public class Legend extends Component {
}
