/*
 * Holds drawable resource ids as public, mutable static ints in two kinds of field. Seven lettered
 * blocks take fixed hex literals: upper A to Z, A0 to Z0 and A1 to Z1, and lower A to Z, A0 to Z0,
 * A1 to Z1 and A2 to L2. The later named fields copy values from R.drawable when the class is
 * first used. The literals share the 0x7f08 high half. Taken in value order the blocks alternate
 * lower, upper, lower, upper, each rising strictly, so no two literal fields hold the same id.
 */
package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * The class is abstract only in that it cannot be created with new. It declares no methods, so a
 * subclass would gain nothing but the same shared static fields.
 */
public abstract class DrawableIds {

    /**
     * Rises from 0x7f0800ff to 0x7f080140 with gaps, for example 0x7f080102 to 0x7f080106 between
     * C and D. The single value 0x7f0800fe between this block and drawableLowerZ has no field.
     */
    public static int drawableUpperA = 0x7f0800ff;
    public static int drawableUpperB = 0x7f080100;
    public static int drawableUpperC = 0x7f080102;
    public static int drawableUpperD = 0x7f080106;
    public static int drawableUpperE = 0x7f080107;
    public static int drawableUpperF = 0x7f080109;
    public static int drawableUpperG = 0x7f08010a;
    public static int drawableUpperH = 0x7f08010e;
    public static int drawableUpperI = 0x7f080110;
    public static int drawableUpperJ = 0x7f080111;
    public static int drawableUpperK = 0x7f080112;
    public static int drawableUpperL = 0x7f080113;
    public static int drawableUpperM = 0x7f080114;
    public static int drawableUpperN = 0x7f080115;
    public static int drawableUpperO = 0x7f080116;
    public static int drawableUpperP = 0x7f08011d;
    /**
     * drawableUpperQ jumps from 0x7f08011d to 0x7f080135, the widest gap in this block, and the
     * values in between belong to no field in this class.
     */
    public static int drawableUpperQ = 0x7f080135;
    public static int drawableUpperR = 0x7f080136;
    public static int drawableUpperS = 0x7f080137;
    public static int drawableUpperT = 0x7f080138;
    public static int drawableUpperU = 0x7f080139;
    public static int drawableUpperV = 0x7f08013c;
    public static int drawableUpperW = 0x7f08013d;
    public static int drawableUpperX = 0x7f08013e;
    public static int drawableUpperY = 0x7f08013f;
    public static int drawableUpperZ = 0x7f080140;

    /**
     * Starts at 0x7f080161, one above drawableLowerZ0, and ends at 0x7f08017b. Only 0x7f080170,
     * between O0 and P0, is skipped, so all other values here are consecutive.
     */
    public static int drawableUpperA0 = 0x7f080161;
    public static int drawableUpperB0 = 0x7f080162;
    public static int drawableUpperC0 = 0x7f080163;
    public static int drawableUpperD0 = 0x7f080164;
    public static int drawableUpperE0 = 0x7f080165;
    public static int drawableUpperF0 = 0x7f080166;
    public static int drawableUpperG0 = 0x7f080167;
    public static int drawableUpperH0 = 0x7f080168;
    public static int drawableUpperI0 = 0x7f080169;
    public static int drawableUpperJ0 = 0x7f08016a;
    public static int drawableUpperK0 = 0x7f08016b;
    public static int drawableUpperL0 = 0x7f08016c;
    public static int drawableUpperM0 = 0x7f08016d;
    public static int drawableUpperN0 = 0x7f08016e;
    public static int drawableUpperO0 = 0x7f08016f;
    public static int drawableUpperP0 = 0x7f080171;
    public static int drawableUpperQ0 = 0x7f080172;
    public static int drawableUpperR0 = 0x7f080173;
    public static int drawableUpperS0 = 0x7f080174;
    public static int drawableUpperT0 = 0x7f080175;
    public static int drawableUpperU0 = 0x7f080176;
    public static int drawableUpperV0 = 0x7f080177;
    public static int drawableUpperW0 = 0x7f080178;
    public static int drawableUpperX0 = 0x7f080179;
    public static int drawableUpperY0 = 0x7f08017a;
    public static int drawableUpperZ0 = 0x7f08017b;

