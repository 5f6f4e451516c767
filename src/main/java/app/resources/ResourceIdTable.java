/*
 * Holds a flat table of public static int fields and no methods, so its whole state is these
 * fields and they are read through the class name, as in ResourceIdTable.idA. The first block
 * assigns integer literals in letter-keyed groups, each an unsuffixed base field followed by
 * fields suffixed 0 up to 5, or up to 4 for the last five uppercase letters. The second block
 * copies string identifiers from the generated R class, so those values follow the resource build
 * instead of a literal. Every field gets its value once, when the class is initialized, but none
 * is final, so any code can overwrite one and all later reads see the new value.
 */
package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * Abstract with no constructors and no members besides fields, so it cannot be instantiated
 * directly. It is not final, so a subclass can be declared, but static fields are not overridden:
 * reading a name through a subclass still reaches these same slots unless the subclass declares a
 * field of the same name.
 */
public abstract class ResourceIdTable {
    /**
     * Each lowercase group idLowerA through idLowerZ has seven fields: the base, then 0 to 5.
     * Inside a group the values rise with the suffix; here they go 2131886107, 2131886229,
     * 2131886319, 2131886515, 2131886572, 2131886658, 2131886725, so the gaps between neighbours
     * are uneven and no field can be derived from another by a fixed step.
     */
    public static int idLowerA = 2131886107;
    public static int idLowerA0 = 2131886229;
    public static int idLowerA1 = 2131886319;
    public static int idLowerA2 = 2131886515;
    public static int idLowerA3 = 2131886572;
    public static int idLowerA4 = 2131886658;
    public static int idLowerA5 = 2131886725;

    /**
     * Uppercase groups match the lowercase ones letter for letter, and the two cases interleave by
     * tier. Every unsuffixed lowercase value (2131886107 to 2131886185) lies below every
     * unsuffixed uppercase value (2131886186 to 2131886228). That tier lies below every lowercase
     * 0 value, which begins at 2131886229, and the pattern repeats up to the uppercase 5 tier,
     * which ends at 2131886790.
     */
    public static int idA = 2131886186;
    public static int idA0 = 2131886273;
    public static int idA1 = 2131886485;
    public static int idA2 = 2131886544;
    public static int idA3 = 2131886614;
    public static int idA4 = 2131886697;
    public static int idA5 = 2131886759;

    /**
     * These fields are not final, so their literals are not compile-time constants. The compiler
     * does not inline them into callers; each read fetches the field's current value. A field from
     * this table therefore cannot serve as a switch case label without first being copied into a
     * constant.
     */
    public static int idLowerB = 2131886110;
    public static int idLowerB0 = 2131886230;
    public static int idLowerB1 = 2131886320;
    public static int idLowerB2 = 2131886516;
    public static int idLowerB3 = 2131886573;
    public static int idLowerB4 = 2131886659;
    public static int idLowerB5 = 2131886726;

    public static int idB = 2131886187;
    public static int idB0 = 2131886276;
    public static int idB1 = 2131886486;
    public static int idB2 = 2131886545;
    public static int idB3 = 2131886616;
    public static int idB4 = 2131886698;
    public static int idB5 = 2131886763;

    /**
     * Source order and numeric order differ. idC is declared before idLowerC, yet idLowerC =
     * 2131886112 sits well below idC = 2131886190. Each initializer is an independent literal, so
     * moving declarations around changes no value.
     */
    public static int idC = 2131886190;
    public static int idC0 = 2131886280;
    public static int idC1 = 2131886487;
    public static int idC2 = 2131886546;
    public static int idC3 = 2131886617;
    public static int idC4 = 2131886699;
    public static int idC5 = 2131886764;

    public static int idLowerC = 2131886112;
    public static int idLowerC0 = 2131886231;
    public static int idLowerC1 = 2131886322;
    public static int idLowerC2 = 2131886517;
    public static int idLowerC3 = 2131886574;
    public static int idLowerC4 = 2131886660;
    public static int idLowerC5 = 2131886727;

