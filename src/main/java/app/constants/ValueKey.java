/*
 * Packs a message field key into one int tag (a 24-bit field id in the low bits, a type code in
 * bits 27-31) and splits a tag back into those parts. The int and hex-string constructors decode a
 * tag, getCode and toString re-encode it, and the type predicates compare the decoded type with
 * the constants below. The nested subclasses each fix one type for an id, and the static fields
 * declare the shared request and reply keys with them. equals compares id and type, while matches
 * compares the id alone.
 */
package app.constants;

/**
 * A message field key: the 24-bit field id and the wire type code of its value (tag bits 27-31,
 * bit 31 = array of the scalar type in bits 27-29). A key with id -1 is the "no key" placeholder:
 * a field without an id of its own (a group/container, an unset mask or option id).
 */
public class ValueKey {
    public static final int BOOL = 0;
    public static final int U32 = 0x08000000;
    public static final int U64 = 0x10000000;
    public static final int FIXED16 = 0x18000000;
    public static final int STRING = 0x20000000;
    public static final int MESSAGE = 0x28000000;
    public static final int RAW = 0x30000000;
    /**
     * The sign bit, so every array type is a negative int; isScalar and isMulti rely on this.
     */
    public static final int ARRAY = 0x80000000;
    private static final int ID_MASK = 0xFFFFFF;
    /**
     * Keeps bits 27-31; bits 24-26 of a code are dropped by both masks. Example: 0x20FE0601 splits
     * into id 0xFE0601 and type 0x20000000 (STRING).
     */
    private static final int TYPE_MASK = 0xF8000000;

    /**
     * NONE and ANY are both (-1, -1), so equals treats them as equal and both are isNone; only
     * isWildcard's identity test tells ANY apart.
     */
    private static final ValueKey NONE = new ValueKey(-1, -1);
    /** Looks up whatever single value a row stored, under whichever key it used. */
    private static final ValueKey ANY = new ValueKey(-1, -1);

    private final int id;
    private final int type;

    /** From a code (tag) as getCode() gives it: type in the top bits, id in the low 24; -1 is no key. */
    public ValueKey(int code) {
        // -1 is kept as -1 in both parts rather than masked, so getCode returns -1 again and
        // isNone holds.
        this(code == -1 ? -1 : code & ID_MASK, code == -1 ? -1 : code & TYPE_MASK);
    }

    /** From a code written as toString() writes it (hex), as the config's links give them. */
    public ValueKey(String code) {
        // Parsed as a long because array codes have the top bit set and their hex exceeds the int
        // range; the cast keeps the low 32 bits. Example: "a8fe060b" gives 0xA8FE060B, that is, an
        // array of MESSAGE with id 0xFE060B. "ffffffff" gives -1, the no-key code.
        this((int) Long.parseLong(code, 16));
    }