    /**
     * Starts at 0x7f08019b, right after drawableLowerZ1, and ends at 0x7f0801ca, right before
     * drawableLowerA2. Inside, the values rise with irregular gaps, such as 0x7f08019d to
     * 0x7f0801a5 from C1 to D1.
     */
    public static int drawableUpperA1 = 0x7f08019b;
    public static int drawableUpperB1 = 0x7f08019c;
    public static int drawableUpperC1 = 0x7f08019d;
    public static int drawableUpperD1 = 0x7f0801a5;
    public static int drawableUpperE1 = 0x7f0801a6;
    public static int drawableUpperF1 = 0x7f0801a8;
    public static int drawableUpperG1 = 0x7f0801a9;
    public static int drawableUpperH1 = 0x7f0801aa;
    public static int drawableUpperI1 = 0x7f0801ab;
    public static int drawableUpperJ1 = 0x7f0801ac;
    public static int drawableUpperK1 = 0x7f0801af;
    public static int drawableUpperL1 = 0x7f0801b2;
    public static int drawableUpperM1 = 0x7f0801b3;
    public static int drawableUpperN1 = 0x7f0801b5;
    public static int drawableUpperO1 = 0x7f0801b6;
    public static int drawableUpperP1 = 0x7f0801bb;
    public static int drawableUpperQ1 = 0x7f0801bd;
    public static int drawableUpperR1 = 0x7f0801c0;
    public static int drawableUpperS1 = 0x7f0801c1;
    public static int drawableUpperT1 = 0x7f0801c2;
    public static int drawableUpperU1 = 0x7f0801c5;
    public static int drawableUpperV1 = 0x7f0801c6;
    public static int drawableUpperW1 = 0x7f0801c7;
    public static int drawableUpperX1 = 0x7f0801c8;
    public static int drawableUpperY1 = 0x7f0801c9;
    public static int drawableUpperZ1 = 0x7f0801ca;

    /**
     * Holds the lowest literals, 0x7f08008d up to 0x7f0800fd, in ascending order. The block is
     * sparse at the start, where A to B skips 0xe values, and dense from J to R, where 0x7f0800d8
     * through 0x7f0800e0 are consecutive.
     */
    public static int drawableLowerA = 0x7f08008d;
    public static int drawableLowerB = 0x7f08009b;
    public static int drawableLowerC = 0x7f0800ba;
    public static int drawableLowerD = 0x7f0800bc;
    public static int drawableLowerE = 0x7f0800c0;
    public static int drawableLowerF = 0x7f0800c2;
    public static int drawableLowerG = 0x7f0800c3;
    public static int drawableLowerH = 0x7f0800cc;
    public static int drawableLowerI = 0x7f0800d6;
    public static int drawableLowerJ = 0x7f0800d8;
    public static int drawableLowerK = 0x7f0800d9;
    public static int drawableLowerL = 0x7f0800da;
    public static int drawableLowerM = 0x7f0800db;
    public static int drawableLowerN = 0x7f0800dc;
    public static int drawableLowerO = 0x7f0800dd;
    public static int drawableLowerP = 0x7f0800de;
    public static int drawableLowerQ = 0x7f0800df;
    public static int drawableLowerR = 0x7f0800e0;
    public static int drawableLowerS = 0x7f0800e3;
    public static int drawableLowerT = 0x7f0800e9;
    public static int drawableLowerU = 0x7f0800f0;
    public static int drawableLowerV = 0x7f0800f4;
    public static int drawableLowerW = 0x7f0800f6;
    public static int drawableLowerX = 0x7f0800fa;
    public static int drawableLowerY = 0x7f0800fb;
    public static int drawableLowerZ = 0x7f0800fd;