    /**
     * Within one tier the values rise with the letter. The lowercase base tier runs idLowerA
     * 2131886107, idLowerB 2131886110, idLowerC 2131886112 and idLowerD 2131886113, then jumps to
     * idLowerE 2131886130. That is a gap of 17, so the tiers are sorted but not contiguous.
     */
    public static int idLowerD = 2131886113;
    public static int idLowerD0 = 2131886232;
    public static int idLowerD1 = 2131886338;
    public static int idLowerD2 = 2131886518;
    public static int idLowerD3 = 2131886575;
    public static int idLowerD4 = 2131886661;
    public static int idLowerD5 = 2131886728;

    public static int idD = 2131886191;
    public static int idD0 = 2131886283;
    public static int idD1 = 2131886489;
    public static int idD2 = 2131886547;
    public static int idD3 = 2131886618;
    public static int idD4 = 2131886700;
    public static int idD5 = 2131886765;

    public static int idE = 2131886196;
    public static int idE0 = 2131886285;
    public static int idE1 = 2131886490;
    public static int idE2 = 2131886548;
    public static int idE3 = 2131886619;
    public static int idE4 = 2131886701;
    public static int idE5 = 2131886766;

    public static int idLowerE = 2131886130;
    public static int idLowerE0 = 2131886233;
    public static int idLowerE1 = 2131886342;
    public static int idLowerE2 = 2131886519;
    public static int idLowerE3 = 2131886576;
    public static int idLowerE4 = 2131886663;
    public static int idLowerE5 = 2131886729;

    public static int idLowerF = 2131886131;
    public static int idLowerF0 = 2131886245;
    public static int idLowerF1 = 2131886343;
    public static int idLowerF2 = 2131886520;
    public static int idLowerF3 = 2131886577;
    public static int idLowerF4 = 2131886664;
    public static int idLowerF5 = 2131886730;

    public static int idF = 2131886197;
    public static int idF0 = 2131886287;
    public static int idF1 = 2131886491;
    public static int idF2 = 2131886549;
    public static int idF3 = 2131886623;
    public static int idF4 = 2131886703;
    public static int idF5 = 2131886767;

    public static int idG = 2131886203;
    public static int idG0 = 2131886292;
    public static int idG1 = 2131886493;
    public static int idG2 = 2131886550;
    public static int idG3 = 2131886626;
    public static int idG4 = 2131886704;
    public static int idG5 = 2131886768;

    /**
     * The tiers do not overlap and each one strictly increases, so all 359 literal values in this
     * table are distinct. A lookup from a value back to its field name would therefore find at
     * most one match.
     */
    public static int idLowerG = 2131886132;
    public static int idLowerG0 = 2131886248;
    public static int idLowerG1 = 2131886347;
    public static int idLowerG2 = 2131886521;
    public static int idLowerG3 = 2131886578;
    public static int idLowerG4 = 2131886665;
    public static int idLowerG5 = 2131886731;

    public static int idH = 2131886207;
    public static int idH0 = 2131886295;
    public static int idH1 = 2131886494;
    public static int idH2 = 2131886551;
    public static int idH3 = 2131886627;
    public static int idH4 = 2131886705;
    public static int idH5 = 2131886770;

    public static int idLowerH = 2131886133;
    public static int idLowerH0 = 2131886249;
    public static int idLowerH1 = 2131886348;
    public static int idLowerH2 = 2131886522;
    public static int idLowerH3 = 2131886579;
    public static int idLowerH4 = 2131886666;
    public static int idLowerH5 = 2131886732;

    public static int idI = 2131886208;
    public static int idI0 = 2131886297;
    public static int idI1 = 2131886495;
    public static int idI2 = 2131886552;
    public static int idI3 = 2131886628;
    public static int idI4 = 2131886706;
    public static int idI5 = 2131886773;

