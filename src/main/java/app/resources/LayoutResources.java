/*
 * Maps short field names to integer Android layout resource IDs, which callers pass wherever a
 * layout ID is expected, such as when inflating a view. There are two groups: fields set to
 * literal integers, named by case and letter with numeric suffixes, and named fields that take
 * their value from the generated R.layout class. Every field is a public, non-final static int, so
 * all values are assigned when the class is first initialized and any code may reassign them
 * later. Nothing here checks that a value identifies an existing layout; that only matters when a
 * lookup is made.
 */
package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * It is abstract but has no abstract members, so it cannot be instantiated directly and serves
 * only to hold static fields, though subclassing remains possible.
 */
public abstract class LayoutResources {
    /**
     * Upper-case fields come in pairs for each letter A through Z: the bare letter and the same
     * letter with suffix 0. The two fields of each pair hold different literal IDs, so swapping a
     * name for its 0 twin selects another layout.
     */
    public static int layoutUpperA = 2131492934;
    public static int layoutUpperA0 = 2131493061;
    public static int layoutUpperB = 2131492935;
    public static int layoutUpperB0 = 2131493062;
    public static int layoutUpperC = 2131492937;
    public static int layoutUpperC0 = 2131493063;
    public static int layoutUpperD = 2131492938;
    public static int layoutUpperD0 = 2131493065;
    public static int layoutUpperE = 2131492939;
    public static int layoutUpperE0 = 2131493066;
    public static int layoutUpperF = 2131492940;
    public static int layoutUpperF0 = 2131493067;
    public static int layoutUpperG = 2131492941;
    public static int layoutUpperG0 = 2131493068;
    public static int layoutUpperH = 2131492942;
    public static int layoutUpperH0 = 2131493069;
    public static int layoutUpperI = 2131492943;
    public static int layoutUpperI0 = 2131493070;
    public static int layoutUpperJ = 2131492944;
    public static int layoutUpperJ0 = 2131493071;
    public static int layoutUpperK = 2131492945;
    public static int layoutUpperK0 = 2131493072;
    public static int layoutUpperL = 2131492946;
    public static int layoutUpperL0 = 2131493073;
    public static int layoutUpperM = 2131492948;
    public static int layoutUpperM0 = 2131493074;
    public static int layoutUpperN = 2131492950;
    public static int layoutUpperN0 = 2131493075;
    public static int layoutUpperO = 2131492951;
    public static int layoutUpperO0 = 2131493076;
    public static int layoutUpperP = 2131492953;
    public static int layoutUpperP0 = 2131493077;
    public static int layoutUpperQ = 2131492954;
    public static int layoutUpperQ0 = 2131493078;
    public static int layoutUpperR = 2131492955;
    public static int layoutUpperR0 = 2131493079;
    public static int layoutUpperS = 2131492956;
    public static int layoutUpperS0 = 2131493080;
    public static int layoutUpperT = 2131492957;
    public static int layoutUpperT0 = 2131493081;
    public static int layoutUpperU = 2131492958;
    public static int layoutUpperU0 = 2131493082;
    public static int layoutUpperV = 2131492959;
    public static int layoutUpperV0 = 2131493083;
    public static int layoutUpperW = 2131492960;
    public static int layoutUpperW0 = 2131493084;
    public static int layoutUpperX = 2131492961;
    public static int layoutUpperX0 = 2131493085;
    public static int layoutUpperY = 2131492962;
    public static int layoutUpperY0 = 2131493086;
    public static int layoutUpperZ = 2131492963;
    public static int layoutUpperZ0 = 2131493087;
    /**
     * Lower-case fields follow the same scheme, except that letters A through G carry three fields
     * each (bare, 0 and 1), while H through Z have only bare and 0.
     */
    public static int layoutLowerA = 2131492892;
    public static int layoutLowerA0 = 2131492964;
    public static int layoutLowerA1 = 2131493088;
    public static int layoutLowerB = 2131492893;
    public static int layoutLowerB0 = 2131492965;
    public static int layoutLowerB1 = 2131493089;
    public static int layoutLowerC = 2131492894;
    public static int layoutLowerC0 = 2131492966;
    public static int layoutLowerC1 = 2131493090;
    public static int layoutLowerD = 2131492895;
    public static int layoutLowerD0 = 2131492967;
    public static int layoutLowerD1 = 2131493091;
    public static int layoutLowerE = 2131492896;
    public static int layoutLowerE0 = 2131492968;
    public static int layoutLowerE1 = 2131493092;
    public static int layoutLowerF = 2131492897;
    public static int layoutLowerF0 = 2131492969;
    public static int layoutLowerF1 = 2131493093;
    public static int layoutLowerG = 2131492898;
    public static int layoutLowerG0 = 2131492970;
    public static int layoutLowerG1 = 2131493094;
    /**
     * From H on, no 1 variant is declared, so a reference to a name like layoutLowerH1 fails to
     * compile.
     */
    public static int layoutLowerH = 2131492899;
    public static int layoutLowerH0 = 2131492971;
    public static int layoutLowerI = 2131492900;
    public static int layoutLowerI0 = 2131492974;
    public static int layoutLowerJ = 2131492901;
    public static int layoutLowerJ0 = 2131492975;
    public static int layoutLowerK = 2131492902;
    public static int layoutLowerK0 = 2131493035;
    public static int layoutLowerL = 2131492903;
    public static int layoutLowerL0 = 2131493036;
    public static int layoutLowerM = 2131492904;
    public static int layoutLowerM0 = 2131493037;
    public static int layoutLowerN = 2131492905;
    public static int layoutLowerN0 = 2131493041;
    public static int layoutLowerO = 2131492906;
    public static int layoutLowerO0 = 2131493042;
    public static int layoutLowerP = 2131492907;
    public static int layoutLowerP0 = 2131493043;
    public static int layoutLowerQ = 2131492909;
    public static int layoutLowerQ0 = 2131493045;
    public static int layoutLowerR = 2131492910;
    public static int layoutLowerR0 = 2131493046;
    public static int layoutLowerS = 2131492926;
    public static int layoutLowerS0 = 2131493047;
    public static int layoutLowerT = 2131492927;
    public static int layoutLowerT0 = 2131493048;
    public static int layoutLowerU = 2131492928;
    public static int layoutLowerU0 = 2131493049;
    public static int layoutLowerV = 2131492929;
    public static int layoutLowerV0 = 2131493050;
    public static int layoutLowerW = 2131492930;
    public static int layoutLowerW0 = 2131493056;
    public static int layoutLowerX = 2131492931;
    public static int layoutLowerX0 = 2131493058;
    public static int layoutLowerY = 2131492932;
    public static int layoutLowerY0 = 2131493059;
    public static int layoutLowerZ = 2131492933;
    public static int layoutLowerZ0 = 2131493060;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int checkBox = R.layout.check_box;
    /**
     * These named fields copy their R.layout counterparts at class initialization. Because they
     * are not final, a later assignment elsewhere replaces the ID for all subsequent readers,
     * while R.layout itself stays unchanged.
     */
    public static int checkboxItem = R.layout.checkbox_item;
    public static int dialogGroupEdit = R.layout.dialog_group_edit;
    public static int dialogGroupPicker = R.layout.dialog_group_picker;
    public static int fieldView = R.layout.field_view;
    public static int fragmentSignalChart = R.layout.fragment_signal_chart;
    /**
     * Unlike its neighbours, this field is named with underscores, so callers must use
     * fragment_gaf exactly as spelled.
     */
    public static int fragment_gaf = R.layout.fragment_gaf;
    public static int groupItem = R.layout.group_item;
    public static int loginView = R.layout.login_view;
    public static int natRuleEdit = R.layout.nat_rule_edit;
    public static int progressField = R.layout.progress_field;
    /**
     * progressField, progressFieldCircular and progressFieldLinear each read a separate R.layout
     * entry, so choosing among them picks a different layout file rather than a variant of one.
     */
    public static int progressFieldCircular = R.layout.progress_field_circular;
    public static int progressFieldLinear = R.layout.progress_field_linear;
    public static int routerboardItem = R.layout.routerboard_item;
    public static int sortOptionRow = R.layout.sort_option_row;
    public static int spectrogramField = R.layout.spectrogram_field;
    public static int spinnerField = R.layout.spinner_field;
    public static int statsField = R.layout.stats_field;
    /**
     * Like every other field here, this one holds only an int ID, so the class keeps no reference
     * to any Context or Resources and can be read before either exists.
     */
    public static int toggleButton = R.layout.toggle_button;
}