    /**
     * Begins at 0x7f080141, one above drawableUpperZ, and ends at 0x7f080160, one below
     * drawableUpperA0. Its ends therefore join both neighbouring blocks with no gap.
     */
    public static int drawableLowerA0 = 0x7f080141;
    public static int drawableLowerB0 = 0x7f080142;
    public static int drawableLowerC0 = 0x7f080143;
    public static int drawableLowerD0 = 0x7f080145;
    public static int drawableLowerE0 = 0x7f080147;
    public static int drawableLowerF0 = 0x7f080149;
    public static int drawableLowerG0 = 0x7f08014a;
    public static int drawableLowerH0 = 0x7f08014c;
    public static int drawableLowerI0 = 0x7f08014d;
    public static int drawableLowerJ0 = 0x7f08014e;
    public static int drawableLowerK0 = 0x7f08014f;
    public static int drawableLowerL0 = 0x7f080150;
    public static int drawableLowerM0 = 0x7f080152;
    public static int drawableLowerN0 = 0x7f080153;
    public static int drawableLowerO0 = 0x7f080155;
    public static int drawableLowerP0 = 0x7f080156;
    public static int drawableLowerQ0 = 0x7f080157;
    public static int drawableLowerR0 = 0x7f080158;
    public static int drawableLowerS0 = 0x7f080159;
    public static int drawableLowerT0 = 0x7f08015a;
    public static int drawableLowerU0 = 0x7f08015b;
    public static int drawableLowerV0 = 0x7f08015c;
    public static int drawableLowerW0 = 0x7f08015d;
    public static int drawableLowerX0 = 0x7f08015e;
    public static int drawableLowerY0 = 0x7f08015f;
    public static int drawableLowerZ0 = 0x7f080160;

    /**
     * Runs from 0x7f08017c, just past drawableUpperZ0, to 0x7f08019a. It has single-value gaps at
     * 0x7f080185, 0x7f08018a, 0x7f08018d, 0x7f080191 and 0x7f080194.
     */
    public static int drawableLowerA1 = 0x7f08017c;
    public static int drawableLowerB1 = 0x7f08017d;
    public static int drawableLowerC1 = 0x7f08017e;
    public static int drawableLowerD1 = 0x7f08017f;
    public static int drawableLowerE1 = 0x7f080180;
    public static int drawableLowerF1 = 0x7f080181;
    public static int drawableLowerG1 = 0x7f080182;
    public static int drawableLowerH1 = 0x7f080183;
    public static int drawableLowerI1 = 0x7f080184;
    public static int drawableLowerJ1 = 0x7f080186;
    public static int drawableLowerK1 = 0x7f080187;
    public static int drawableLowerL1 = 0x7f080188;
    public static int drawableLowerM1 = 0x7f080189;
    public static int drawableLowerN1 = 0x7f08018b;
    public static int drawableLowerO1 = 0x7f08018c;
    public static int drawableLowerP1 = 0x7f08018e;
    public static int drawableLowerQ1 = 0x7f08018f;
    public static int drawableLowerR1 = 0x7f080190;
    public static int drawableLowerS1 = 0x7f080192;
    public static int drawableLowerT1 = 0x7f080193;
    public static int drawableLowerU1 = 0x7f080195;
    public static int drawableLowerV1 = 0x7f080196;
    public static int drawableLowerW1 = 0x7f080197;
    public static int drawableLowerX1 = 0x7f080198;
    public static int drawableLowerY1 = 0x7f080199;
    public static int drawableLowerZ1 = 0x7f08019a;

