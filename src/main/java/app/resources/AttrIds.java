/*
 * Holds attribute resource ids as public, mutable static ints. An upper group A to H and a lower
 * group A to Z take fixed hex literals that share the 0x7f04 high half. The named fields at the
 * end copy values from R.attr when the class is first used. None of the fields are final, so none
 * are compile-time constants, and none can serve as a switch case label.
 */
package app.resources;

import com.garlevan.android.tikapp.R;

public abstract class AttrIds {

    /**
     * The eight upper fields rise in value from A to H but skip numbers, so consecutive letters
     * are not consecutive ids. Every upper value lies above every lower value.
     */
    public static int attrUpperA = 0x7f040156;
    public static int attrUpperB = 0x7f040162;
    public static int attrUpperC = 0x7f040164;
    public static int attrUpperD = 0x7f040165;
    public static int attrUpperE = 0x7f040166;
    public static int attrUpperF = 0x7f040167;
    public static int attrUpperG = 0x7f04016c;
    public static int attrUpperH = 0x7f04016d;

    /**
     * The lower group runs A to Z in ascending value, from 0x7f0400f2 to 0x7f04012e, with small
     * gaps such as 0x7f0400f3 to 0x7f0400f6.
     */
    public static int attrLowerA = 0x7f0400f2;
    public static int attrLowerB = 0x7f0400f3;
    public static int attrLowerC = 0x7f0400f6;
    public static int attrLowerD = 0x7f0400f7;
    public static int attrLowerE = 0x7f0400f8;
    public static int attrLowerF = 0x7f0400fb;
    public static int attrLowerG = 0x7f0400ff;
    public static int attrLowerH = 0x7f040101;
    public static int attrLowerI = 0x7f040104;
    public static int attrLowerJ = 0x7f040109;
    public static int attrLowerK = 0x7f04010a;
    public static int attrLowerL = 0x7f04010d;
    public static int attrLowerM = 0x7f04010e;
    public static int attrLowerN = 0x7f04010f;
    public static int attrLowerO = 0x7f040110;
    public static int attrLowerP = 0x7f040111;
    public static int attrLowerQ = 0x7f040113;
    public static int attrLowerR = 0x7f04011e;
    public static int attrLowerS = 0x7f04011f;
    public static int attrLowerT = 0x7f040123;
    public static int attrLowerU = 0x7f040124;
    public static int attrLowerV = 0x7f040127;
    public static int attrLowerW = 0x7f04012a;
    public static int attrLowerX = 0x7f04012b;
    public static int attrLowerY = 0x7f04012d;
    public static int attrLowerZ = 0x7f04012e;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int chartBackground = R.attr.chartBackground;
    /**
     * An attr id names a theme attribute, not a value, so a caller must resolve it against a theme
     * before it yields a color.
     */
    public static int chartBarColor = R.attr.chartBarColor;
    public static int chartTextColor = R.attr.chartTextColor;
    public static int graphColor = R.attr.graphColor;
    public static int textColor = R.attr.textColor;
    public static int toolbar_color = R.attr.toolbar_color;
}