    public static int idLowerI = 2131886134;
    public static int idLowerI0 = 2131886251;
    public static int idLowerI1 = 2131886349;
    public static int idLowerI2 = 2131886523;
    public static int idLowerI3 = 2131886580;
    public static int idLowerI4 = 2131886667;
    public static int idLowerI5 = 2131886733;

    public static int idJ = 2131886209;
    public static int idJ0 = 2131886298;
    public static int idJ1 = 2131886496;
    public static int idJ2 = 2131886553;
    public static int idJ3 = 2131886630;
    public static int idJ4 = 2131886707;
    public static int idJ5 = 2131886776;

    public static int idLowerJ = 2131886139;
    public static int idLowerJ0 = 2131886252;
    public static int idLowerJ1 = 2131886350;
    public static int idLowerJ2 = 2131886524;
    public static int idLowerJ3 = 2131886581;
    public static int idLowerJ4 = 2131886668;
    public static int idLowerJ5 = 2131886734;

    public static int idK = 2131886210;
    public static int idK0 = 2131886299;
    public static int idK1 = 2131886497;
    public static int idK2 = 2131886554;
    /**
     * Counting: the 21 uppercase letters A through U each have seven fields, V through Z each have
     * six, and every one of the 26 lowercase letters has seven. That gives 147 + 30 + 182 = 359
     * literal fields.
     */
    public static int idK3 = 2131886631;
    public static int idK4 = 2131886708;
    public static int idK5 = 2131886777;

    public static int idLowerK = 2131886140;
    public static int idLowerK0 = 2131886253;
    public static int idLowerK1 = 2131886352;
    public static int idLowerK2 = 2131886525;
    public static int idLowerK3 = 2131886582;
    public static int idLowerK4 = 2131886673;
    public static int idLowerK5 = 2131886737;

    public static int idLowerL = 2131886141;
    public static int idLowerL0 = 2131886255;
    public static int idLowerL1 = 2131886360;
    public static int idLowerL2 = 2131886526;
    public static int idLowerL3 = 2131886587;
    public static int idLowerL4 = 2131886675;
    public static int idLowerL5 = 2131886738;

    public static int idL = 2131886213;
    public static int idL0 = 2131886300;
    public static int idL1 = 2131886498;
    public static int idL2 = 2131886555;
    public static int idL3 = 2131886632;
    public static int idL4 = 2131886709;
    public static int idL5 = 2131886778;

    public static int idLowerM = 2131886142;
    public static int idLowerM0 = 2131886256;
    public static int idLowerM1 = 2131886363;
    public static int idLowerM2 = 2131886529;
    public static int idLowerM3 = 2131886590;
    public static int idLowerM4 = 2131886677;
    public static int idLowerM5 = 2131886742;

    public static int idM = 2131886214;
    public static int idM0 = 2131886301;
    public static int idM1 = 2131886499;
    public static int idM2 = 2131886556;
    public static int idM3 = 2131886633;
    public static int idM4 = 2131886710;
    public static int idM5 = 2131886779;

    public static int idLowerN = 2131886166;
    public static int idLowerN0 = 2131886257;
    public static int idLowerN1 = 2131886364;
    public static int idLowerN2 = 2131886530;
    public static int idLowerN3 = 2131886592;
    public static int idLowerN4 = 2131886678;
    public static int idLowerN5 = 2131886743;

    public static int idN = 2131886215;
    public static int idN0 = 2131886302;
    public static int idN1 = 2131886501;
    public static int idN2 = 2131886557;
    public static int idN3 = 2131886635;
    public static int idN4 = 2131886711;
    public static int idN5 = 2131886780;

    public static int idLowerO = 2131886167;
    public static int idLowerO0 = 2131886259;
    public static int idLowerO1 = 2131886367;
    public static int idLowerO2 = 2131886531;
    public static int idLowerO3 = 2131886593;
    public static int idLowerO4 = 2131886682;
    public static int idLowerO5 = 2131886744;

    public static int idO = 2131886216;
    public static int idO0 = 2131886303;
    public static int idO1 = 2131886502;
    public static int idO2 = 2131886558;
    public static int idO3 = 2131886636;
    public static int idO4 = 2131886712;
    public static int idO5 = 2131886781;

