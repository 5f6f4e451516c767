/*
 * Declares a fixed table of typed keys. Every field is a public static final reference to a newly
 * built nested ValueKey subtype, such as IntKey, LongKey, KeyId, ShortKey or DoubleKey, and each
 * is constructed from a single integer literal. The class has no methods and no instance state, so
 * callers read the fields statically, and the declared field type lets the compiler check which
 * subtype a caller gets. The fields are object references, not compile-time constants, so the
 * first read of any of them runs class initialization, which builds all 699 objects in textual
 * order. Apart from four small numbers, the literals fall into runs that share every digit except
 * the last three.
 */
package app.constants;

/**
 * Declared abstract with no constructor written, so the compiler adds a default one and the class
 * cannot be created directly with new. Nothing in it reads instance state, and every member is
 * reached as ValueConstants.VALUE_n.
 */
public abstract class ValueConstants {
    /**
     * The first four fields take the literals 1, 2, 3 and 4, far below every later literal, all of
     * which are above one million. They also show that neighbouring numbers can be wrapped in
     * different subtypes: 1 is an IntKey, 2 and 3 are LongKeys and 4 is a KeyId. The subtype
     * therefore cannot be worked out from the number alone.
     */
    public static final ValueKey.IntKey VALUE_1 = new ValueKey.IntKey(1);
    /**
     * Each field is declared as the exact nested subtype it is built as, not as the enclosing
     * ValueKey, so a caller reading VALUE_2 gets a LongKey at compile time. Changing the subtype
     * of any field changes its declared type and can break code compiled against the old one.
     */
    public static final ValueKey.LongKey VALUE_2 = new ValueKey.LongKey(2);
    public static final ValueKey.LongKey VALUE_3 = new ValueKey.LongKey(3);
    /**
     * Only the reference is final. The object built here is not a compile-time constant, so a
     * reader loads the field at run time through this class instead of having a value copied into
     * its own compiled code. A changed literal is therefore seen by callers once this class is
     * rebuilt.
     */
    public static final ValueKey.KeyId VALUE_4 = new ValueKey.KeyId(4);
    /**
     * Names count declarations rather than encode the number. VALUE_5 is the fifth field but is
     * built with 1048577, and VALUE_n sits on the nth field from VALUE_1 to VALUE_699. Inserting a
     * field in the middle shifts no literals, but it leaves the names out of step with their
     * position.
     */
    public static final ValueKey.LongKey VALUE_5 = new ValueKey.LongKey(1048577);
    public static final ValueKey.ShortKey VALUE_6 = new ValueKey.ShortKey(1048577);
    /**
     * VALUE_7 at 1048578 closes the first large run, and the next field jumps by exactly 1000 to
     * 1049578. From here on, the runs are declared in rising order of their shared leading digits,
     * although the literals inside a run are not always in rising order.
     */
    public static final ValueKey.KeyId VALUE_7 = new ValueKey.KeyId(1048578);
    /**
     * After VALUE_8 at 1049578, no field uses the values 1049579 to 1049582, and the run resumes
     * with VALUE_9 at 1049583. Because a run is not contiguous, the largest value present plus one
     * is not the first unused value. Here that sum would be 1049618, while 1049579 is free.
     */
    public static final ValueKey.IntKey VALUE_8 = new ValueKey.IntKey(1049578);
    public static final ValueKey.KeyId VALUE_9 = new ValueKey.KeyId(1049583);
    public static final ValueKey.IntKey VALUE_10 = new ValueKey.IntKey(1049584);
    public static final ValueKey.IntKey VALUE_11 = new ValueKey.IntKey(1049585);
    public static final ValueKey.IntKey VALUE_12 = new ValueKey.IntKey(1049586);
    /**
     * VALUE_13 breaks the ascending order. It takes 1049617, one above VALUE_40's 1049616, while
     * its neighbours VALUE_12 and VALUE_14 hold 1049586 and 1049588. The value 1049587 that its
     * position suggests appears in no field, so the members of a run have to be found by reading
     * every literal, not by counting lines.
     */
    public static final ValueKey.KeyId VALUE_13 = new ValueKey.KeyId(1049617);
    public static final ValueKey.ByteKey VALUE_14 = new ValueKey.ByteKey(1049588);
    public static final ValueKey.KeyId VALUE_15 = new ValueKey.KeyId(1049589);
    public static final ValueKey.LongKey VALUE_16 = new ValueKey.LongKey(1049590);
    /**
     * VALUE_17 is the only FloatKey in the class. Its literal 1049591 continues the run one past
     * VALUE_16's 1049590.
     */
    public static final ValueKey.FloatKey VALUE_17 = new ValueKey.FloatKey(1049591);
    public static final ValueKey.KeyId VALUE_18 = new ValueKey.KeyId(1049592);
    public static final ValueKey.KeyId VALUE_19 = new ValueKey.KeyId(1049593);
    /**
     * VALUE_20 jumps from VALUE_19's 1049593 to 1049596, so 1049594 and 1049595 are unused. From
     * here through VALUE_40 at 1049616, the literals rise by exactly one per line: twenty-one
     * fields for twenty-one values.
     */
    public static final ValueKey.KeyId VALUE_20 = new ValueKey.KeyId(1049596);
    public static final ValueKey.DoubleKey VALUE_21 = new ValueKey.DoubleKey(1049597);
    public static final ValueKey.KeyId VALUE_22 = new ValueKey.KeyId(1049598);
    public static final ValueKey.IntKey VALUE_23 = new ValueKey.IntKey(1049599);
    /**
     * VALUE_28 and VALUE_29 are an IntKey and a LongKey set among KeyIds, so subtypes are mixed
     * freely inside a run, and the number that comes next does not imply the subtype that comes
     * next.
     */
    public static final ValueKey.KeyId VALUE_24 = new ValueKey.KeyId(1049600);
    public static final ValueKey.KeyId VALUE_25 = new ValueKey.KeyId(1049601);
    public static final ValueKey.KeyId VALUE_26 = new ValueKey.KeyId(1049602);
    public static final ValueKey.KeyId VALUE_27 = new ValueKey.KeyId(1049603);
    public static final ValueKey.IntKey VALUE_28 = new ValueKey.IntKey(1049604);
    public static final ValueKey.LongKey VALUE_29 = new ValueKey.LongKey(1049605);
    public static final ValueKey.KeyId VALUE_30 = new ValueKey.KeyId(1049606);
    public static final ValueKey.KeyId VALUE_31 = new ValueKey.KeyId(1049607);
    public static final ValueKey.KeyId VALUE_32 = new ValueKey.KeyId(1049608);
    public static final ValueKey.KeyId VALUE_33 = new ValueKey.KeyId(1049609);
    public static final ValueKey.IntKey VALUE_34 = new ValueKey.IntKey(1049610);
    public static final ValueKey.KeyId VALUE_35 = new ValueKey.KeyId(1049611);
    public static final ValueKey.KeyId VALUE_36 = new ValueKey.KeyId(1049612);
    public static final ValueKey.KeyId VALUE_37 = new ValueKey.KeyId(1049613);
    public static final ValueKey.KeyId VALUE_38 = new ValueKey.KeyId(1049614);
    public static final ValueKey.KeyId VALUE_39 = new ValueKey.KeyId(1049615);
    public static final ValueKey.KeyId VALUE_40 = new ValueKey.KeyId(1049616);
    /**
     * The 1050 and 1051 runs hold two fields each, on 1050576 and 1050577 and on 1051576 and
     * 1051577. Most later runs also begin at a literal ending in 576, unlike the 1048577 and
     * 1049578 starts above.
     */
    public static final ValueKey.LongKey VALUE_41 = new ValueKey.LongKey(1050576);
    public static final ValueKey.IntKey VALUE_42 = new ValueKey.IntKey(1050577);
    public static final ValueKey.KeyId VALUE_43 = new ValueKey.KeyId(1051576);
    public static final ValueKey.KeyId VALUE_44 = new ValueKey.KeyId(1051577);
    /**
     * The 1052 run is the largest in the class. It runs from VALUE_45 at 1052576 to VALUE_153 at
     * 1052695, plus VALUE_118 at 1052696. No field uses 1052580 to 1052584, 1052592, 1052593,
     * 1052599, 1052600, 1052619, 1052681 or 1052694, so its 109 fields cover a span of 121 numbers
     * with twelve unused.
     */
    public static final ValueKey.ByteKey VALUE_45 = new ValueKey.ByteKey(1052576);
    public static final ValueKey.KeyId VALUE_46 = new ValueKey.KeyId(1052577);
    public static final ValueKey.IntKey VALUE_47 = new ValueKey.IntKey(1052578);
    /**
     * VALUE_48 at 1052579 is the first BooleanKey. The subtype appears again at VALUE_185,
     * VALUE_234, VALUE_276 and VALUE_482.
     */
    public static final ValueKey.BooleanKey VALUE_48 = new ValueKey.BooleanKey(1052579);
    /**
     * VALUE_49 resumes at 1052585 after VALUE_48's 1052579, leaving the five values 1052580 to
     * 1052584 unused.
     */
    public static final ValueKey.KeyId VALUE_49 = new ValueKey.KeyId(1052585);
    public static final ValueKey.KeyId VALUE_50 = new ValueKey.KeyId(1052586);
    public static final ValueKey.IntKey VALUE_51 = new ValueKey.IntKey(1052587);
    public static final ValueKey.KeyId VALUE_52 = new ValueKey.KeyId(1052588);
    public static final ValueKey.KeyId VALUE_53 = new ValueKey.KeyId(1052589);
    public static final ValueKey.KeyId VALUE_54 = new ValueKey.KeyId(1052590);
    public static final ValueKey.ShortKey VALUE_55 = new ValueKey.ShortKey(1052591);
    /**
     * VALUE_56 at 1052594 follows VALUE_55's 1052591, skipping 1052592 and 1052593.
     */
    public static final ValueKey.IntKey VALUE_56 = new ValueKey.IntKey(1052594);
    public static final ValueKey.KeyId VALUE_57 = new ValueKey.KeyId(1052595);
    public static final ValueKey.IntKey VALUE_58 = new ValueKey.IntKey(1052596);
    public static final ValueKey.KeyId VALUE_59 = new ValueKey.KeyId(1052597);
    public static final ValueKey.KeyId VALUE_60 = new ValueKey.KeyId(1052598);
    /**
     * VALUE_61 at 1052601 follows VALUE_60's 1052598, skipping 1052599 and 1052600.
     */
    public static final ValueKey.IntKey VALUE_61 = new ValueKey.IntKey(1052601);
    public static final ValueKey.IntKey VALUE_62 = new ValueKey.IntKey(1052602);
    public static final ValueKey.KeyId VALUE_63 = new ValueKey.KeyId(1052603);
    public static final ValueKey.KeyId VALUE_64 = new ValueKey.KeyId(1052604);
    public static final ValueKey.KeyId VALUE_65 = new ValueKey.KeyId(1052605);
    public static final ValueKey.KeyId VALUE_66 = new ValueKey.KeyId(1052606);
    public static final ValueKey.KeyId VALUE_67 = new ValueKey.KeyId(1052607);
    public static final ValueKey.KeyId VALUE_68 = new ValueKey.KeyId(1052608);
    public static final ValueKey.KeyId VALUE_69 = new ValueKey.KeyId(1052609);
    public static final ValueKey.KeyId VALUE_70 = new ValueKey.KeyId(1052610);
    public static final ValueKey.KeyId VALUE_71 = new ValueKey.KeyId(1052611);
    public static final ValueKey.KeyId VALUE_72 = new ValueKey.KeyId(1052612);
    public static final ValueKey.KeyId VALUE_73 = new ValueKey.KeyId(1052613);
    public static final ValueKey.KeyId VALUE_74 = new ValueKey.KeyId(1052614);
    public static final ValueKey.KeyId VALUE_75 = new ValueKey.KeyId(1052615);
    public static final ValueKey.KeyId VALUE_76 = new ValueKey.KeyId(1052616);
    public static final ValueKey.KeyId VALUE_77 = new ValueKey.KeyId(1052617);
    public static final ValueKey.KeyId VALUE_78 = new ValueKey.KeyId(1052618);
    /**
     * VALUE_79 at 1052620 comes after the unused 1052619. From here the subtypes repeat in groups
     * of five (IntKey, LongKey, LongKey, KeyId, ByteKey) three times, up to 1052634. Shorter
     * groups follow: IntKey, KeyId, ByteKey on 1052635 to 1052637, then IntKey, LongKey, LongKey,
     * ByteKey on 1052638 to 1052641. A literal's offset inside this stretch therefore does not fix
     * its subtype.
     */
    public static final ValueKey.IntKey VALUE_79 = new ValueKey.IntKey(1052620);
    public static final ValueKey.LongKey VALUE_80 = new ValueKey.LongKey(1052621);
    public static final ValueKey.LongKey VALUE_81 = new ValueKey.LongKey(1052622);
    public static final ValueKey.KeyId VALUE_82 = new ValueKey.KeyId(1052623);
    public static final ValueKey.ByteKey VALUE_83 = new ValueKey.ByteKey(1052624);
    public static final ValueKey.IntKey VALUE_84 = new ValueKey.IntKey(1052625);
    public static final ValueKey.LongKey VALUE_85 = new ValueKey.LongKey(1052626);
    public static final ValueKey.LongKey VALUE_86 = new ValueKey.LongKey(1052627);
    public static final ValueKey.KeyId VALUE_87 = new ValueKey.KeyId(1052628);
    public static final ValueKey.ByteKey VALUE_88 = new ValueKey.ByteKey(1052629);
    public static final ValueKey.IntKey VALUE_89 = new ValueKey.IntKey(1052630);
    public static final ValueKey.LongKey VALUE_90 = new ValueKey.LongKey(1052631);
    public static final ValueKey.LongKey VALUE_91 = new ValueKey.LongKey(1052632);
    public static final ValueKey.KeyId VALUE_92 = new ValueKey.KeyId(1052633);
    public static final ValueKey.ByteKey VALUE_93 = new ValueKey.ByteKey(1052634);
    public static final ValueKey.IntKey VALUE_94 = new ValueKey.IntKey(1052635);
    public static final ValueKey.KeyId VALUE_95 = new ValueKey.KeyId(1052636);
    public static final ValueKey.ByteKey VALUE_96 = new ValueKey.ByteKey(1052637);
    public static final ValueKey.IntKey VALUE_97 = new ValueKey.IntKey(1052638);
    public static final ValueKey.LongKey VALUE_98 = new ValueKey.LongKey(1052639);
    public static final ValueKey.LongKey VALUE_99 = new ValueKey.LongKey(1052640);
    public static final ValueKey.ByteKey VALUE_100 = new ValueKey.ByteKey(1052641);
    public static final ValueKey.KeyId VALUE_101 = new ValueKey.KeyId(1052642);
    public static final ValueKey.IntKey VALUE_102 = new ValueKey.IntKey(1052643);
    public static final ValueKey.KeyId VALUE_103 = new ValueKey.KeyId(1052644);
    public static final ValueKey.KeyId VALUE_104 = new ValueKey.KeyId(1052645);
    public static final ValueKey.KeyId VALUE_105 = new ValueKey.KeyId(1052646);
    public static final ValueKey.KeyId VALUE_106 = new ValueKey.KeyId(1052647);
    public static final ValueKey.KeyId VALUE_107 = new ValueKey.KeyId(1052648);
    public static final ValueKey.KeyId VALUE_108 = new ValueKey.KeyId(1052649);
    public static final ValueKey.KeyId VALUE_109 = new ValueKey.KeyId(1052650);
    public static final ValueKey.KeyId VALUE_110 = new ValueKey.KeyId(1052651);
    public static final ValueKey.KeyId VALUE_111 = new ValueKey.KeyId(1052652);
    public static final ValueKey.KeyId VALUE_112 = new ValueKey.KeyId(1052653);
    /**
     * VALUE_113 to VALUE_116 alternate ByteKey and ShortKey on 1052654 to 1052657.
     */
    public static final ValueKey.ByteKey VALUE_113 = new ValueKey.ByteKey(1052654);
    public static final ValueKey.ShortKey VALUE_114 = new ValueKey.ShortKey(1052655);
    public static final ValueKey.ByteKey VALUE_115 = new ValueKey.ByteKey(1052656);
    public static final ValueKey.ShortKey VALUE_116 = new ValueKey.ShortKey(1052657);
    public static final ValueKey.KeyId VALUE_117 = new ValueKey.KeyId(1052658);
    /**
     * VALUE_118 takes 1052696, the top of the 1052 run and one above VALUE_153's 1052695, although
     * it is declared between 1052658 and 1052659.
     */
    public static final ValueKey.LongKey VALUE_118 = new ValueKey.LongKey(1052696);
    public static final ValueKey.KeyId VALUE_119 = new ValueKey.KeyId(1052659);
    public static final ValueKey.KeyId VALUE_120 = new ValueKey.KeyId(1052660);
    /**
     * VALUE_121 to VALUE_128 are eight IntKeys in a row on 1052661 to 1052668.
     */
    public static final ValueKey.IntKey VALUE_121 = new ValueKey.IntKey(1052661);
    public static final ValueKey.IntKey VALUE_122 = new ValueKey.IntKey(1052662);
    public static final ValueKey.IntKey VALUE_123 = new ValueKey.IntKey(1052663);
    public static final ValueKey.IntKey VALUE_124 = new ValueKey.IntKey(1052664);
    public static final ValueKey.IntKey VALUE_125 = new ValueKey.IntKey(1052665);
    public static final ValueKey.IntKey VALUE_126 = new ValueKey.IntKey(1052666);
    public static final ValueKey.IntKey VALUE_127 = new ValueKey.IntKey(1052667);
    public static final ValueKey.IntKey VALUE_128 = new ValueKey.IntKey(1052668);
    public static final ValueKey.KeyId VALUE_129 = new ValueKey.KeyId(1052669);
    public static final ValueKey.KeyId VALUE_130 = new ValueKey.KeyId(1052670);
    public static final ValueKey.KeyId VALUE_131 = new ValueKey.KeyId(1052671);
    public static final ValueKey.KeyId VALUE_132 = new ValueKey.KeyId(1052672);
    public static final ValueKey.ShortKey VALUE_133 = new ValueKey.ShortKey(1052673);
    public static final ValueKey.ShortKey VALUE_134 = new ValueKey.ShortKey(1052674);
    public static final ValueKey.KeyId VALUE_135 = new ValueKey.KeyId(1052675);
    public static final ValueKey.KeyId VALUE_136 = new ValueKey.KeyId(1052676);
    public static final ValueKey.KeyId VALUE_137 = new ValueKey.KeyId(1052677);
    public static final ValueKey.KeyId VALUE_138 = new ValueKey.KeyId(1052678);
    public static final ValueKey.KeyId VALUE_139 = new ValueKey.KeyId(1052679);
    public static final ValueKey.KeyId VALUE_140 = new ValueKey.KeyId(1052680);
    /**
     * VALUE_141 at 1052682 follows VALUE_140's 1052680; no field uses 1052681.
     */
    public static final ValueKey.KeyId VALUE_141 = new ValueKey.KeyId(1052682);
    public static final ValueKey.KeyId VALUE_142 = new ValueKey.KeyId(1052683);
    public static final ValueKey.KeyId VALUE_143 = new ValueKey.KeyId(1052684);
    public static final ValueKey.IntKey VALUE_144 = new ValueKey.IntKey(1052685);
    public static final ValueKey.IntKey VALUE_145 = new ValueKey.IntKey(1052686);
    public static final ValueKey.KeyId VALUE_146 = new ValueKey.KeyId(1052687);
    public static final ValueKey.KeyId VALUE_147 = new ValueKey.KeyId(1052688);
    /**
     * VALUE_148 and VALUE_149 are the first ArrayKey fields, on 1052689 and 1052690.
     */
    public static final ValueKey.ArrayKey VALUE_148 = new ValueKey.ArrayKey(1052689);
    public static final ValueKey.ArrayKey VALUE_149 = new ValueKey.ArrayKey(1052690);
    public static final ValueKey.KeyId VALUE_150 = new ValueKey.KeyId(1052691);
    public static final ValueKey.KeyId VALUE_151 = new ValueKey.KeyId(1052692);
    public static final ValueKey.ShortKey VALUE_152 = new ValueKey.ShortKey(1052693);
    /**
     * VALUE_153 at 1052695 skips 1052694, which no field uses, and is the last field declared in
     * the 1052 run.
     */
    public static final ValueKey.KeyId VALUE_153 = new ValueKey.KeyId(1052695);
    /**
     * The 1053 run has eleven fields, VALUE_154 to VALUE_164, spanning 1053576 to 1053587 with
     * 1053581 unused. Its top value, 1053587, belongs to VALUE_159, the sixth field declared, and
     * not to the last field, VALUE_164 at 1053586.
     */
    public static final ValueKey.ByteKey VALUE_154 = new ValueKey.ByteKey(1053576);
    public static final ValueKey.KeyId VALUE_155 = new ValueKey.KeyId(1053577);
    public static final ValueKey.KeyId VALUE_156 = new ValueKey.KeyId(1053578);
    public static final ValueKey.IntKey VALUE_157 = new ValueKey.IntKey(1053579);
    public static final ValueKey.DoubleKey VALUE_158 = new ValueKey.DoubleKey(1053580);
    /**
     * VALUE_159 takes 1053587 while the fields after it continue from 1053582, so the position of
     * 1053581 in the sequence is left without a field.
     */
    public static final ValueKey.KeyId VALUE_159 = new ValueKey.KeyId(1053587);
    public static final ValueKey.LongKey VALUE_160 = new ValueKey.LongKey(1053582);
    public static final ValueKey.LongKey VALUE_161 = new ValueKey.LongKey(1053583);
    public static final ValueKey.IntKey VALUE_162 = new ValueKey.IntKey(1053584);
    public static final ValueKey.KeyId VALUE_163 = new ValueKey.KeyId(1053585);
    public static final ValueKey.LongKey VALUE_164 = new ValueKey.LongKey(1053586);
    /**
     * The 1054 run is VALUE_165 to VALUE_174 on 1054576 to 1054585 with no value skipped. In
     * order, it reads IntKey, DoubleKey, DoubleKey, LongKey, four IntKeys and two KeyIds.
     */
    public static final ValueKey.IntKey VALUE_165 = new ValueKey.IntKey(1054576);
    public static final ValueKey.DoubleKey VALUE_166 = new ValueKey.DoubleKey(1054577);
    public static final ValueKey.DoubleKey VALUE_167 = new ValueKey.DoubleKey(1054578);
    public static final ValueKey.LongKey VALUE_168 = new ValueKey.LongKey(1054579);
    public static final ValueKey.IntKey VALUE_169 = new ValueKey.IntKey(1054580);
    public static final ValueKey.IntKey VALUE_170 = new ValueKey.IntKey(1054581);
    public static final ValueKey.IntKey VALUE_171 = new ValueKey.IntKey(1054582);
    public static final ValueKey.IntKey VALUE_172 = new ValueKey.IntKey(1054583);
    public static final ValueKey.KeyId VALUE_173 = new ValueKey.KeyId(1054584);
    public static final ValueKey.KeyId VALUE_174 = new ValueKey.KeyId(1054585);
    /**
     * The 1055 run repeats the layout of the 1054 run offset for offset, ten fields on 1055576 to
     * 1055585. The one difference is the fourth field: VALUE_178 is a ShortKey where VALUE_168 is
     * a LongKey.
     */
    public static final ValueKey.IntKey VALUE_175 = new ValueKey.IntKey(1055576);
    public static final ValueKey.DoubleKey VALUE_176 = new ValueKey.DoubleKey(1055577);
    public static final ValueKey.DoubleKey VALUE_177 = new ValueKey.DoubleKey(1055578);
    public static final ValueKey.ShortKey VALUE_178 = new ValueKey.ShortKey(1055579);
    public static final ValueKey.IntKey VALUE_179 = new ValueKey.IntKey(1055580);
    public static final ValueKey.IntKey VALUE_180 = new ValueKey.IntKey(1055581);
    public static final ValueKey.IntKey VALUE_181 = new ValueKey.IntKey(1055582);
    public static final ValueKey.IntKey VALUE_182 = new ValueKey.IntKey(1055583);
    public static final ValueKey.KeyId VALUE_183 = new ValueKey.KeyId(1055584);
    public static final ValueKey.KeyId VALUE_184 = new ValueKey.KeyId(1055585);
    /**
     * The 1056 run holds VALUE_185 to VALUE_226: forty-two fields on the forty-two values 1056576
     * to 1056617, contiguous once VALUE_220's out-of-order 1056617 is counted. VALUE_186 at
     * 1056577 is the first ObjectKey in the class.
     */
    public static final ValueKey.BooleanKey VALUE_185 = new ValueKey.BooleanKey(1056576);
    public static final ValueKey.ObjectKey VALUE_186 = new ValueKey.ObjectKey(1056577);
    public static final ValueKey.KeyId VALUE_187 = new ValueKey.KeyId(1056578);
    public static final ValueKey.KeyId VALUE_188 = new ValueKey.KeyId(1056579);
    public static final ValueKey.ByteKey VALUE_189 = new ValueKey.ByteKey(1056580);
    public static final ValueKey.KeyId VALUE_190 = new ValueKey.KeyId(1056581);
    /**
     * VALUE_191 to VALUE_193 are LongKeys on 1056582 to 1056584. After them come three IntKeys on
     * 1056585 to 1056587 and three KeyIds on 1056588 to 1056590, each one number above the last.
     */
    public static final ValueKey.LongKey VALUE_191 = new ValueKey.LongKey(1056582);
    public static final ValueKey.LongKey VALUE_192 = new ValueKey.LongKey(1056583);
    public static final ValueKey.LongKey VALUE_193 = new ValueKey.LongKey(1056584);
    public static final ValueKey.IntKey VALUE_194 = new ValueKey.IntKey(1056585);
    public static final ValueKey.IntKey VALUE_195 = new ValueKey.IntKey(1056586);
    public static final ValueKey.IntKey VALUE_196 = new ValueKey.IntKey(1056587);
    public static final ValueKey.KeyId VALUE_197 = new ValueKey.KeyId(1056588);
    public static final ValueKey.KeyId VALUE_198 = new ValueKey.KeyId(1056589);
    public static final ValueKey.KeyId VALUE_199 = new ValueKey.KeyId(1056590);
    public static final ValueKey.ShortKey VALUE_200 = new ValueKey.ShortKey(1056591);
    public static final ValueKey.ShortKey VALUE_201 = new ValueKey.ShortKey(1056592);
    public static final ValueKey.IntKey VALUE_202 = new ValueKey.IntKey(1056593);
    public static final ValueKey.KeyId VALUE_203 = new ValueKey.KeyId(1056594);
    public static final ValueKey.KeyId VALUE_204 = new ValueKey.KeyId(1056595);
    public static final ValueKey.KeyId VALUE_205 = new ValueKey.KeyId(1056596);
    public static final ValueKey.IntKey VALUE_206 = new ValueKey.IntKey(1056597);
    public static final ValueKey.ShortKey VALUE_207 = new ValueKey.ShortKey(1056598);
    public static final ValueKey.ShortKey VALUE_208 = new ValueKey.ShortKey(1056599);
    public static final ValueKey.LongKey VALUE_209 = new ValueKey.LongKey(1056600);
    public static final ValueKey.LongKey VALUE_210 = new ValueKey.LongKey(1056601);
    public static final ValueKey.LongKey VALUE_211 = new ValueKey.LongKey(1056602);
    public static final ValueKey.KeyId VALUE_212 = new ValueKey.KeyId(1056603);
    public static final ValueKey.KeyId VALUE_213 = new ValueKey.KeyId(1056604);
    public static final ValueKey.KeyId VALUE_214 = new ValueKey.KeyId(1056605);
    public static final ValueKey.KeyId VALUE_215 = new ValueKey.KeyId(1056606);
    public static final ValueKey.KeyId VALUE_216 = new ValueKey.KeyId(1056607);
    public static final ValueKey.KeyId VALUE_217 = new ValueKey.KeyId(1056608);
    public static final ValueKey.KeyId VALUE_218 = new ValueKey.KeyId(1056609);
    public static final ValueKey.IntKey VALUE_219 = new ValueKey.IntKey(1056610);
    /**
     * VALUE_220 takes 1056617, the top of the 1056 run, while the six LongKeys after it fill
     * 1056611 to 1056616 beneath it.
     */
    public static final ValueKey.IntKey VALUE_220 = new ValueKey.IntKey(1056617);
    public static final ValueKey.LongKey VALUE_221 = new ValueKey.LongKey(1056611);
    public static final ValueKey.LongKey VALUE_222 = new ValueKey.LongKey(1056612);
    public static final ValueKey.LongKey VALUE_223 = new ValueKey.LongKey(1056613);
    public static final ValueKey.LongKey VALUE_224 = new ValueKey.LongKey(1056614);
    public static final ValueKey.LongKey VALUE_225 = new ValueKey.LongKey(1056615);
    public static final ValueKey.LongKey VALUE_226 = new ValueKey.LongKey(1056616);
    /**
     * VALUE_227 at 1057576 is alone in its run. The 1058 run that follows opens with three
     * ShortKeys, VALUE_228 to VALUE_230 on 1058576 to 1058578, and ends with VALUE_233 at 1058581.
     */
    public static final ValueKey.ShortKey VALUE_227 = new ValueKey.ShortKey(1057576);
    public static final ValueKey.ShortKey VALUE_228 = new ValueKey.ShortKey(1058576);
    public static final ValueKey.ShortKey VALUE_229 = new ValueKey.ShortKey(1058577);
    public static final ValueKey.ShortKey VALUE_230 = new ValueKey.ShortKey(1058578);
    public static final ValueKey.KeyId VALUE_231 = new ValueKey.KeyId(1058579);
    public static final ValueKey.KeyId VALUE_232 = new ValueKey.KeyId(1058580);
    public static final ValueKey.LongKey VALUE_233 = new ValueKey.LongKey(1058581);
    /**
     * The 1059 run has three fields: the BooleanKey VALUE_234 at 1059576 and two KeyIds on 1059577
     * and 1059578.
     */
    public static final ValueKey.BooleanKey VALUE_234 = new ValueKey.BooleanKey(1059576);
    public static final ValueKey.KeyId VALUE_235 = new ValueKey.KeyId(1059577);
    public static final ValueKey.KeyId VALUE_236 = new ValueKey.KeyId(1059578);
    /**
     * The 1060 run is VALUE_237 to VALUE_258 on 1060576 to 1060597, twenty-two fields with no
     * value skipped, and its only ArrayKey is VALUE_251 at 1060590. No field uses a 1061 value, so
     * the next run begins at 1062576.
     */
    public static final ValueKey.IntKey VALUE_237 = new ValueKey.IntKey(1060576);
    public static final ValueKey.KeyId VALUE_238 = new ValueKey.KeyId(1060577);
    public static final ValueKey.KeyId VALUE_239 = new ValueKey.KeyId(1060578);
    public static final ValueKey.KeyId VALUE_240 = new ValueKey.KeyId(1060579);
    public static final ValueKey.KeyId VALUE_241 = new ValueKey.KeyId(1060580);
    public static final ValueKey.KeyId VALUE_242 = new ValueKey.KeyId(1060581);
    public static final ValueKey.KeyId VALUE_243 = new ValueKey.KeyId(1060582);
    public static final ValueKey.KeyId VALUE_244 = new ValueKey.KeyId(1060583);
    public static final ValueKey.IntKey VALUE_245 = new ValueKey.IntKey(1060584);
    public static final ValueKey.ShortKey VALUE_246 = new ValueKey.ShortKey(1060585);
    public static final ValueKey.IntKey VALUE_247 = new ValueKey.IntKey(1060586);
    public static final ValueKey.IntKey VALUE_248 = new ValueKey.IntKey(1060587);
    public static final ValueKey.KeyId VALUE_249 = new ValueKey.KeyId(1060588);
    public static final ValueKey.KeyId VALUE_250 = new ValueKey.KeyId(1060589);
    public static final ValueKey.ArrayKey VALUE_251 = new ValueKey.ArrayKey(1060590);
    public static final ValueKey.KeyId VALUE_252 = new ValueKey.KeyId(1060591);
    public static final ValueKey.KeyId VALUE_253 = new ValueKey.KeyId(1060592);
    public static final ValueKey.KeyId VALUE_254 = new ValueKey.KeyId(1060593);
    public static final ValueKey.KeyId VALUE_255 = new ValueKey.KeyId(1060594);
    public static final ValueKey.KeyId VALUE_256 = new ValueKey.KeyId(1060595);
    public static final ValueKey.KeyId VALUE_257 = new ValueKey.KeyId(1060596);
    public static final ValueKey.LongKey VALUE_258 = new ValueKey.LongKey(1060597);
    /**
     * The 1062 run opens with eight KeyIds, VALUE_259 to VALUE_266 on 1062576 to 1062583. Later it
     * holds seven LongKeys in a row, VALUE_269 to VALUE_275 on 1062586 to 1062592. It ends at
     * VALUE_292 on 1062609, thirty-four fields on thirty-four values.
     */
    public static final ValueKey.KeyId VALUE_259 = new ValueKey.KeyId(1062576);
    public static final ValueKey.KeyId VALUE_260 = new ValueKey.KeyId(1062577);
    public static final ValueKey.KeyId VALUE_261 = new ValueKey.KeyId(1062578);
    public static final ValueKey.KeyId VALUE_262 = new ValueKey.KeyId(1062579);
    public static final ValueKey.KeyId VALUE_263 = new ValueKey.KeyId(1062580);
    public static final ValueKey.KeyId VALUE_264 = new ValueKey.KeyId(1062581);
    public static final ValueKey.KeyId VALUE_265 = new ValueKey.KeyId(1062582);
    public static final ValueKey.KeyId VALUE_266 = new ValueKey.KeyId(1062583);
    public static final ValueKey.IntKey VALUE_267 = new ValueKey.IntKey(1062584);
    public static final ValueKey.IntKey VALUE_268 = new ValueKey.IntKey(1062585);
    public static final ValueKey.LongKey VALUE_269 = new ValueKey.LongKey(1062586);
    public static final ValueKey.LongKey VALUE_270 = new ValueKey.LongKey(1062587);
    public static final ValueKey.LongKey VALUE_271 = new ValueKey.LongKey(1062588);
    public static final ValueKey.LongKey VALUE_272 = new ValueKey.LongKey(1062589);
    public static final ValueKey.LongKey VALUE_273 = new ValueKey.LongKey(1062590);
    public static final ValueKey.LongKey VALUE_274 = new ValueKey.LongKey(1062591);
    public static final ValueKey.LongKey VALUE_275 = new ValueKey.LongKey(1062592);
    public static final ValueKey.BooleanKey VALUE_276 = new ValueKey.BooleanKey(1062593);
    public static final ValueKey.IntKey VALUE_277 = new ValueKey.IntKey(1062594);
    public static final ValueKey.KeyId VALUE_278 = new ValueKey.KeyId(1062595);
    public static final ValueKey.ShortKey VALUE_279 = new ValueKey.ShortKey(1062596);
    public static final ValueKey.KeyId VALUE_280 = new ValueKey.KeyId(1062597);
    public static final ValueKey.KeyId VALUE_281 = new ValueKey.KeyId(1062598);
    public static final ValueKey.KeyId VALUE_282 = new ValueKey.KeyId(1062599);
    public static final ValueKey.DoubleKey VALUE_283 = new ValueKey.DoubleKey(1062600);
    public static final ValueKey.ArrayKey VALUE_284 = new ValueKey.ArrayKey(1062601);
    public static final ValueKey.LongKey VALUE_285 = new ValueKey.LongKey(1062602);
    public static final ValueKey.ShortKey VALUE_286 = new ValueKey.ShortKey(1062603);
    public static final ValueKey.KeyId VALUE_287 = new ValueKey.KeyId(1062604);
    public static final ValueKey.ShortKey VALUE_288 = new ValueKey.ShortKey(1062605);
    public static final ValueKey.LongKey VALUE_289 = new ValueKey.LongKey(1062606);
    public static final ValueKey.LongKey VALUE_290 = new ValueKey.LongKey(1062607);
    public static final ValueKey.LongKey VALUE_291 = new ValueKey.LongKey(1062608);
    public static final ValueKey.LongKey VALUE_292 = new ValueKey.LongKey(1062609);
    /**
     * The 1064 run covers 1064576 to 1064603 with twenty-eight fields, VALUE_293 to VALUE_320, but
     * its three highest values are declared early. VALUE_298 takes 1064602, VALUE_299 takes
     * 1064603 and VALUE_304 takes 1064601, while the fields around and after them count on from
     * 1064581 to 1064600.
     */
    public static final ValueKey.IntKey VALUE_293 = new ValueKey.IntKey(1064576);
    public static final ValueKey.KeyId VALUE_294 = new ValueKey.KeyId(1064577);
    public static final ValueKey.ShortKey VALUE_295 = new ValueKey.ShortKey(1064578);
    public static final ValueKey.LongKey VALUE_296 = new ValueKey.LongKey(1064579);
    public static final ValueKey.DoubleKey VALUE_297 = new ValueKey.DoubleKey(1064580);
    /**
     * VALUE_298 is the only CharKey in the class.
     */
    public static final ValueKey.CharKey VALUE_298 = new ValueKey.CharKey(1064602);
    public static final ValueKey.LongKey VALUE_299 = new ValueKey.LongKey(1064603);
    public static final ValueKey.KeyId VALUE_300 = new ValueKey.KeyId(1064581);
    public static final ValueKey.LongKey VALUE_301 = new ValueKey.LongKey(1064582);
    public static final ValueKey.LongKey VALUE_302 = new ValueKey.LongKey(1064583);
    public static final ValueKey.KeyId VALUE_303 = new ValueKey.KeyId(1064584);
    public static final ValueKey.LongKey VALUE_304 = new ValueKey.LongKey(1064601);
    public static final ValueKey.LongKey VALUE_305 = new ValueKey.LongKey(1064585);
    /**
     * VALUE_306 at 1064586 is an ObjectKey, a subtype also used at VALUE_186, VALUE_643 and
     * VALUE_681.
     */
    public static final ValueKey.ObjectKey VALUE_306 = new ValueKey.ObjectKey(1064586);
    public static final ValueKey.LongKey VALUE_307 = new ValueKey.LongKey(1064587);
    public static final ValueKey.DoubleKey VALUE_308 = new ValueKey.DoubleKey(1064588);
    public static final ValueKey.KeyId VALUE_309 = new ValueKey.KeyId(1064589);
    public static final ValueKey.KeyId VALUE_310 = new ValueKey.KeyId(1064590);
    public static final ValueKey.ShortKey VALUE_311 = new ValueKey.ShortKey(1064591);
    public static final ValueKey.LongKey VALUE_312 = new ValueKey.LongKey(1064592);
    public static final ValueKey.IntKey VALUE_313 = new ValueKey.IntKey(1064593);
    public static final ValueKey.KeyId VALUE_314 = new ValueKey.KeyId(1064594);
    public static final ValueKey.KeyId VALUE_315 = new ValueKey.KeyId(1064595);
    public static final ValueKey.KeyId VALUE_316 = new ValueKey.KeyId(1064596);
    public static final ValueKey.ShortKey VALUE_317 = new ValueKey.ShortKey(1064597);
    public static final ValueKey.KeyId VALUE_318 = new ValueKey.KeyId(1064598);
    public static final ValueKey.KeyId VALUE_319 = new ValueKey.KeyId(1064599);
    public static final ValueKey.KeyId VALUE_320 = new ValueKey.KeyId(1064600);
    /**
     * The 1065 run is VALUE_321 to VALUE_331 on 1065576 to 1065586, mixing LongKeys and KeyIds in
     * groups of one or two. The lone VALUE_332 then takes 1066576.
     */
    public static final ValueKey.KeyId VALUE_321 = new ValueKey.KeyId(1065576);
    public static final ValueKey.LongKey VALUE_322 = new ValueKey.LongKey(1065577);
    public static final ValueKey.KeyId VALUE_323 = new ValueKey.KeyId(1065578);
    public static final ValueKey.KeyId VALUE_324 = new ValueKey.KeyId(1065579);
    public static final ValueKey.LongKey VALUE_325 = new ValueKey.LongKey(1065580);
    public static final ValueKey.KeyId VALUE_326 = new ValueKey.KeyId(1065581);
    public static final ValueKey.KeyId VALUE_327 = new ValueKey.KeyId(1065582);
    public static final ValueKey.LongKey VALUE_328 = new ValueKey.LongKey(1065583);
    public static final ValueKey.LongKey VALUE_329 = new ValueKey.LongKey(1065584);
    public static final ValueKey.KeyId VALUE_330 = new ValueKey.KeyId(1065585);
    public static final ValueKey.KeyId VALUE_331 = new ValueKey.KeyId(1065586);
    public static final ValueKey.KeyId VALUE_332 = new ValueKey.KeyId(1066576);
    /**
     * The 1067 run holds eight fields on 1067576 to 1067583. All are KeyIds except the IntKey
     * VALUE_334 and the ByteKey VALUE_340, which ends the run.
     */
    public static final ValueKey.KeyId VALUE_333 = new ValueKey.KeyId(1067576);
    public static final ValueKey.IntKey VALUE_334 = new ValueKey.IntKey(1067577);
    public static final ValueKey.KeyId VALUE_335 = new ValueKey.KeyId(1067578);
    public static final ValueKey.KeyId VALUE_336 = new ValueKey.KeyId(1067579);
    public static final ValueKey.KeyId VALUE_337 = new ValueKey.KeyId(1067580);
    public static final ValueKey.KeyId VALUE_338 = new ValueKey.KeyId(1067581);
    public static final ValueKey.KeyId VALUE_339 = new ValueKey.KeyId(1067582);
    public static final ValueKey.ByteKey VALUE_340 = new ValueKey.ByteKey(1067583);
    /**
     * The 1068 run has four fields on 1068576 to 1068579. The 1069 run that follows has only the
     * two KeyIds VALUE_345 and VALUE_346.
     */
    public static final ValueKey.KeyId VALUE_341 = new ValueKey.KeyId(1068576);
    public static final ValueKey.LongKey VALUE_342 = new ValueKey.LongKey(1068577);
    public static final ValueKey.IntKey VALUE_343 = new ValueKey.IntKey(1068578);
    public static final ValueKey.IntKey VALUE_344 = new ValueKey.IntKey(1068579);
    public static final ValueKey.KeyId VALUE_345 = new ValueKey.KeyId(1069576);
    public static final ValueKey.KeyId VALUE_346 = new ValueKey.KeyId(1069577);
    /**
     * The 1070 and 1071 runs both open with three KeyIds on their 576 to 578 values, followed by
     * an ArrayKey on 579: VALUE_350 and VALUE_360. The 1070 run continues to 1070585, while the
     * 1071 run stops at its ArrayKey.
     */
    public static final ValueKey.KeyId VALUE_347 = new ValueKey.KeyId(1070576);
    public static final ValueKey.KeyId VALUE_348 = new ValueKey.KeyId(1070577);
    public static final ValueKey.KeyId VALUE_349 = new ValueKey.KeyId(1070578);
    public static final ValueKey.ArrayKey VALUE_350 = new ValueKey.ArrayKey(1070579);
    public static final ValueKey.KeyId VALUE_351 = new ValueKey.KeyId(1070580);
    public static final ValueKey.KeyId VALUE_352 = new ValueKey.KeyId(1070581);
    public static final ValueKey.KeyId VALUE_353 = new ValueKey.KeyId(1070582);
    public static final ValueKey.IntKey VALUE_354 = new ValueKey.IntKey(1070583);
    public static final ValueKey.KeyId VALUE_355 = new ValueKey.KeyId(1070584);
    public static final ValueKey.KeyId VALUE_356 = new ValueKey.KeyId(1070585);
    public static final ValueKey.KeyId VALUE_357 = new ValueKey.KeyId(1071576);
    public static final ValueKey.KeyId VALUE_358 = new ValueKey.KeyId(1071577);
    public static final ValueKey.KeyId VALUE_359 = new ValueKey.KeyId(1071578);
    public static final ValueKey.ArrayKey VALUE_360 = new ValueKey.ArrayKey(1071579);
    /**
     * The 1072 run is VALUE_361 to VALUE_393 on 1072576 to 1072608, thirty-three fields for
     * thirty-three values. It has ten IntKeys in a row, VALUE_369 to VALUE_378 on 1072584 to
     * 1072593.
     */
    public static final ValueKey.KeyId VALUE_361 = new ValueKey.KeyId(1072576);
    public static final ValueKey.LongKey VALUE_362 = new ValueKey.LongKey(1072577);
    public static final ValueKey.KeyId VALUE_363 = new ValueKey.KeyId(1072578);
    public static final ValueKey.KeyId VALUE_364 = new ValueKey.KeyId(1072579);
    public static final ValueKey.KeyId VALUE_365 = new ValueKey.KeyId(1072580);
    public static final ValueKey.KeyId VALUE_366 = new ValueKey.KeyId(1072581);
    public static final ValueKey.KeyId VALUE_367 = new ValueKey.KeyId(1072582);
    public static final ValueKey.KeyId VALUE_368 = new ValueKey.KeyId(1072583);
    public static final ValueKey.IntKey VALUE_369 = new ValueKey.IntKey(1072584);
    public static final ValueKey.IntKey VALUE_370 = new ValueKey.IntKey(1072585);
    public static final ValueKey.IntKey VALUE_371 = new ValueKey.IntKey(1072586);
    public static final ValueKey.IntKey VALUE_372 = new ValueKey.IntKey(1072587);
    public static final ValueKey.IntKey VALUE_373 = new ValueKey.IntKey(1072588);
    public static final ValueKey.IntKey VALUE_374 = new ValueKey.IntKey(1072589);
    public static final ValueKey.IntKey VALUE_375 = new ValueKey.IntKey(1072590);
    public static final ValueKey.IntKey VALUE_376 = new ValueKey.IntKey(1072591);
    public static final ValueKey.IntKey VALUE_377 = new ValueKey.IntKey(1072592);
    public static final ValueKey.IntKey VALUE_378 = new ValueKey.IntKey(1072593);
    public static final ValueKey.KeyId VALUE_379 = new ValueKey.KeyId(1072594);
    public static final ValueKey.KeyId VALUE_380 = new ValueKey.KeyId(1072595);
    public static final ValueKey.KeyId VALUE_381 = new ValueKey.KeyId(1072596);
    public static final ValueKey.KeyId VALUE_382 = new ValueKey.KeyId(1072597);
    public static final ValueKey.KeyId VALUE_383 = new ValueKey.KeyId(1072598);
    public static final ValueKey.KeyId VALUE_384 = new ValueKey.KeyId(1072599);
    /**
     * VALUE_385 at 1072600 is the only ByteKey in the 1072 run.
     */
    public static final ValueKey.ByteKey VALUE_385 = new ValueKey.ByteKey(1072600);
    public static final ValueKey.KeyId VALUE_386 = new ValueKey.KeyId(1072601);
    public static final ValueKey.KeyId VALUE_387 = new ValueKey.KeyId(1072602);
    public static final ValueKey.KeyId VALUE_388 = new ValueKey.KeyId(1072603);
    public static final ValueKey.KeyId VALUE_389 = new ValueKey.KeyId(1072604);
    public static final ValueKey.KeyId VALUE_390 = new ValueKey.KeyId(1072605);
    /**
     * VALUE_391 takes 1072608, the top value of the run, before VALUE_392 and VALUE_393 fill
     * 1072606 and 1072607, so the last three declarations of this run are not in numeric order.
     */
    public static final ValueKey.KeyId VALUE_391 = new ValueKey.KeyId(1072608);
    public static final ValueKey.IntKey VALUE_392 = new ValueKey.IntKey(1072606);
    public static final ValueKey.KeyId VALUE_393 = new ValueKey.KeyId(1072607);
    /**
     * The 1073 run is the second largest in the class after the 1052 run. It has eighty-eight
     * fields, VALUE_394 to VALUE_481, across 1073576 to 1073665, and only 1073604 and 1073635 in
     * that range are unused.
     */
    public static final ValueKey.IntKey VALUE_394 = new ValueKey.IntKey(1073576);
    public static final ValueKey.KeyId VALUE_395 = new ValueKey.KeyId(1073577);
    public static final ValueKey.KeyId VALUE_396 = new ValueKey.KeyId(1073578);
    public static final ValueKey.KeyId VALUE_397 = new ValueKey.KeyId(1073579);
    public static final ValueKey.IntKey VALUE_398 = new ValueKey.IntKey(1073580);
    public static final ValueKey.KeyId VALUE_399 = new ValueKey.KeyId(1073581);
    /**
     * Starting at VALUE_400 on 1073582 there are thirty-six IntKeys: twenty-two on 1073582 to
     * 1073603 and fourteen on 1073605 to 1073618. They are broken only by the unused 1073604.
     */
    public static final ValueKey.IntKey VALUE_400 = new ValueKey.IntKey(1073582);
    public static final ValueKey.IntKey VALUE_401 = new ValueKey.IntKey(1073583);
    public static final ValueKey.IntKey VALUE_402 = new ValueKey.IntKey(1073584);
    public static final ValueKey.IntKey VALUE_403 = new ValueKey.IntKey(1073585);
    public static final ValueKey.IntKey VALUE_404 = new ValueKey.IntKey(1073586);
    public static final ValueKey.IntKey VALUE_405 = new ValueKey.IntKey(1073587);
    public static final ValueKey.IntKey VALUE_406 = new ValueKey.IntKey(1073588);
    public static final ValueKey.IntKey VALUE_407 = new ValueKey.IntKey(1073589);
    public static final ValueKey.IntKey VALUE_408 = new ValueKey.IntKey(1073590);
    public static final ValueKey.IntKey VALUE_409 = new ValueKey.IntKey(1073591);
    public static final ValueKey.IntKey VALUE_410 = new ValueKey.IntKey(1073592);
    public static final ValueKey.IntKey VALUE_411 = new ValueKey.IntKey(1073593);
    public static final ValueKey.IntKey VALUE_412 = new ValueKey.IntKey(1073594);
    public static final ValueKey.IntKey VALUE_413 = new ValueKey.IntKey(1073595);
    public static final ValueKey.IntKey VALUE_414 = new ValueKey.IntKey(1073596);
    public static final ValueKey.IntKey VALUE_415 = new ValueKey.IntKey(1073597);
    public static final ValueKey.IntKey VALUE_416 = new ValueKey.IntKey(1073598);
    public static final ValueKey.IntKey VALUE_417 = new ValueKey.IntKey(1073599);
    public static final ValueKey.IntKey VALUE_418 = new ValueKey.IntKey(1073600);
    public static final ValueKey.IntKey VALUE_419 = new ValueKey.IntKey(1073601);
    public static final ValueKey.IntKey VALUE_420 = new ValueKey.IntKey(1073602);
    public static final ValueKey.IntKey VALUE_421 = new ValueKey.IntKey(1073603);
    /**
     * VALUE_422 resumes at 1073605 after VALUE_421's 1073603; no field uses 1073604.
     */
    public static final ValueKey.IntKey VALUE_422 = new ValueKey.IntKey(1073605);
    public static final ValueKey.IntKey VALUE_423 = new ValueKey.IntKey(1073606);
    public static final ValueKey.IntKey VALUE_424 = new ValueKey.IntKey(1073607);
    public static final ValueKey.IntKey VALUE_425 = new ValueKey.IntKey(1073608);
    public static final ValueKey.IntKey VALUE_426 = new ValueKey.IntKey(1073609);
    public static final ValueKey.IntKey VALUE_427 = new ValueKey.IntKey(1073610);
    public static final ValueKey.IntKey VALUE_428 = new ValueKey.IntKey(1073611);
    public static final ValueKey.IntKey VALUE_429 = new ValueKey.IntKey(1073612);
    public static final ValueKey.IntKey VALUE_430 = new ValueKey.IntKey(1073613);
    public static final ValueKey.IntKey VALUE_431 = new ValueKey.IntKey(1073614);
    public static final ValueKey.IntKey VALUE_432 = new ValueKey.IntKey(1073615);
    public static final ValueKey.IntKey VALUE_433 = new ValueKey.IntKey(1073616);
    public static final ValueKey.IntKey VALUE_434 = new ValueKey.IntKey(1073617);
    public static final ValueKey.IntKey VALUE_435 = new ValueKey.IntKey(1073618);
    /**
     * VALUE_436 to VALUE_451 are sixteen KeyIds on 1073619 to 1073634. No field uses 1073635.
     */
    public static final ValueKey.KeyId VALUE_436 = new ValueKey.KeyId(1073619);
    public static final ValueKey.KeyId VALUE_437 = new ValueKey.KeyId(1073620);
    public static final ValueKey.KeyId VALUE_438 = new ValueKey.KeyId(1073621);
    public static final ValueKey.KeyId VALUE_439 = new ValueKey.KeyId(1073622);
    public static final ValueKey.KeyId VALUE_440 = new ValueKey.KeyId(1073623);
    public static final ValueKey.KeyId VALUE_441 = new ValueKey.KeyId(1073624);
    public static final ValueKey.KeyId VALUE_442 = new ValueKey.KeyId(1073625);
    public static final ValueKey.KeyId VALUE_443 = new ValueKey.KeyId(1073626);
    public static final ValueKey.KeyId VALUE_444 = new ValueKey.KeyId(1073627);
    public static final ValueKey.KeyId VALUE_445 = new ValueKey.KeyId(1073628);
    public static final ValueKey.KeyId VALUE_446 = new ValueKey.KeyId(1073629);
    public static final ValueKey.KeyId VALUE_447 = new ValueKey.KeyId(1073630);
    public static final ValueKey.KeyId VALUE_448 = new ValueKey.KeyId(1073631);
    public static final ValueKey.KeyId VALUE_449 = new ValueKey.KeyId(1073632);
    public static final ValueKey.KeyId VALUE_450 = new ValueKey.KeyId(1073633);
    public static final ValueKey.KeyId VALUE_451 = new ValueKey.KeyId(1073634);
    /**
     * VALUE_452 at 1073636 starts a LongKey, KeyId, ByteKey pattern that repeats three times up to
     * 1073644. KeyId, ByteKey and LongKey, ByteKey pairs follow on 1073645 to 1073648.
     */
    public static final ValueKey.LongKey VALUE_452 = new ValueKey.LongKey(1073636);
    public static final ValueKey.KeyId VALUE_453 = new ValueKey.KeyId(1073637);
    public static final ValueKey.ByteKey VALUE_454 = new ValueKey.ByteKey(1073638);
    public static final ValueKey.LongKey VALUE_455 = new ValueKey.LongKey(1073639);
    public static final ValueKey.KeyId VALUE_456 = new ValueKey.KeyId(1073640);
    public static final ValueKey.ByteKey VALUE_457 = new ValueKey.ByteKey(1073641);
    public static final ValueKey.LongKey VALUE_458 = new ValueKey.LongKey(1073642);
    public static final ValueKey.KeyId VALUE_459 = new ValueKey.KeyId(1073643);
    public static final ValueKey.ByteKey VALUE_460 = new ValueKey.ByteKey(1073644);
    public static final ValueKey.KeyId VALUE_461 = new ValueKey.KeyId(1073645);
    public static final ValueKey.ByteKey VALUE_462 = new ValueKey.ByteKey(1073646);
    public static final ValueKey.LongKey VALUE_463 = new ValueKey.LongKey(1073647);
    public static final ValueKey.ByteKey VALUE_464 = new ValueKey.ByteKey(1073648);
    public static final ValueKey.KeyId VALUE_465 = new ValueKey.KeyId(1073649);
    public static final ValueKey.KeyId VALUE_466 = new ValueKey.KeyId(1073650);
    public static final ValueKey.KeyId VALUE_467 = new ValueKey.KeyId(1073651);
    public static final ValueKey.IntKey VALUE_468 = new ValueKey.IntKey(1073652);
    public static final ValueKey.KeyId VALUE_469 = new ValueKey.KeyId(1073653);
    public static final ValueKey.KeyId VALUE_470 = new ValueKey.KeyId(1073654);
    public static final ValueKey.KeyId VALUE_471 = new ValueKey.KeyId(1073655);
    /**
     * VALUE_472 to VALUE_474 run IntKey, ShortKey, IntKey on 1073656 to 1073658. Seven KeyIds then
     * close the run, up to 1073665.
     */
    public static final ValueKey.IntKey VALUE_472 = new ValueKey.IntKey(1073656);
    public static final ValueKey.ShortKey VALUE_473 = new ValueKey.ShortKey(1073657);
    public static final ValueKey.IntKey VALUE_474 = new ValueKey.IntKey(1073658);
    public static final ValueKey.KeyId VALUE_475 = new ValueKey.KeyId(1073659);
    public static final ValueKey.KeyId VALUE_476 = new ValueKey.KeyId(1073660);
    public static final ValueKey.KeyId VALUE_477 = new ValueKey.KeyId(1073661);
    public static final ValueKey.KeyId VALUE_478 = new ValueKey.KeyId(1073662);
    public static final ValueKey.KeyId VALUE_479 = new ValueKey.KeyId(1073663);
    public static final ValueKey.KeyId VALUE_480 = new ValueKey.KeyId(1073664);
    public static final ValueKey.KeyId VALUE_481 = new ValueKey.KeyId(1073665);
    /**
     * The 1074 run is VALUE_482 to VALUE_510, spanning 1074576 to 1074605. 1074581 is unused, so
     * twenty-nine fields cover thirty numbers. The top value goes to VALUE_494, which is declared
     * in the middle of the run.
     */
    public static final ValueKey.BooleanKey VALUE_482 = new ValueKey.BooleanKey(1074576);
    public static final ValueKey.KeyId VALUE_483 = new ValueKey.KeyId(1074577);
    public static final ValueKey.IntKey VALUE_484 = new ValueKey.IntKey(1074578);
    public static final ValueKey.KeyId VALUE_485 = new ValueKey.KeyId(1074579);
    public static final ValueKey.KeyId VALUE_486 = new ValueKey.KeyId(1074580);
    /**
     * VALUE_487 at 1074582 follows VALUE_486's 1074580; no field uses 1074581.
     */
    public static final ValueKey.IntKey VALUE_487 = new ValueKey.IntKey(1074582);
    public static final ValueKey.IntKey VALUE_488 = new ValueKey.IntKey(1074583);
    public static final ValueKey.KeyId VALUE_489 = new ValueKey.KeyId(1074584);
    public static final ValueKey.DoubleKey VALUE_490 = new ValueKey.DoubleKey(1074585);
    public static final ValueKey.DoubleKey VALUE_491 = new ValueKey.DoubleKey(1074586);
    public static final ValueKey.KeyId VALUE_492 = new ValueKey.KeyId(1074587);
    public static final ValueKey.KeyId VALUE_493 = new ValueKey.KeyId(1074588);
    /**
     * VALUE_494 takes 1074605, one above VALUE_510's 1074604, while the fields after it resume at
     * 1074589.
     */
    public static final ValueKey.LongKey VALUE_494 = new ValueKey.LongKey(1074605);
    public static final ValueKey.KeyId VALUE_495 = new ValueKey.KeyId(1074589);
    public static final ValueKey.KeyId VALUE_496 = new ValueKey.KeyId(1074590);
    public static final ValueKey.IntKey VALUE_497 = new ValueKey.IntKey(1074591);
    public static final ValueKey.ShortKey VALUE_498 = new ValueKey.ShortKey(1074592);
    public static final ValueKey.ShortKey VALUE_499 = new ValueKey.ShortKey(1074593);
    /**
     * VALUE_500 to VALUE_506 are seven IntKeys on 1074594 to 1074600.
     */
    public static final ValueKey.IntKey VALUE_500 = new ValueKey.IntKey(1074594);
    public static final ValueKey.IntKey VALUE_501 = new ValueKey.IntKey(1074595);
    public static final ValueKey.IntKey VALUE_502 = new ValueKey.IntKey(1074596);
    public static final ValueKey.IntKey VALUE_503 = new ValueKey.IntKey(1074597);
    public static final ValueKey.IntKey VALUE_504 = new ValueKey.IntKey(1074598);
    public static final ValueKey.IntKey VALUE_505 = new ValueKey.IntKey(1074599);
    public static final ValueKey.IntKey VALUE_506 = new ValueKey.IntKey(1074600);
    public static final ValueKey.KeyId VALUE_507 = new ValueKey.KeyId(1074601);
    public static final ValueKey.IntKey VALUE_508 = new ValueKey.IntKey(1074602);
    public static final ValueKey.LongKey VALUE_509 = new ValueKey.LongKey(1074603);
    public static final ValueKey.KeyId VALUE_510 = new ValueKey.KeyId(1074604);
    /**
     * The 1075 run begins at 1075577, and no field uses 1075576. VALUE_511 to VALUE_520 are
     * contiguous up to 1075586. VALUE_521 likewise sits at 1076577 with 1076576 unused, and no
     * field uses a 1077 value.
     */
    public static final ValueKey.LongKey VALUE_511 = new ValueKey.LongKey(1075577);
    public static final ValueKey.KeyId VALUE_512 = new ValueKey.KeyId(1075578);
    public static final ValueKey.KeyId VALUE_513 = new ValueKey.KeyId(1075579);
    public static final ValueKey.KeyId VALUE_514 = new ValueKey.KeyId(1075580);
    public static final ValueKey.KeyId VALUE_515 = new ValueKey.KeyId(1075581);
    public static final ValueKey.KeyId VALUE_516 = new ValueKey.KeyId(1075582);
    public static final ValueKey.IntKey VALUE_517 = new ValueKey.IntKey(1075583);
    public static final ValueKey.LongKey VALUE_518 = new ValueKey.LongKey(1075584);
    public static final ValueKey.LongKey VALUE_519 = new ValueKey.LongKey(1075585);
    public static final ValueKey.LongKey VALUE_520 = new ValueKey.LongKey(1075586);
    public static final ValueKey.LongKey VALUE_521 = new ValueKey.LongKey(1076577);
    /**
     * The 1078 run has four fields, 1078576 to 1078579. No field uses a 1079 or 1080 value, and
     * the 1081 run again has four fields, VALUE_526 to VALUE_529 on 1081576 to 1081579.
     */
    public static final ValueKey.KeyId VALUE_522 = new ValueKey.KeyId(1078576);
    public static final ValueKey.IntKey VALUE_523 = new ValueKey.IntKey(1078577);
    public static final ValueKey.LongKey VALUE_524 = new ValueKey.LongKey(1078578);
    public static final ValueKey.KeyId VALUE_525 = new ValueKey.KeyId(1078579);
    public static final ValueKey.KeyId VALUE_526 = new ValueKey.KeyId(1081576);
    public static final ValueKey.DoubleKey VALUE_527 = new ValueKey.DoubleKey(1081577);
    public static final ValueKey.ShortKey VALUE_528 = new ValueKey.ShortKey(1081578);
    public static final ValueKey.KeyId VALUE_529 = new ValueKey.KeyId(1081579);
    /**
     * The 1082 run is VALUE_530 to VALUE_561 on 1082576 to 1082607 with nothing skipped. It holds
     * ArrayKeys at 1082579, 1082597 and 1082603, and fifteen KeyIds in a row, VALUE_535 to
     * VALUE_549 on 1082581 to 1082595.
     */
    public static final ValueKey.KeyId VALUE_530 = new ValueKey.KeyId(1082576);
    public static final ValueKey.KeyId VALUE_531 = new ValueKey.KeyId(1082577);
    public static final ValueKey.KeyId VALUE_532 = new ValueKey.KeyId(1082578);
    public static final ValueKey.ArrayKey VALUE_533 = new ValueKey.ArrayKey(1082579);
    public static final ValueKey.LongKey VALUE_534 = new ValueKey.LongKey(1082580);
    public static final ValueKey.KeyId VALUE_535 = new ValueKey.KeyId(1082581);
    public static final ValueKey.KeyId VALUE_536 = new ValueKey.KeyId(1082582);
    public static final ValueKey.KeyId VALUE_537 = new ValueKey.KeyId(1082583);
    public static final ValueKey.KeyId VALUE_538 = new ValueKey.KeyId(1082584);
    public static final ValueKey.KeyId VALUE_539 = new ValueKey.KeyId(1082585);
    public static final ValueKey.KeyId VALUE_540 = new ValueKey.KeyId(1082586);
    public static final ValueKey.KeyId VALUE_541 = new ValueKey.KeyId(1082587);
    public static final ValueKey.KeyId VALUE_542 = new ValueKey.KeyId(1082588);
    public static final ValueKey.KeyId VALUE_543 = new ValueKey.KeyId(1082589);
    public static final ValueKey.KeyId VALUE_544 = new ValueKey.KeyId(1082590);
    public static final ValueKey.KeyId VALUE_545 = new ValueKey.KeyId(1082591);
    public static final ValueKey.KeyId VALUE_546 = new ValueKey.KeyId(1082592);
    public static final ValueKey.KeyId VALUE_547 = new ValueKey.KeyId(1082593);
    public static final ValueKey.KeyId VALUE_548 = new ValueKey.KeyId(1082594);
    public static final ValueKey.KeyId VALUE_549 = new ValueKey.KeyId(1082595);
    public static final ValueKey.ShortKey VALUE_550 = new ValueKey.ShortKey(1082596);
    public static final ValueKey.ArrayKey VALUE_551 = new ValueKey.ArrayKey(1082597);
    public static final ValueKey.KeyId VALUE_552 = new ValueKey.KeyId(1082598);
    public static final ValueKey.KeyId VALUE_553 = new ValueKey.KeyId(1082599);
    public static final ValueKey.KeyId VALUE_554 = new ValueKey.KeyId(1082600);
    public static final ValueKey.KeyId VALUE_555 = new ValueKey.KeyId(1082601);
    public static final ValueKey.KeyId VALUE_556 = new ValueKey.KeyId(1082602);
    public static final ValueKey.ArrayKey VALUE_557 = new ValueKey.ArrayKey(1082603);
    public static final ValueKey.KeyId VALUE_558 = new ValueKey.KeyId(1082604);
    public static final ValueKey.KeyId VALUE_559 = new ValueKey.KeyId(1082605);
    public static final ValueKey.KeyId VALUE_560 = new ValueKey.KeyId(1082606);
    public static final ValueKey.KeyId VALUE_561 = new ValueKey.KeyId(1082607);
    /**
     * The 1083 and 1084 runs interleave DoubleKeys and KeyIds. 1083576, 1083577 and 1083579 are
     * DoubleKeys, with KeyIds on 1083578 and 1083580. The 1084 run has DoubleKeys on 1084576,
     * 1084577 and 1084583, and ends with the ShortKey VALUE_579 at 1084588.
     */
    public static final ValueKey.DoubleKey VALUE_562 = new ValueKey.DoubleKey(1083576);
    public static final ValueKey.DoubleKey VALUE_563 = new ValueKey.DoubleKey(1083577);
    public static final ValueKey.KeyId VALUE_564 = new ValueKey.KeyId(1083578);
    public static final ValueKey.DoubleKey VALUE_565 = new ValueKey.DoubleKey(1083579);
    public static final ValueKey.KeyId VALUE_566 = new ValueKey.KeyId(1083580);
    public static final ValueKey.DoubleKey VALUE_567 = new ValueKey.DoubleKey(1084576);
    public static final ValueKey.DoubleKey VALUE_568 = new ValueKey.DoubleKey(1084577);
    public static final ValueKey.KeyId VALUE_569 = new ValueKey.KeyId(1084578);
    public static final ValueKey.KeyId VALUE_570 = new ValueKey.KeyId(1084579);
    public static final ValueKey.KeyId VALUE_571 = new ValueKey.KeyId(1084580);
    public static final ValueKey.KeyId VALUE_572 = new ValueKey.KeyId(1084581);
    public static final ValueKey.KeyId VALUE_573 = new ValueKey.KeyId(1084582);
    public static final ValueKey.DoubleKey VALUE_574 = new ValueKey.DoubleKey(1084583);
    public static final ValueKey.KeyId VALUE_575 = new ValueKey.KeyId(1084584);
    public static final ValueKey.KeyId VALUE_576 = new ValueKey.KeyId(1084585);
    public static final ValueKey.KeyId VALUE_577 = new ValueKey.KeyId(1084586);
    public static final ValueKey.KeyId VALUE_578 = new ValueKey.KeyId(1084587);
    public static final ValueKey.ShortKey VALUE_579 = new ValueKey.ShortKey(1084588);
    /**
     * The runs from 1085 to 1089 are short, two to eight fields each. Each starts at its 576 value
     * and skips nothing. The 1087 run, the longest of them, ends with two ArrayKeys, VALUE_593 and
     * VALUE_594.
     */
    public static final ValueKey.KeyId VALUE_580 = new ValueKey.KeyId(1085576);
    public static final ValueKey.LongKey VALUE_581 = new ValueKey.LongKey(1085577);
    public static final ValueKey.DoubleKey VALUE_582 = new ValueKey.DoubleKey(1085578);
    public static final ValueKey.KeyId VALUE_583 = new ValueKey.KeyId(1085579);
    public static final ValueKey.LongKey VALUE_584 = new ValueKey.LongKey(1086576);
    public static final ValueKey.KeyId VALUE_585 = new ValueKey.KeyId(1086577);
    public static final ValueKey.KeyId VALUE_586 = new ValueKey.KeyId(1086578);
    public static final ValueKey.KeyId VALUE_587 = new ValueKey.KeyId(1087576);
    public static final ValueKey.ShortKey VALUE_588 = new ValueKey.ShortKey(1087577);
    public static final ValueKey.KeyId VALUE_589 = new ValueKey.KeyId(1087578);
    public static final ValueKey.KeyId VALUE_590 = new ValueKey.KeyId(1087579);
    public static final ValueKey.KeyId VALUE_591 = new ValueKey.KeyId(1087580);
    public static final ValueKey.KeyId VALUE_592 = new ValueKey.KeyId(1087581);
    public static final ValueKey.ArrayKey VALUE_593 = new ValueKey.ArrayKey(1087582);
    public static final ValueKey.ArrayKey VALUE_594 = new ValueKey.ArrayKey(1087583);
    public static final ValueKey.ShortKey VALUE_595 = new ValueKey.ShortKey(1088576);
    public static final ValueKey.KeyId VALUE_596 = new ValueKey.KeyId(1088577);
    public static final ValueKey.KeyId VALUE_597 = new ValueKey.KeyId(1089576);
    public static final ValueKey.KeyId VALUE_598 = new ValueKey.KeyId(1089577);
    public static final ValueKey.KeyId VALUE_599 = new ValueKey.KeyId(1089578);
    public static final ValueKey.KeyId VALUE_600 = new ValueKey.KeyId(1089579);
    public static final ValueKey.LongKey VALUE_601 = new ValueKey.LongKey(1089580);
    public static final ValueKey.LongKey VALUE_602 = new ValueKey.LongKey(1089581);
    public static final ValueKey.KeyId VALUE_603 = new ValueKey.KeyId(1089582);
    /**
     * VALUE_604, a LongKey at 1090576, is followed by eight KeyIds on 1090577 to 1090584.
     */
    public static final ValueKey.LongKey VALUE_604 = new ValueKey.LongKey(1090576);
    public static final ValueKey.KeyId VALUE_605 = new ValueKey.KeyId(1090577);
    public static final ValueKey.KeyId VALUE_606 = new ValueKey.KeyId(1090578);
    public static final ValueKey.KeyId VALUE_607 = new ValueKey.KeyId(1090579);
    public static final ValueKey.KeyId VALUE_608 = new ValueKey.KeyId(1090580);
    public static final ValueKey.KeyId VALUE_609 = new ValueKey.KeyId(1090581);
    public static final ValueKey.KeyId VALUE_610 = new ValueKey.KeyId(1090582);
    public static final ValueKey.KeyId VALUE_611 = new ValueKey.KeyId(1090583);
    public static final ValueKey.KeyId VALUE_612 = new ValueKey.KeyId(1090584);
    /**
     * The 1091 run opens with four DoubleKeys, VALUE_613 to VALUE_616 on 1091576 to 1091579, and
     * then has five KeyIds. The 1092 run opens with two DoubleKeys and five KeyIds, then ends with
     * four LongKeys on 1092583 to 1092586.
     */
    public static final ValueKey.DoubleKey VALUE_613 = new ValueKey.DoubleKey(1091576);
    public static final ValueKey.DoubleKey VALUE_614 = new ValueKey.DoubleKey(1091577);
    public static final ValueKey.DoubleKey VALUE_615 = new ValueKey.DoubleKey(1091578);
    public static final ValueKey.DoubleKey VALUE_616 = new ValueKey.DoubleKey(1091579);
    public static final ValueKey.KeyId VALUE_617 = new ValueKey.KeyId(1091580);
    public static final ValueKey.KeyId VALUE_618 = new ValueKey.KeyId(1091581);
    public static final ValueKey.KeyId VALUE_619 = new ValueKey.KeyId(1091582);
    public static final ValueKey.KeyId VALUE_620 = new ValueKey.KeyId(1091583);
    public static final ValueKey.KeyId VALUE_621 = new ValueKey.KeyId(1091584);
    public static final ValueKey.DoubleKey VALUE_622 = new ValueKey.DoubleKey(1092576);
    public static final ValueKey.DoubleKey VALUE_623 = new ValueKey.DoubleKey(1092577);
    public static final ValueKey.KeyId VALUE_624 = new ValueKey.KeyId(1092578);
    public static final ValueKey.KeyId VALUE_625 = new ValueKey.KeyId(1092579);
    public static final ValueKey.KeyId VALUE_626 = new ValueKey.KeyId(1092580);
    public static final ValueKey.KeyId VALUE_627 = new ValueKey.KeyId(1092581);
    public static final ValueKey.KeyId VALUE_628 = new ValueKey.KeyId(1092582);
    public static final ValueKey.LongKey VALUE_629 = new ValueKey.LongKey(1092583);
    public static final ValueKey.LongKey VALUE_630 = new ValueKey.LongKey(1092584);
    public static final ValueKey.LongKey VALUE_631 = new ValueKey.LongKey(1092585);
    public static final ValueKey.LongKey VALUE_632 = new ValueKey.LongKey(1092586);
    /**
     * The 1093 run is VALUE_633 to VALUE_651 on 1093576 to 1093594, nineteen fields with nothing
     * skipped. It contains the ObjectKey VALUE_643 at 1093586 and ends with four LongKeys.
     */
    public static final ValueKey.KeyId VALUE_633 = new ValueKey.KeyId(1093576);
    public static final ValueKey.ShortKey VALUE_634 = new ValueKey.ShortKey(1093577);
    public static final ValueKey.LongKey VALUE_635 = new ValueKey.LongKey(1093578);
    public static final ValueKey.KeyId VALUE_636 = new ValueKey.KeyId(1093579);
    public static final ValueKey.KeyId VALUE_637 = new ValueKey.KeyId(1093580);
    public static final ValueKey.ShortKey VALUE_638 = new ValueKey.ShortKey(1093581);
    public static final ValueKey.KeyId VALUE_639 = new ValueKey.KeyId(1093582);
    public static final ValueKey.KeyId VALUE_640 = new ValueKey.KeyId(1093583);
    public static final ValueKey.KeyId VALUE_641 = new ValueKey.KeyId(1093584);
    public static final ValueKey.ShortKey VALUE_642 = new ValueKey.ShortKey(1093585);
    public static final ValueKey.ObjectKey VALUE_643 = new ValueKey.ObjectKey(1093586);
    public static final ValueKey.ShortKey VALUE_644 = new ValueKey.ShortKey(1093587);
    public static final ValueKey.ShortKey VALUE_645 = new ValueKey.ShortKey(1093588);
    public static final ValueKey.KeyId VALUE_646 = new ValueKey.KeyId(1093589);
    public static final ValueKey.ShortKey VALUE_647 = new ValueKey.ShortKey(1093590);
    public static final ValueKey.LongKey VALUE_648 = new ValueKey.LongKey(1093591);
    public static final ValueKey.LongKey VALUE_649 = new ValueKey.LongKey(1093592);
    public static final ValueKey.LongKey VALUE_650 = new ValueKey.LongKey(1093593);
    public static final ValueKey.LongKey VALUE_651 = new ValueKey.LongKey(1093594);
    /**
     * The 1094 run has only VALUE_652 and VALUE_653, on 1094577 and 1094578. As in the 1075 and
     * 1076 runs, its 576 value is unused.
     */
    public static final ValueKey.ShortKey VALUE_652 = new ValueKey.ShortKey(1094577);
    public static final ValueKey.LongKey VALUE_653 = new ValueKey.LongKey(1094578);
    /**
     * The 1095 run has three fields on 1095576 to 1095578. No field uses a 1096 value.
     */
    public static final ValueKey.KeyId VALUE_654 = new ValueKey.KeyId(1095576);
    public static final ValueKey.DoubleKey VALUE_655 = new ValueKey.DoubleKey(1095577);
    public static final ValueKey.DoubleKey VALUE_656 = new ValueKey.DoubleKey(1095578);
    /**
     * The 1097 run is VALUE_657 to VALUE_668 on 1097576 to 1097587. It has an IntKey at its start
     * and LongKeys on 1097578, 1097584 and 1097587 among KeyIds.
     */
    public static final ValueKey.IntKey VALUE_657 = new ValueKey.IntKey(1097576);
    public static final ValueKey.KeyId VALUE_658 = new ValueKey.KeyId(1097577);
    public static final ValueKey.LongKey VALUE_659 = new ValueKey.LongKey(1097578);
    public static final ValueKey.KeyId VALUE_660 = new ValueKey.KeyId(1097579);
    public static final ValueKey.KeyId VALUE_661 = new ValueKey.KeyId(1097580);
    public static final ValueKey.KeyId VALUE_662 = new ValueKey.KeyId(1097581);
    public static final ValueKey.KeyId VALUE_663 = new ValueKey.KeyId(1097582);
    public static final ValueKey.KeyId VALUE_664 = new ValueKey.KeyId(1097583);
    public static final ValueKey.LongKey VALUE_665 = new ValueKey.LongKey(1097584);
    public static final ValueKey.KeyId VALUE_666 = new ValueKey.KeyId(1097585);
    public static final ValueKey.KeyId VALUE_667 = new ValueKey.KeyId(1097586);
    public static final ValueKey.LongKey VALUE_668 = new ValueKey.LongKey(1097587);
    /**
     * VALUE_669 to VALUE_675 are seven KeyIds filling 1098576 to 1098582. No field uses a 1099
     * value.
     */
    public static final ValueKey.KeyId VALUE_669 = new ValueKey.KeyId(1098576);
    public static final ValueKey.KeyId VALUE_670 = new ValueKey.KeyId(1098577);
    public static final ValueKey.KeyId VALUE_671 = new ValueKey.KeyId(1098578);
    public static final ValueKey.KeyId VALUE_672 = new ValueKey.KeyId(1098579);
    public static final ValueKey.KeyId VALUE_673 = new ValueKey.KeyId(1098580);
    public static final ValueKey.KeyId VALUE_674 = new ValueKey.KeyId(1098581);
    public static final ValueKey.KeyId VALUE_675 = new ValueKey.KeyId(1098582);
    /**
     * The 1100 run has seven fields on 1100576 to 1100582, with the ObjectKey VALUE_681 at 1100581
     * between KeyIds and LongKeys. No field uses a 1101 value.
     */
    public static final ValueKey.IntKey VALUE_676 = new ValueKey.IntKey(1100576);
    public static final ValueKey.LongKey VALUE_677 = new ValueKey.LongKey(1100577);
    public static final ValueKey.LongKey VALUE_678 = new ValueKey.LongKey(1100578);
    public static final ValueKey.KeyId VALUE_679 = new ValueKey.KeyId(1100579);
    public static final ValueKey.KeyId VALUE_680 = new ValueKey.KeyId(1100580);
    public static final ValueKey.ObjectKey VALUE_681 = new ValueKey.ObjectKey(1100581);
    public static final ValueKey.LongKey VALUE_682 = new ValueKey.LongKey(1100582);
    /**
     * The 1102 and 1103 runs, with four and two fields, both start at their 576 values and skip
     * nothing.
     */
    public static final ValueKey.DoubleKey VALUE_683 = new ValueKey.DoubleKey(1102576);
    public static final ValueKey.ByteKey VALUE_684 = new ValueKey.ByteKey(1102577);
    public static final ValueKey.KeyId VALUE_685 = new ValueKey.KeyId(1102578);
    public static final ValueKey.KeyId VALUE_686 = new ValueKey.KeyId(1102579);
    public static final ValueKey.KeyId VALUE_687 = new ValueKey.KeyId(1103576);
    public static final ValueKey.KeyId VALUE_688 = new ValueKey.KeyId(1103577);
    /**
     * VALUE_689 is the only field in its run. Its literal, 1106583, does not start at a 576 value,
     * and no field uses any other 1104 to 1106 value.
     */
    public static final ValueKey.ArrayKey VALUE_689 = new ValueKey.ArrayKey(1106583);
    /**
     * The final run jumps to 1129576, far above every earlier literal. VALUE_690 to VALUE_697 fill
     * 1129576 to 1129583, and 1129584 is unused.
     */
    public static final ValueKey.KeyId VALUE_690 = new ValueKey.KeyId(1129576);
    public static final ValueKey.LongKey VALUE_691 = new ValueKey.LongKey(1129577);
    public static final ValueKey.KeyId VALUE_692 = new ValueKey.KeyId(1129578);
    public static final ValueKey.KeyId VALUE_693 = new ValueKey.KeyId(1129579);
    public static final ValueKey.KeyId VALUE_694 = new ValueKey.KeyId(1129580);
    public static final ValueKey.LongKey VALUE_695 = new ValueKey.LongKey(1129581);
    public static final ValueKey.KeyId VALUE_696 = new ValueKey.KeyId(1129582);
    public static final ValueKey.LongKey VALUE_697 = new ValueKey.LongKey(1129583);
    /**
     * VALUE_698 and VALUE_699 resume at 1129585 and 1129586 after the unused 1129584.
     */
    public static final ValueKey.KeyId VALUE_698 = new ValueKey.KeyId(1129585);
    /**
     * VALUE_699 at 1129586 holds the largest literal in the class and is the last object built
     * during class initialization. If any constructor in the table throws, that first access fails
     * with ExceptionInInitializerError, and later accesses to the class get NoClassDefFoundError.
     */
    public static final ValueKey.KeyId VALUE_699 = new ValueKey.KeyId(1129586);
}
