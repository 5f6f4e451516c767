// Stand-in for the chart library the app imports under shrunk names: the chart's description.
package l;

public class c_2 extends Component {
    private String text = "";

    /** The description text. */
    public void m(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