    public static int idLowerP = 2131886168;
    public static int idLowerP0 = 2131886260;
    public static int idLowerP1 = 2131886368;
    public static int idLowerP2 = 2131886532;
    public static int idLowerP3 = 2131886596;
    public static int idLowerP4 = 2131886683;
    public static int idLowerP5 = 2131886745;

    public static int idP = 2131886217;
    public static int idP0 = 2131886304;
    public static int idP1 = 2131886504;
    public static int idP2 = 2131886559;
    public static int idP3 = 2131886637;
    public static int idP4 = 2131886713;
    public static int idP5 = 2131886782;

    public static int idLowerQ = 2131886169;
    public static int idLowerQ0 = 2131886261;
    public static int idLowerQ1 = 2131886369;
    public static int idLowerQ2 = 2131886533;
    public static int idLowerQ3 = 2131886597;
    public static int idLowerQ4 = 2131886684;
    public static int idLowerQ5 = 2131886746;

    /**
     * The uppercase 3 tier shows the same uneven spacing as the rest. idQ3 = 2131886639 is
     * followed by idR3 = 2131886640 and then idS3 = 2131886643, so a gap of one between neighbours
     * is never guaranteed.
     */
    public static int idQ = 2131886218;
    public static int idQ0 = 2131886305;
    public static int idQ1 = 2131886505;
    public static int idQ2 = 2131886560;
    public static int idQ3 = 2131886639;
    public static int idQ4 = 2131886714;
    public static int idQ5 = 2131886783;

    public static int idR = 2131886219;
    public static int idR0 = 2131886306;
    public static int idR1 = 2131886506;
    public static int idR2 = 2131886561;
    public static int idR3 = 2131886640;
    public static int idR4 = 2131886716;
    public static int idR5 = 2131886784;

    public static int idLowerR = 2131886171;
    public static int idLowerR0 = 2131886262;
    public static int idLowerR1 = 2131886454;
    public static int idLowerR2 = 2131886535;
    public static int idLowerR3 = 2131886598;
    public static int idLowerR4 = 2131886686;
    public static int idLowerR5 = 2131886747;

    public static int idLowerS = 2131886172;
    public static int idLowerS0 = 2131886263;
    public static int idLowerS1 = 2131886455;
    public static int idLowerS2 = 2131886536;
    public static int idLowerS3 = 2131886601;
    public static int idLowerS4 = 2131886687;
    public static int idLowerS5 = 2131886748;

    public static int idS = 2131886220;
    public static int idS0 = 2131886307;
    public static int idS1 = 2131886507;
    public static int idS2 = 2131886562;
    public static int idS3 = 2131886643;
    public static int idS4 = 2131886717;
    public static int idS5 = 2131886788;

    public static int idT = 2131886221;
    public static int idT0 = 2131886308;
    public static int idT1 = 2131886508;
    public static int idT2 = 2131886563;
    public static int idT3 = 2131886645;
    public static int idT4 = 2131886718;
    public static int idT5 = 2131886789;

    public static int idU = 2131886222;
    public static int idU0 = 2131886309;
    public static int idU1 = 2131886509;
    public static int idU2 = 2131886564;
    public static int idU3 = 2131886646;
    public static int idU4 = 2131886719;
    public static int idU5 = 2131886790;

    /**
     * Groups idV through idZ stop at suffix 4; idV5, idW5, idX5, idY5 and idZ5 are not declared,
     * so a reference to any of them fails to compile. As a result the uppercase 5 tier ends at
     * idU5 = 2131886790, and no field has a suffix above 5.
     */
    public static int idV = 2131886223;
    public static int idV0 = 2131886310;
    public static int idV1 = 2131886510;
    public static int idV2 = 2131886566;
    public static int idV3 = 2131886647;
    public static int idV4 = 2131886720;

