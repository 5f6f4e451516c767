/*
 * Holds color resource ids as public, mutable static ints. An upper group A to R and a lower group
 * A to Z take hex literals that share the 0x7f06 high half. The named fields at the end copy
 * values from R.color when the class is first used. The lower values all lie below the upper
 * values and meet them without a gap, so no two literals collide.
 */
package app.resources;

import com.garlevan.android.tikapp.R;

public abstract class ColorIds {

    /**
     * colorUpperA, at 0x7f06009e, sits one above colorLowerZ and 0x23e below colorUpperB, so it is
     * closer in value to the lower group than to its own. The group then rises steadily to
     * 0x7f060351.
     */
    public static int colorUpperA = 0x7f06009e;
    public static int colorUpperB = 0x7f0602dc;
    public static int colorUpperC = 0x7f0602e0;
    public static int colorUpperD = 0x7f06031f;
    public static int colorUpperE = 0x7f060320;
    public static int colorUpperF = 0x7f060321;
    public static int colorUpperG = 0x7f06032a;
    public static int colorUpperH = 0x7f06032b;
    public static int colorUpperI = 0x7f060335;
    public static int colorUpperJ = 0x7f060336;
    public static int colorUpperK = 0x7f060337;
    public static int colorUpperL = 0x7f060338;
    public static int colorUpperM = 0x7f060343;
    public static int colorUpperN = 0x7f060344;
    public static int colorUpperO = 0x7f060346;
    public static int colorUpperP = 0x7f06034d;
    public static int colorUpperQ = 0x7f06034f;
    public static int colorUpperR = 0x7f060351;

    /**
     * Ascending from 0x7f06001c. From P through Z the values are consecutive, 0x7f060093 to
     * 0x7f06009d, and the run continues into colorUpperA.
     */
    public static int colorLowerA = 0x7f06001c;
    public static int colorLowerB = 0x7f060027;
    public static int colorLowerC = 0x7f06002f;
    public static int colorLowerD = 0x7f060031;
    public static int colorLowerE = 0x7f060032;
    public static int colorLowerF = 0x7f06003a;
    public static int colorLowerG = 0x7f06003b;
    public static int colorLowerH = 0x7f06003e;
    public static int colorLowerI = 0x7f060053;
    public static int colorLowerJ = 0x7f060055;
    public static int colorLowerK = 0x7f060080;
    public static int colorLowerL = 0x7f060084;
    public static int colorLowerM = 0x7f060089;
    public static int colorLowerN = 0x7f06008a;
    public static int colorLowerO = 0x7f060091;
    public static int colorLowerP = 0x7f060093;
    public static int colorLowerQ = 0x7f060094;
    public static int colorLowerR = 0x7f060095;
    public static int colorLowerS = 0x7f060096;
    public static int colorLowerT = 0x7f060097;
    public static int colorLowerU = 0x7f060098;
    public static int colorLowerV = 0x7f060099;
    public static int colorLowerW = 0x7f06009a;
    public static int colorLowerX = 0x7f06009b;
    public static int colorLowerY = 0x7f06009c;
    public static int colorLowerZ = 0x7f06009d;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int accentColor = R.color.accent_color;
    /**
     * Each of these fields reads R.color when the class is initialized, so it follows whatever id
     * the resource build assigns. Nothing in the shown code ties the literal fields above to R, so
     * editing resources leaves those literals unchanged.
     */
    public static int activeColor = R.color.active_color;
    public static int checkBoxText = R.color.check_box_text;
    public static int dropDownText = R.color.drop_down_text;
    public static int inactiveColor = R.color.inactive_color;
    public static int tintDefault = R.color.tint_default;
    /**
     * Every tintIconN number (1, 64 to 68, 71 to 73, 78 to 80, 82, 84 and 89) has a
     * DrawableIds.iconN with the same number, but no code here links the two. A new tint needs
     * both a color resource and a field line added here.
     */
    public static int tintIcon1 = R.color.tint_icon_1;
    public static int tintIcon64 = R.color.tint_icon_64;
    public static int tintIcon65 = R.color.tint_icon_65;
    public static int tintIcon66 = R.color.tint_icon_66;
    public static int tintIcon67 = R.color.tint_icon_67;
    public static int tintIcon68 = R.color.tint_icon_68;
    public static int tintIcon71 = R.color.tint_icon_71;
    public static int tintIcon72 = R.color.tint_icon_72;
    public static int tintIcon73 = R.color.tint_icon_73;
    public static int tintIcon78 = R.color.tint_icon_78;
    public static int tintIcon79 = R.color.tint_icon_79;
    public static int tintIcon80 = R.color.tint_icon_80;
    public static int tintIcon82 = R.color.tint_icon_82;
    public static int tintIcon84 = R.color.tint_icon_84;
    public static int tintIcon89 = R.color.tint_icon_89;
}