    /**
     * This is the only lettered block that stops before Z, ending at L2. It holds the highest
     * literals, and K2 jumps from 0x7f0801e4 to 0x7f080201. A field added after L2 must keep the
     * ascending order if the blocks are to stay free of collisions.
     */
    public static int drawableLowerA2 = 0x7f0801cb;
    public static int drawableLowerB2 = 0x7f0801cc;
    public static int drawableLowerC2 = 0x7f0801d2;
    public static int drawableLowerD2 = 0x7f0801d3;
    public static int drawableLowerE2 = 0x7f0801d8;
    public static int drawableLowerF2 = 0x7f0801de;
    public static int drawableLowerG2 = 0x7f0801e0;
    public static int drawableLowerH2 = 0x7f0801e1;
    public static int drawableLowerI2 = 0x7f0801e2;
    public static int drawableLowerJ2 = 0x7f0801e4;
    /**
     * drawableLowerK2 and drawableLowerL2 are three apart, 0x7f080201 and 0x7f080204, so
     * 0x7f080202 and 0x7f080203 are unused by this class.
     */
    public static int drawableLowerK2 = 0x7f080201;
    public static int drawableLowerL2 = 0x7f080204;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int addRow = R.drawable.add_row;
    /**
     * Every field from addRow onward reads R.drawable when the class is initialized, so it follows
     * the ids the resource build assigns, unlike the literals above. A drawable missing from the
     * resources makes its R reference fail to compile, not fail at runtime.
     */
    public static int collapsedIcon = R.drawable.collapsed_icon;
    public static int collapsedIndicator = R.drawable.collapsed_indicator;
    /**
     * Each field name is the R name in camel case, so desc_collapsed becomes descCollapsed. A
     * renamed resource therefore needs its field line here edited as well.
     */
    public static int descCollapsed = R.drawable.desc_collapsed;
    public static int descExpanded = R.drawable.desc_expanded;
    public static int exitIcon = R.drawable.exit_icon;
    /**
     * expandLess comes before expandMore and expandedIcon because the fields follow R-name order,
     * and '_' sorts before 'e'. The order has no effect on the values, because each field copies
     * its own R entry and reads no other field.
     */
    public static int expandLess = R.drawable.expand_less;
    public static int expandMore = R.drawable.expand_more;
    public static int expandedIcon = R.drawable.expanded_icon;
    public static int expandedIndicator = R.drawable.expanded_indicator;
    /**
     * The number in each iconN matches the N in R's icon_N exactly. The numbers skip values (there
     * is no icon3, icon4 or icon9), so N is a name suffix and not an index, and the fields cannot
     * be reached by counting.
     */
    public static int icon1 = R.drawable.icon_1;
    public static int icon2 = R.drawable.icon_2;
    public static int icon5 = R.drawable.icon_5;
    public static int icon6 = R.drawable.icon_6;
    public static int icon7 = R.drawable.icon_7;
    public static int icon8 = R.drawable.icon_8;
    public static int icon10 = R.drawable.icon_10;
    public static int icon11 = R.drawable.icon_11;
    public static int icon12 = R.drawable.icon_12;
    public static int icon13 = R.drawable.icon_13;
    public static int icon14 = R.drawable.icon_14;
    public static int icon15 = R.drawable.icon_15;
    public static int icon16 = R.drawable.icon_16;
    public static int icon17 = R.drawable.icon_17;
    public static int icon18 = R.drawable.icon_18;
    public static int icon19 = R.drawable.icon_19;
    public static int icon20 = R.drawable.icon_20;
    public static int icon22 = R.drawable.icon_22;
    public static int icon24 = R.drawable.icon_24;
    public static int icon25 = R.drawable.icon_25;
    public static int icon26 = R.drawable.icon_26;
    public static int icon29 = R.drawable.icon_29;
    public static int icon30 = R.drawable.icon_30;
    public static int icon33 = R.drawable.icon_33;
    public static int icon34 = R.drawable.icon_34;
    public static int icon38 = R.drawable.icon_38;
    public static int icon39 = R.drawable.icon_39;
    public static int icon40 = R.drawable.icon_40;
    public static int icon42 = R.drawable.icon_42;
    public static int icon43 = R.drawable.icon_43;
    public static int icon44 = R.drawable.icon_44;
    public static int icon45 = R.drawable.icon_45;
    public static int icon46 = R.drawable.icon_46;
    public static int icon47 = R.drawable.icon_47;
    public static int icon48 = R.drawable.icon_48;
    public static int icon49 = R.drawable.icon_49;
    public static int icon50 = R.drawable.icon_50;
    public static int icon51 = R.drawable.icon_51;
    public static int icon52 = R.drawable.icon_52;
    /**
     * Each ColorIds.tintIconN has an iconN here with the same number, starting from this one,
     * apart from tintIcon1 above. The reverse does not hold, since many icons have no tint field.
     */
    public static int icon64 = R.drawable.icon_64;
    public static int icon65 = R.drawable.icon_65;
    public static int icon66 = R.drawable.icon_66;
    public static int icon67 = R.drawable.icon_67;
    public static int icon68 = R.drawable.icon_68;
    public static int icon70 = R.drawable.icon_70;
    public static int icon71 = R.drawable.icon_71;
    public static int icon72 = R.drawable.icon_72;
    public static int icon73 = R.drawable.icon_73;
    public static int icon74 = R.drawable.icon_74;
    public static int icon75 = R.drawable.icon_75;
    public static int icon77 = R.drawable.icon_77;
    public static int icon78 = R.drawable.icon_78;
    public static int icon79 = R.drawable.icon_79;
    public static int icon80 = R.drawable.icon_80;
    public static int icon81 = R.drawable.icon_81;
    public static int icon82 = R.drawable.icon_82;
    public static int icon83 = R.drawable.icon_83;
    public static int icon84 = R.drawable.icon_84;
    public static int icon85 = R.drawable.icon_85;
    public static int icon86 = R.drawable.icon_86;
    public static int icon87 = R.drawable.icon_87;
    public static int icon88 = R.drawable.icon_88;
    public static int icon89 = R.drawable.icon_89;
    public static int icon90 = R.drawable.icon_90;
    public static int icon91 = R.drawable.icon_91;
    public static int icon92 = R.drawable.icon_92;
    public static int icon93 = R.drawable.icon_93;
    public static int icon94 = R.drawable.icon_94;
    public static int icon95 = R.drawable.icon_95;
    public static int icon96 = R.drawable.icon_96;
    public static int icon97 = R.drawable.icon_97;
    public static int icon98 = R.drawable.icon_98;
    public static int icon99 = R.drawable.icon_99;
    public static int icon100 = R.drawable.icon_100;
    public static int icon101 = R.drawable.icon_101;
    public static int icon103 = R.drawable.icon_103;
    public static int icon104 = R.drawable.icon_104;
    public static int icon105 = R.drawable.icon_105;
    public static int icon106 = R.drawable.icon_106;
    public static int icon107 = R.drawable.icon_107;
    public static int icon108 = R.drawable.icon_108;
    public static int icon109 = R.drawable.icon_109;
    public static int icon110 = R.drawable.icon_110;
    /**
     * icon116 is the highest numbered icon, and icon111 through icon115 have no field.
     */
    public static int icon116 = R.drawable.icon_116;
    /**
     * The three icon fields for collapsed, default and expanded are separate R entries, so
     * changing one drawable file leaves the other two unchanged.
     */
    public static int iconCollapsed = R.drawable.icon_collapsed;
    public static int iconDefault = R.drawable.icon_default;
    public static int iconExpanded = R.drawable.icon_expanded;
    /**
     * Like every field here, this holds only an int id. Turning it into a drawable takes a lookup
     * through a Context or Resources by the caller.
     */
    public static int passwordHiddenIcon = R.drawable.password_hidden_icon;
    public static int passwordShownIcon = R.drawable.password_shown_icon;
    /**
     * removeRow and addRow sit apart only because of name order. Each one copies its own R entry.
     */
    public static int removeRow = R.drawable.remove_row;
    /**
     * The sort icons cover three states, ascending, descending and none, with one field each and
     * no field depending on another.
     */
    public static int sortAscendingIcon = R.drawable.sort_ascending_icon;
    public static int sortDescendingIcon = R.drawable.sort_descending_icon;
    public static int sortNoneIcon = R.drawable.sort_none_icon;
    /**
     * Assigning a different id to this public, non-final field at runtime changes it for every
     * reader in the process, because the value is static and shared.
     */
    public static int tableRowBackground = R.drawable.table_row_background;
}