    public static int idW = 2131886224;
    public static int idW0 = 2131886311;
    public static int idW1 = 2131886511;
    public static int idW2 = 2131886567;
    public static int idW3 = 2131886648;
    public static int idW4 = 2131886721;

    public static int idX = 2131886225;
    public static int idX0 = 2131886312;
    public static int idX1 = 2131886512;
    public static int idX2 = 2131886568;
    public static int idX3 = 2131886649;
    public static int idX4 = 2131886722;

    /**
     * idY3 = 2131886656 and idY4 = 2131886723 are the top uppercase values of their tiers. The
     * next tier up starts at lowercase A, at 2131886658 for suffix 4 and 2131886725 for suffix 5.
     */
    public static int idY = 2131886227;
    public static int idY0 = 2131886313;
    public static int idY1 = 2131886513;
    public static int idY2 = 2131886569;
    public static int idY3 = 2131886656;
    public static int idY4 = 2131886723;

    public static int idZ = 2131886228;
    public static int idZ0 = 2131886314;
    public static int idZ1 = 2131886514;
    public static int idZ2 = 2131886571;
    public static int idZ3 = 2131886657;
    public static int idZ4 = 2131886724;

    /**
     * The groups idLowerT to idLowerZ are declared after idZ, but their values stay in the
     * lowercase tiers. For example, idLowerT = 2131886173 is below idA = 2131886186, and idLowerT5
     * = 2131886752 is below idA5 = 2131886759.
     */
    public static int idLowerT = 2131886173;
    public static int idLowerT0 = 2131886264;
    public static int idLowerT1 = 2131886456;
    public static int idLowerT2 = 2131886537;
    public static int idLowerT3 = 2131886604;
    public static int idLowerT4 = 2131886689;
    public static int idLowerT5 = 2131886752;

    public static int idLowerU = 2131886174;
    public static int idLowerU0 = 2131886265;
    public static int idLowerU1 = 2131886466;
    public static int idLowerU2 = 2131886538;
    public static int idLowerU3 = 2131886605;
    public static int idLowerU4 = 2131886690;
    public static int idLowerU5 = 2131886753;

    public static int idLowerV = 2131886175;
    public static int idLowerV0 = 2131886266;
    public static int idLowerV1 = 2131886468;
    public static int idLowerV2 = 2131886539;
    public static int idLowerV3 = 2131886606;
    public static int idLowerV4 = 2131886691;
    public static int idLowerV5 = 2131886754;

    public static int idLowerW = 2131886181;
    public static int idLowerW0 = 2131886267;
    public static int idLowerW1 = 2131886469;
    public static int idLowerW2 = 2131886540;
    public static int idLowerW3 = 2131886608;
    public static int idLowerW4 = 2131886692;
    public static int idLowerW5 = 2131886755;

    public static int idLowerX = 2131886183;
    public static int idLowerX0 = 2131886269;
    public static int idLowerX1 = 2131886470;
    public static int idLowerX2 = 2131886541;
    public static int idLowerX3 = 2131886609;
    public static int idLowerX4 = 2131886693;
    public static int idLowerX5 = 2131886756;

    public static int idLowerY = 2131886184;
    public static int idLowerY0 = 2131886270;
    public static int idLowerY1 = 2131886473;
    public static int idLowerY2 = 2131886542;
    public static int idLowerY3 = 2131886610;
    public static int idLowerY4 = 2131886694;
    public static int idLowerY5 = 2131886757;