    /**
     * Takes the parts as given, without masking; the subclasses mask the id themselves.
     */
    protected ValueKey(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    /** type and id in one int, the inverse of of(int). */
    public int getCode() { return isNone() ? -1 : type | id; }

    /**
     * Everything from isNullKey through isIgnored, and isExpandedByDefault, answers exactly this
     * test.
     */
    public boolean isNone() { return id == -1; }
    public boolean isNullKey() { return isNone(); }
    public boolean isContainer() { return isNone(); }
    public boolean isSet() { return isNone(); }
    public boolean isUnset() { return isNone(); }
    public boolean isPaired() { return isNone(); }
    public boolean isIgnored() { return isNone(); }
    public boolean isWildcard() { return this == ANY; }
    /** A group without an id of its own keeps no open/closed state: it starts open. */
    public boolean isExpandedByDefault() { return isNone(); }

    /**
     * NONE's type is -1, so it fails every type predicate below, this one included, even though
     * BOOL is 0.
     */
    public boolean isBoolean() { return type == BOOL; }
    public boolean isInt() { return type == U32; }
    public boolean isIntegerType() { return type == U32; }
    public boolean isLong() { return type == U64; }
    public boolean isNumeric() { return type == U32 || type == U64; }
    public boolean isFixedBytes() { return type == FIXED16; }
    public boolean isString() { return type == STRING; }
    public boolean isMessage() { return type == MESSAGE; }
    public boolean isBytes() { return type == RAW; }
    /**
     * Covers the scalar FIXED16 type as well as RAW, but no array type.
     */
    public boolean isByteArray() { return type == RAW || type == FIXED16; }
    public boolean isBooleanArray() { return type == (ARRAY | BOOL); }
    public boolean isBoolArray() { return isBooleanArray(); }
    public boolean isIntArray() { return type == (ARRAY | U32); }
    public boolean isUintArray() { return isIntArray(); }
    public boolean isIntList() { return isIntArray(); }
    public boolean isLongArray() { return type == (ARRAY | U64); }
    public boolean isFixedVector() { return type == (ARRAY | FIXED16); }
    public boolean isStringArray() { return type == (ARRAY | STRING); }
    public boolean isMessageArray() { return type == (ARRAY | MESSAGE); }
    public boolean isVector() { return type == (ARRAY | RAW); }
    /**
     * NONE is excluded by name because its type of -1 is also negative and would otherwise count
     * as multi.
     */
    public boolean isScalar() { return !isNone() && type >= 0; }
    public boolean isMulti() { return !isNone() && type < 0; }

    /** Same field id, whatever kind the other key was declared with. */
    public boolean matches(ValueKey other) { return other != null && other.id == id; }

    @Override
    public boolean equals(Object o) {
        // The subclass plays no part: IntKey(5) equals KeyId(5), since both give id 5 with U32.
        return o instanceof ValueKey && ((ValueKey) o).id == id && ((ValueKey) o).type == type;
    }

    @Override
    public int hashCode() { return 31 * id + type; }

    @Override
    public String toString() { return Integer.toHexString(getCode()); }

    public static ValueKey none() { return NONE; }
    public static ValueKey defaultKey() { return NONE; }
    public static ValueKey getDefault() { return NONE; }
    public static ValueKey maskKey() { return ANY; }
    public static ValueKey secondaryKey() { return ANY; }
    /**
     * -1 returns the shared NONE instance. Any other code makes a new key, which equals, but is
     * not the same object as, a declared constant with that id and type.
     */
    public static ValueKey of(int code) { return code == -1 ? NONE : new ValueKey(code); }
    public static ValueKey fromId(int code) { return of(code); }

    // kinds of ValueConstants
    public static class IntKey extends ValueKey { public IntKey(int id) { super(id & ID_MASK, U32); } }
    /**
     * Each subclass masks its argument to 24 bits, so bits above 23 are lost, and sets a fixed
     * type. Several of them share a type, such as the Int, Short, Char and Float keys, which are
     * all U32.
     */
    public static class ShortKey extends ValueKey { public ShortKey(int id) { super(id & ID_MASK, U32); } }
    public static class CharKey extends ValueKey { public CharKey(int id) { super(id & ID_MASK, U32); } }
    public static class FloatKey extends ValueKey { public FloatKey(int id) { super(id & ID_MASK, U32); } }
    public static class LongKey extends ValueKey { public LongKey(int id) { super(id & ID_MASK, U64); } }
    public static class DoubleKey extends ValueKey { public DoubleKey(int id) { super(id & ID_MASK, U64); } }
    public static class BooleanKey extends ValueKey { public BooleanKey(int id) { super(id & ID_MASK, BOOL); } }
    public static class ByteKey extends ValueKey { public ByteKey(int id) { super(id & ID_MASK, RAW); } }
    /**
     * Builds the same type as KeyUpperU, an array of U32.
     */
    public static class ArrayKey extends ValueKey { public ArrayKey(int id) { super(id & ID_MASK, ARRAY | U32); } }
    public static class ObjectKey extends ValueKey { public ObjectKey(int id) { super(id & ID_MASK, MESSAGE); } }
    public static class FlagKey extends ValueKey { public FlagKey(int id) { super(id & ID_MASK, BOOL); } }
    // attribute id letters of the menu config: lower case = scalar, upper case = array of it
    public static class KeyId extends ValueKey { public KeyId(int id) { super(id & ID_MASK, U32); } }
    public static class KeyUpperU extends ValueKey { public KeyUpperU(int id) { super(id & ID_MASK, ARRAY | U32); } }
    public static class KeyB extends ValueKey { public KeyB(int id) { super(id & ID_MASK, BOOL); } }
    public static class KeyLowerQ extends ValueKey { public KeyLowerQ(int id) { super(id & ID_MASK, U64); } }
    public static class KeyUpperQ extends ValueKey { public KeyUpperQ(int id) { super(id & ID_MASK, ARRAY | U64); } }
    public static class KeyLowerA extends ValueKey { public KeyLowerA(int id) { super(id & ID_MASK, FIXED16); } }
    public static class KeyUpperA extends ValueKey { public KeyUpperA(int id) { super(id & ID_MASK, ARRAY | FIXED16); } }
    public static class KeyLowerS extends ValueKey { public KeyLowerS(int id) { super(id & ID_MASK, STRING); } }
    public static class KeyUpperS extends ValueKey { public KeyUpperS(int id) { super(id & ID_MASK, ARRAY | STRING); } }
    public static class KeyLowerM extends ValueKey { public KeyLowerM(int id) { super(id & ID_MASK, MESSAGE); } }
    public static class KeyUpperM extends ValueKey { public KeyUpperM(int id) { super(id & ID_MASK, ARRAY | MESSAGE); } }
    public static class KeyLowerR extends ValueKey { public KeyLowerR(int id) { super(id & ID_MASK, RAW); } }
    public static class KeyUpperR extends ValueKey { public KeyUpperR(int id) { super(id & ID_MASK, ARRAY | RAW); } }

    // standard fields of every request and reply
    public static final ValueKey ID = new KeyId(0xFF0001);
    /**
     * The ids of these standard keys run 0xFF0001 to 0xFF001E with no repeats, so matches never
     * confuses two of them.
     */
    public static final ValueKey IDS = new KeyUpperU(0xFF0002);
    public static final ValueKey EXTRA_IDS = new KeyUpperU(0xFF0003);
    public static final ValueKey FLAGGED = new KeyB(0xFF0004);
    public static final ValueKey RESULT_CODE = new KeyId(0xFF0005);
    public static final ValueKey SEQUENCE = new KeyId(0xFF0006);
    public static final ValueKey ERROR_CODE = new KeyId(0xFF0007);
    public static final ValueKey MESSAGE_TEXT = new KeyLowerS(0xFF0008);
    public static final ValueKey PARENT = new KeyLowerM(0xFF0009);
    public static final ValueKey CHILDREN = new KeyUpperM(0xFF000A);
    public static final ValueKey PRIORITY = new KeyId(0xFF000B);
    public static final ValueKey VERSION = new KeyId(0xFF000C);
    public static final ValueKey MODE = new KeyId(0xFF000D);
    public static final ValueKey FLAGS = new KeyId(0xFF000E);
    public static final ValueKey OPTIONS = new KeyId(0xFF000F);
    public static final ValueKey STATUS = new KeyId(0xFF0010);
    public static final ValueKey STD_GETALLID = new KeyId(0xFF0011);
    public static final ValueKey COMPLETE = new KeyB(0xFF0012);
    public static final ValueKey STD_NAME = new KeyLowerS(0xFF0013);
    public static final ValueKey DISABLED = new KeyB(0xFF0014);
    public static final ValueKey LIST = new KeyLowerS(0xFF0015);
    public static final ValueKey Toggle = new KeyB(0xFF0016);
    public static final ValueKey FINISHED = new KeyB(0xFF0017);
    // ids the menu config's special field types get
    public static final ValueKey ABOUT_KEY = new KeyLowerS(0xFF0018);
    public static final ValueKey COMMENT_KEY = new KeyLowerS(0xFF0019);
    public static final ValueKey DYNAMIC_KEY = new KeyB(0xFF001A);
    public static final ValueKey ENABLE_KEY = new KeyB(0xFF001B);
    public static final ValueKey INVALID_KEY = new KeyB(0xFF001C);
    public static final ValueKey PRESET_KEY = new KeyB(0xFF001D);
    /**
     * The last of the FF00xx ids. A new standard key needs an unused id, or matches would pair it
     * with an existing one.
     */
    public static final ValueKey NUMBER_KEY = new KeyId(0xFF001E);
}