    /**
     * Tier boundaries are tight. idLowerZ5 = 2131886758 is one below idA5 = 2131886759, and idZ4 =
     * 2131886724 is one below idLowerA5 = 2131886725. A new literal that must keep the tier
     * ordering has no free value at these seams.
     */
    public static int idLowerZ = 2131886185;
    public static int idLowerZ0 = 2131886271;
    public static int idLowerZ1 = 2131886477;
    public static int idLowerZ2 = 2131886543;
    public static int idLowerZ3 = 2131886613;
    public static int idLowerZ4 = 2131886696;
    public static int idLowerZ5 = 2131886758;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int activeConnectionsMessage = R.string.active_connections_message;
    /**
     * Each field in this block reads a static field of the generated R.string class during class
     * initialization. Its number therefore follows whatever the resource build assigns, and
     * nothing here needs editing when resources are renumbered. A field that names a string
     * resource which does not exist breaks compilation on this line instead of failing at run
     * time.
     */
    public static int activeConnectionsTitle = R.string.active_connections_title;
    public static int agentLabel = R.string.agent_label;
    /**
     * button_cancel and cancel read different R.string entries, and so do button_ok and ok. Each
     * pair stays as two separate ids even when the two resources hold the same text, so changing
     * one resource leaves the other field's target untouched.
     */
    public static int button_cancel = R.string.button_cancel;
    public static int button_ok = R.string.button_ok;
    public static int button_start = R.string.button_start;
    public static int button_stop = R.string.button_stop;
    public static int cancel = R.string.cancel;
    public static int closeAnyway = R.string.close_anyway;
    public static int confirm_stop_title = R.string.confirm_stop_title;
    public static int delete = R.string.delete;
    public static int deleteDevicesTitle = R.string.delete_devices_title;
    public static int discard = R.string.discard;
    /**
     * Field names and resource names need not match in form: durationRangeError is bound to
     * duration_range_error. The name after R.string decides which resource a field points to, not
     * the field's own spelling.
     */
    public static int durationRangeError = R.string.duration_range_error;
    public static int ecnoTitle = R.string.ecno_title;
    public static int edit = R.string.edit;
    public static int editNatRule = R.string.edit_nat_rule;
    public static int fingerprintUnlockDb = R.string.fingerprint_unlock_db;
    public static int invalidDstPort = R.string.invalid_dst_port;
    public static int invalidToAddress = R.string.invalid_to_address;
    public static int invalidToPort = R.string.invalid_to_port;
    /**
     * Field names here mix underscore forms such as invalid_dns with camelCase forms such as
     * invalidDstPort. Each name is independent, so renaming a field means updating its readers but
     * never the resource.
     */
    public static int invalid_dns = R.string.invalid_dns;
    public static int invalid_gateway = R.string.invalid_gateway;
    public static int invalid_ip = R.string.invalid_ip;
    public static int invalid_pool = R.string.invalid_pool;
    public static int make_it_done_message = R.string.make_it_done_message;
    public static int make_it_done_title = R.string.make_it_done_title;
    /**
     * newNatRule and editNatRule are separate fields bound to separate resources, new_nat_rule and
     * edit_nat_rule. Callers choose between them by name; the table holds no logic that picks one.
     */
    public static int newNatRule = R.string.new_nat_rule;
    public static int no = R.string.no;
    public static int noDiscoveredDevices = R.string.no_discovered_devices;
    public static int noManagedDevices = R.string.no_managed_devices;
    public static int nrSignalQualityTitle = R.string.nr_signal_quality_title;
    public static int ok = R.string.ok;
    public static int password_too_short = R.string.password_too_short;
    public static int passwords_mismatch = R.string.passwords_mismatch;
    public static int reset = R.string.reset;
    public static int rssiTitle = R.string.rssi_title;
    public static int save = R.string.save;
    public static int saveChangesTitle = R.string.save_changes_title;
    public static int signalQualityTitle = R.string.signal_quality_title;
    /**
     * spnFormat and uidFormat are plain ints like their neighbours. Whatever the resources contain
     * is resolved later by whoever looks the id up; this class holds only the identifier.
     */
    public static int spnFormat = R.string.spn_format;
    public static int subtitle_running = R.string.subtitle_running;
    public static int uidFormat = R.string.uid_format;
    public static int value_out_of_range = R.string.value_out_of_range;
    /**
     * yes is the last field, and no static block follows. These 45 R-backed fields and the literal
     * fields above make up the whole of the class's state, all set during class initialization in
     * declaration order. None reads another, so that order has no effect on the values.
     */
    public static int yes = R.string.yes;
}
