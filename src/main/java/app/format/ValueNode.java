/*
 * Holds one form field's value as a node in a tree that mirrors the FormField definitions: each
 * node keeps a primary value, a map of extra values keyed by ValueKey, and child nodes for
 * sub-fields. Trees are made by build, which applies defaults and recurses into sub-fields, or by
 * copyTree and the constructors, and are combined later with mergeInto and assignFrom. setValue
 * coerces incoming objects to the type of the definition's id, while the typed getters and the
 * static as/to helpers turn what is stored back into numbers, arrays, strings or messages, with
 * empty or zero results for null. toString and getDisplayText turn the value into text through
 * FieldFormatter, and the collect methods flatten the tree into FieldValue entries.
 */
package app.format;

import android.util.Log;

import util.ActivityUtils;
import app.constants.ValueKey;
import app.form.CodeMap;
import app.form.FormField;
import app.packet.FieldValue;
import app.packet.Message;
import config.ConfigBuilder.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ValueNode {

    static HashMap typeCache = new HashMap();
    static HashMap nameCache = new HashMap();
    /**
     * Extra values of the node keyed by ValueKey; storeValue refuses container keys, so every key
     * held here is a non-container one, and getValue reads null for container keys.
     */
    private HashMap valueMap = new HashMap();
    /**
     * Primary value, normally written through setValue so that it matches the type of the
     * definition's id; getRawValue may replace a null here with an empty string, and getIntFromRaw
     * reads it directly.
     */
    private Object value = null;
    /**
     * The list item the node belongs to; copyTree registers each copy with it, and
     * buildMultiChildren leaves it null on the nodes it creates.
     */
    private ListItem context = null;
    /**
     * Child nodes in the order they were added; assignFrom can replace this list's contents with
     * another node's children, so the same child objects may then sit in two trees.
     */
    private ArrayList children = new ArrayList();
    /**
     * Set only through setDirty and read through isDirty; no other method here changes it.
     */
    private boolean dirty = false;
    /**
     * Selection flag; setSelected(true) spreads down the subtree, while clearSelected resets the
     * whole subtree.
     */
    private boolean selected = false;
    /** What the editor found wrong with the value the node was given; empty when nothing. */
    private String error = "";

    @Override
    public String toString() {
        // The formatter is picked by the definition's FieldType; types with no case below fall
        // into default and show an empty string, and OBJECT_TYPE returns its text straight away
        // rather than through formatted.
        FieldType t = definition.getType();
        String formatted = "";
        switch (t) {
            default:
                return "";
            case OBJECT_TYPE:
                return FieldFormatter.Companion.formatObjectType(this);
            case BOOL:
            case CONDITION:
                formatted = FieldFormatter.Companion.formatBool(this);
                break;
            case NUMBER:
                formatted = FieldFormatter.Companion.formatNumber(this);
                break;
            case DATE_AND_TIME:
            case DATE:
                formatted = FieldFormatter.Companion.formatDate(this);
                break;
            case INTERVAL:
                formatted = FieldFormatter.Companion.formatInterval(this);
                break;
            case BIG_CHANGE_RATE:
            case BIG_DECIMAL:
            case CHANGE_RATE:
            case DECIMAL:
                formatted = FieldFormatter.Companion.formatDecimal(this);
                break;
            case BIG_INTERVAL:
                formatted = FieldFormatter.Companion.formatBigInterval(this);
                break;
            case GRID:
                formatted = FieldFormatter.Companion.formatGrid(this);
                break;
            case GROUP:
                formatted = FieldFormatter.Companion.formatGroup(this);
                break;
            case STATUS:
                formatted = FieldFormatter.Companion.formatStatus(this);
                break;
            case BIG_BYTES:
                formatted = FieldFormatter.Companion.formatBigBytes(this);
                break;
            case BYTES:
                formatted = FieldFormatter.Companion.formatBytes(this);
                break;
            case BIG_BITRATE:
            case BITRATE:
                formatted = FieldFormatter.Companion.formatBitrate(this);
                break;
            case KBYTES:
                formatted = FieldFormatter.Companion.formatKbytes(this);
                break;
            case ARCH:
                formatted = FieldFormatter.Companion.formatArch(this);
                break;
            case MAC_NETWORK:
                formatted = FieldFormatter.Companion.formatMacNetwork(this);
                break;
            case MAC_ADDR:
                formatted = FieldFormatter.Companion.formatMacAddr(this);
                break;
            case MULTI_MAC_NETWORK:
                formatted = FieldFormatter.Companion.formatMultiMacNetwork(this);
                break;
            case MULTIBITS:
                formatted = FieldFormatter.Companion.formatMultiBits(this);
                break;
            case NETWORK_MAP:
            case NUMBERTABLE:
            case PACKET:
            case GRAPH:
                // These types have no inline text, so the row shows a prompt to open them instead.
                formatted = "Click to view";
                break;
            case ADDRESS:
                formatted = FieldFormatter.Companion.formatAddress(this);
                break;
            case BIG_BIT_CHANGE_RATE:
                formatted = FieldFormatter.Companion.formatBigBitChangeRate(this);
                break;
            case BIG_NUMBER:
                formatted = FieldFormatter.Companion.formatBigNumber(this);
                break;
            case COMMENT:
            case SCRIPT:
            case SECRET:
            case STRING:
            case PREFIX:
            case PASSWORD:
            case VERSION:
                formatted = FieldFormatter.Companion.formatString(this);
                break;
            case IP6_ADDRESS:
                formatted = FieldFormatter.Companion.formatIp6Address(this);
                break;
            case SET:
                formatted = FieldFormatter.Companion.formatSet(this);
                break;
            case TIMEZONE:
                formatted = FieldFormatter.Companion.formatTimezone(this);
                break;
            case MULTI_IP6_ADDRESS:
                formatted = FieldFormatter.Companion.formatMultiIp6Address(this);
                break;
            case NETWORK6:
                formatted = FieldFormatter.Companion.formatNetwork6(this);
                break;
            case ENUM:
                formatted = FieldFormatter.Companion.formatEnum(this);
                break;
            case LOOKUP:
                formatted = FieldFormatter.Companion.formatLookup(this);
                break;
            case NETWORK:
                formatted = FieldFormatter.Companion.formatNetwork(this);
                break;
            case TOGGLE:
                formatted = FieldFormatter.Companion.formatToggle(this);
                break;
            case MULTI_NUMBER:
                formatted = FieldFormatter.Companion.formatMultiNumber(this);
                break;
            case MULTI_IP_ADDRESS:
                formatted = FieldFormatter.Companion.formatMultiIpAddress(this);
                break;
            case MULTI_STRING:
                formatted = FieldFormatter.Companion.formatMultiString(this);
                break;
            case NUMBAR:
                formatted = FieldFormatter.Companion.formatNumbar(this);
                break;
            case MULTI_TRISTATE_ARRAY:
                formatted = FieldFormatter.Companion.formatMultiTristateArray(this);
                break;
            case MULTI_TRISTATE:
                formatted = FieldFormatter.Companion.formatMultiTristate(this);
                break;
            case MULTILINE_STRING:
                // A multiline string flagged as QR is shown like the view-only types above;
                // otherwise it formats as plain text.
                if (definition.isQr()) {
                    formatted = "Click to view";
                    break;
                } else {
                    formatted = FieldFormatter.Companion.formatString(this);
                    break;
                }
            case NET_MASK:
                formatted = FieldFormatter.Companion.formatNetMask(this);
                break;
            case OPT:
                formatted = FieldFormatter.Companion.formatOpt(this);
                break;
            case OBJECT:
                formatted = FieldFormatter.Companion.formatObject(this);
                break;
            case NUMBER_RANGE:
                formatted = FieldFormatter.Companion.formatNumberRange(this);
                break;
            case NUMBER_RANGE_LIST:
                formatted = FieldFormatter.Companion.formatNumberRangeList(this);
                break;
            case AGE:
                formatted = FieldFormatter.Companion.formatAge(this);
                break;
            case AS:
                formatted = FieldFormatter.Companion.formatAs(this);
                break;
            case CLOCK_DATE:
                formatted = FieldFormatter.Companion.formatClockDate(this);
                break;
            case CLOCK_TIME:
                formatted = FieldFormatter.Companion.formatClockTime(this);
                break;
            case TUPLE:
                formatted = FieldFormatter.Companion.formatTuple(this);
                break;
            case UNION:
                formatted = FieldFormatter.Companion.formatUnion(this);
                break;
            case BIG_UNIT:
                formatted = FieldFormatter.Companion.formatBigUnit(this);
                break;
            case MULTI:
                formatted = FieldFormatter.Companion.formatMulti(this);
                break;
            case MULTI_TUPLE:
                formatted = FieldFormatter.Companion.formatMultiTuple(this);
                break;
            case GRIDMULTINUMBER:
                formatted = FieldFormatter.Companion.formatGridMultiNumber(this);
                break;
            case X_SPECTOGRAM:
                formatted = FieldFormatter.Companion.formatSpectogram(this);
                break;
            case X_RESOURCEVIEW:
                formatted = FieldFormatter.Companion.formatResourceView(this);
                break;
            case X_VALUEBAR:
                formatted = FieldFormatter.Companion.formatValueBar(this);
                break;
            case TAGS:
                formatted = FieldFormatter.Companion.formatTags(this);
                break;
            case MULTI_BIG_NUMBER:
                formatted = FieldFormatter.Companion.formatMultiBigNumber(this);
                break;
            case UNIT:
                formatted = FieldFormatter.Companion.formatUnit(this);
                break;
            case TAG:
                formatted = FieldFormatter.Companion.formatTag(this);
                break;
            case INTEGER_RANGE:
                formatted = FieldFormatter.Companion.formatIntegerRange(this);
                break;
            case MULTI_NUMBER_RANGE:
                formatted = FieldFormatter.Companion.formatMultiNumberRange(this);
                break;
            case MULTI_RAW:
                formatted = FieldFormatter.Companion.formatMultiRaw(this);
                break;
            case BIG_FIXED_POINT:
                formatted = FieldFormatter.Companion.formatBigFixedPoint(this);
                break;
            case HYPERLINK:
                formatted = FieldFormatter.Companion.formatHyperlink(this);
                break;
            case IP_ADDRESS_AND_PORT:
                formatted = FieldFormatter.Companion.formatIpAddressAndPort(this);
                break;
            case ENUMBOOLS:
                formatted = FieldFormatter.Companion.formatEnumBools(this);
                break;
            case BIG_NUMBER_RANGE:
                formatted = FieldFormatter.Companion.formatBigNumberRange(this);
                break;
            case IP_ADDRESS:
                formatted = FieldFormatter.Companion.formatIpAddress(this);
                break;
            case AUTOSET:
                formatted = FieldFormatter.Companion.formatAutoset(this);
                break;
            case FIXED_POINT:
                formatted = FieldFormatter.Companion.formatFixedPoint(this);
                break;
            case MULTI_NETWORK:
                formatted = FieldFormatter.Companion.formatMultiNetwork(this);
                break;
            case RAW:
                formatted = FieldFormatter.Companion.formatRaw(this);
                break;
            case INTEGER:
                formatted = FieldFormatter.Companion.formatInteger(this);
                break;
            case STRING_ARRAY:
                formatted = FieldFormatter.Companion.formatStringArray(this);
                break;
            case NOT:
                formatted = FieldFormatter.Companion.formatNot(this);
                break;
        }

        return formatted;
    }

    /**
     * Null gives an empty array and a boxed Byte becomes a one-element array; anything else must
     * already be a byte[] or the cast throws ClassCastException.
     */
    public byte[] getBytesOrSingleByte() {
        if (getRawValue() == null) {
            return new byte[0];
        } else {
            if ((getRawValue()) instanceof Byte) {
                byte[] bArr = new byte[1];
                bArr[0] = (byte) getRawValue();
                return bArr;
            } else
                return (byte[]) getRawValue();
        }
    }

    /**
     * Returns obj when it is a Message and otherwise a new empty Message, so callers never get
     * null; asMessageArray and asVector follow the same pattern.
     */
    public static Message asMessage(Object obj) {
        if (obj instanceof Message) {
            return (Message) obj;
        }
        return new Message();
    }

    public static Message[] asMessageArray(Object obj) {
        if (obj instanceof Message[]) {
            return (Message[]) obj;
        }
        return new Message[0];
    }

    /**
     * Converts a loosely typed value to a Number without touching any node: null and strings
     * become 0, booleans become 1 or 0, and long, int or byte arrays give their first element, or
     * 0 when empty. For example, long[]{7, 9} gives 7. Strings are not parsed, so "12" also gives
     * 0, and any other type must already be a Number or the final cast throws ClassCastException.
     */
    public static Number toNumber(Object value ) {

        if ( value == null ) {
            return 0;
        }

        if ( value instanceof String) {
            value = 0;
        }

        if ( value instanceof Boolean) {
            Boolean val = toBoolean(value);
            return val ? 1: 0;
        }

        // If byte[],long[]  then convert to number
        if ( value instanceof long[]) {
            if ( ((long[])value).length > 0 )
                value = ((long[])value)[0];
            else
                value = 0;
        }

        if ( value instanceof int[]) {
            if ( ((int[])value).length > 0 )
                value = ((int[])value)[0];
            else
                value = 0;
        }

        if ( value instanceof byte[]) {
            if ( ((byte[])value).length > 0 )
                value = ((byte[])value)[0];
            else
                value = 0;
        }

        return (Number) value;
    }



    /**
     * Shared by getNumber and getNumberOrNull. A stored Number is returned as is; with useNull,
     * any other value, including null, yields null. Without useNull, null yields 0, a Boolean is
     * read as 1 or 0, and strings and arrays are turned into a number that is also written back
     * with setValue, so reading the number changes the stored value.
     */
    private Number coerceNumber( boolean useNull ) {

        Object value = getRawValue();
        if ( value == null ) {

            if ( useNull ) {
                return null;
            } else {
                return 0;
            }
        }

        if ( value instanceof Number) {
            return (Number) value;
        }

        if ( useNull ) {
            return null;
        }


        // Text is not parsed but replaced by 0, and setValue converts that zero to the field's
        // stored type (a STRING id then holds the text "0") while 0 is returned.
        if ( value instanceof String) {
            value = 0;
            setValue(value.getClass().cast(value));
            return (Number) value;
        }

        if ( value instanceof Boolean ) {
            return getBool() ? 1 : 0;
        }

        // If byte[],long[]  then convert to number
        if ( value instanceof long[]) {
            if ( ((long[])value).length > 0 ) {
                value = ((long[])value)[0];
                setValue(value);
                return (Number) value;
            } else {
                value = 0;
                setValue(value.getClass().cast(value));
                return (Number) value;
            }
        }

        // If byte[],long[]  then convert to number
        if ( getRawValue() instanceof int[]) {
            if ( ((int[])value).length > 0 ) {
                value = ((int[])value)[0];
                setValue(value);
                return (Number) value;
            } else {
                value = 0;
                setValue(value.getClass().cast(value));
                return (Number) value;
            }
        }

        // If byte[],long[]  then convert to number
        if ( getRawValue() instanceof byte[]) {
            if ( ((byte[])value).length > 0 ) {
                value = ((byte[])value)[0];
                setValue(value);
                return (Number) value;
            } else {
                value = 0;
                setValue(value.getClass().cast(value));
                return (Number) value;
            }
        }

        // Reaching this line means the value is none of the handled types, so the cast throws
        // ClassCastException.
        return (Number) value;

    }

    public static Vector asVector(Object obj) {
        if (obj instanceof Vector) {
            return (Vector) obj;
        }
        return new Vector();
    }

    /**
     * Null becomes the empty string; any other object gives its toString, so the number 5 gives
     * "5".
     */
    public static String asString(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    /**
     * A single String is wrapped into a one-element array; any other value that is not a String[],
     * including null, gives an empty array.
     */
    public static String[] asStringArray(Object obj) {
        if (obj instanceof String[]) {
            return (String[]) obj;
        }
        if (obj instanceof String) {
            return new String[]{(String) obj};
        }
        return new String[0];
    }

    /**
     * Builds a node tree for field: each node takes its default and keyed values through loadFrom,
     * then a child is built the same way for every sub-field and appended. The three-argument
     * constructor is used, so the constructor adds no children and this loop is their only source.
     */
    public static ValueNode build(FormField field, CodeMap schema, ListItem owner, boolean initValues) {
        ValueNode child;
        ValueNode valueNode = new ValueNode(field, schema,owner);
        valueNode.loadFrom(field);
        // done is true only for a single-choice union; its loop then keeps only the children up to
        // and including the first one holding a value.
        boolean done = field.isSingle() && field.getType().equals(FieldType.UNION);
        Iterator<FormField> it;
        for (it = field.getFields().iterator(); it.hasNext(); ) {
            child = build(it.next(), schema, owner, initValues);
            // Children of an optional field start with no primary value whatever their defaults
            // were, though a non-nullable string child still reads as "" through getRawValue.
            if (field.getType().equals(FieldType.OPT)) {
                child.setValue(null);
            }
            valueNode.addChild(child);
            // a single-choice union stops at the first child that carries a value
            if (done && child.getRawValue() != null) {
                // With initValues, the union node is marked selected, and setSelected(true) marks
                // its whole subtree, including the children already added.
                if (initValues) {
                    valueNode.setSelected(true);
                }
                // A non-nullable string child also ends the loop here, since getRawValue never
                // returns null for it.
                break;
            }
        }
        return valueNode;
    }


    /**
     * Only Integer and Boolean are interpreted: a nonzero Integer or Boolean true gives true, and
     * null or any other type, such as Long 1 or the text "true", gives false.
     */
    public static boolean toBoolean(Object obj) {
        if (obj == null) {
            return false;
        }
        boolean z = true;
        if (!(obj instanceof Integer)) {
            return obj instanceof Boolean ? ((Boolean) obj).booleanValue() : false;
        } else {
            if (((Integer) obj).intValue() == 0) {
                z = false;
            }

            return z;
        }
    }


    /**
     * A boxed Boolean is wrapped in a one-element array and null gives an empty array; anything
     * else must be a boolean[] or the cast throws ClassCastException.
     */
    public static boolean[] asBooleanArray(Object obj) {
        if (obj instanceof Boolean) {
            return new boolean[]{((Boolean) obj).booleanValue()};
        } else if (obj == null)
            return new boolean[0];
        return  (boolean[]) obj;

    }


    /**
     * Deep-copies a node tree into copyContext, which must not be null: each new node is
     * registered through addNode before its value, keyed values and copied children are set.
     * Definitions and the schema are shared with the source rather than copied.
     */
    public static ValueNode copyTree(ValueNode source, ListItem copyContext) {
        ValueNode target = new ValueNode(source.getDefinition(), source.getSchema(),copyContext);
        copyContext.addNode(target);
        // The value passes through setValue again, so it gets the same type coercion; for a
        // non-nullable string source a null arrives here as "".
        target.setValue(source.getRawValue());
        target.copyValuesFrom(source);
        Iterator it = source.getChildren().iterator();
        while (it.hasNext()) {
            target.addChild(copyTree((ValueNode) it.next(), copyContext));
        }
        return target;

    }





    /**
     * Null gives 0; otherwise toNumber decides and intValue truncates, so Long 4294967297 gives 1.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        return  toNumber(obj).intValue();
    }

    /**
     * A boxed Integer becomes a one-element array and null an empty one; any other non-null value
     * is cast to int[] and throws ClassCastException if it is not one.
     */
    public static int[] asIntArray(Object obj) {
        if (obj instanceof Integer) {
            return new int[]{((Integer) obj).intValue()};
        } else if (obj != null)
            return  (int[]) obj;
        else
            return new int[0];

    }

    /**
     * Null gives 0; otherwise the number from toNumber is widened, so Boolean true gives 1 and any
     * String gives 0.
     */
    public static long toLong(Object obj) {
        if (obj == null) {
            return 0;
        }
        return toNumber(obj).longValue();
    }

    /**
     * Copies every keyed value of source into this node through putValue; keys this node has that
     * source lacks are kept.
     */
    private void copyValuesFrom(ValueNode source) {
        for (Map.Entry me : (Set<Map.Entry>) source.getValueMap().entrySet()) {
            putValue((ValueKey) me.getKey(), me.getValue());
        }
    }

    /**
     * A boxed Long is wrapped and null gives an empty array; other values must be a long[], so a
     * boxed Integer throws ClassCastException.
     */
    public static long[] asLongArray(Object obj) {
        long[] ary = null;
        if (obj == null) {
            ary = new long[]{};
        } else if (obj instanceof Long ) {
            ary = new long[]{(long)obj};
        } else
            ary = (long[]) obj;
        return ary;
    }

    /**
     * Schema the node's fields come from; getDisplayText asks its session whether secrets may be
     * shown.
     */
    private CodeMap scope;
    /**
     * The field definition: its id's type drives setValue coercion and equalsValue, and its
     * FieldType drives toString.
     */
    public FormField definition;
    private boolean hidden = false;
    private boolean readOnly = false;
    /**
     * Free text kept through setText and getText; no other method here reads it.
     */
    private String text = "";

    /**
     * With initValues, an empty child node is created for every sub-field, recursively down the
     * definition; unlike build, no values or defaults are set.
     */
    public ValueNode(FormField f, CodeMap m, ListItem ctx, boolean initValues) {
        definition = f;
        scope = m;
        context = ctx;
        if (initValues) {
            for (Object c : f.getFields())
                addChild(new ValueNode((FormField) c, m, ctx, initValues));
        }
    }

    public ValueNode(FormField f, CodeMap scope, ListItem ctx) {
        this(f, scope, ctx, false);
    }

    /**
     * Creates a new ListItem for the schema, so the node gets its own context rather than sharing
     * one.
     */
    public ValueNode(FormField f, CodeMap m) {
        this(f, m, new ListItem(m), false);

    }

    /**
     * Uses a new empty CodeMap as the schema.
     */
    public ValueNode(FormField f) {
        this(f, new CodeMap());
    }

    /**
     * A value that is not a Message gives a new empty Message, not null.
     */
    public Message getMessageValue() {
        return asMessage(getRawValue());
    }

    public void setText(String text) {
        this.text = text;
    }

    public Message[] getMessageValues() {
        return asMessageArray(getRawValue());
    }

    /**
     * Makes one node per message in a MULTI field's Message[] value, using the first sub-field as
     * the template. Address templates whose id is a container hold the message itself; other
     * templates are expanded through ListItem.nodeFromMessage. The nodes get a null context and
     * are only returned, not added as children. Another field type or a null value gives an empty
     * list, and a value that is not a Message[] throws ClassCastException.
     */
    public ArrayList buildMultiChildren(FormField field) {
        ArrayList ary = new ArrayList();
        if (field.getType().equals(FieldType.MULTI)) {
            Message[] msgAry = (Message[]) getRawValue();
            if (msgAry != null) {
                FormField template = field.getFields().get(0);
                for (Message msg : msgAry) {
                    if (template.getType() == FieldType.ADDRESS && template.getId().isContainer()) {
                        ValueNode child = new ValueNode(template, scope, null);
                        child.setValue(msg);
                        ary.add(child);
                    } else {
                        ary.add(ListItem.nodeFromMessage(msg, template, scope,null));
                    }
                }
            }
        }
        return ary;
    }

    public Number getNumber() {
        boolean useNull = false;
        return coerceNumber(useNull);

    }

    /**
     * Unlike setSelected(false), this also clears the flag on every descendant.
     */
    public void clearSelected() {
        selected = false;
        for (Object child : getChildren()) {
            ((ValueNode) child).clearSelected();
        }
    }

    /**
     * OBJECT_TYPE fields always read as 0, whatever is stored.
     */
    public Object getRawValue() {
        if (definition.getType().equals(FieldType.OBJECT_TYPE)) {
            return 0;
        }
        // string values read as empty text unless the field accepts null
        if (getDefinition().getId().isString() && !getDefinition().isNullable() && value == null) {
            // The substitution is written into the field, so after the first read the node holds
            // "" instead of null.
            value = "";
        }
        return value;
    }

    /**
     * Returns null for a missing or non-Number value and never rewrites the stored value.
     */
    public Number getNumberOrNull() {
        boolean useNull = true;
        return coerceNumber(useNull);
    }

    /**
     * Reads a keyed value as a number: null gives 0, text is replaced by 0 in the map and 0 is
     * returned, and a Boolean gives 1 or 0; any other type that is not a Number throws
     * ClassCastException.
     */
    public Number getNumber(ValueKey key) {
        Object value = getValue(key);

        if ( value == null) {
            return 0;
        }

        if ( value instanceof String) {
            value = 0;
            putValue(key, value.getClass().cast(value));
        }

        if ( value instanceof Boolean ) {
            return (Boolean) value ? 1: 0;
        }

        return (Number) value;

    }

    /**
     * Null gives an empty array; unlike getBytesOrSingleByte, a boxed Byte throws
     * ClassCastException here.
     */
    public byte[] getBytes() {
        return asByteArray(getRawValue());
    }

    public byte[] asByteArray(Object a) {
        if ( a == null )
            return new byte[0];
        else
            return (byte[]) a;
    }

    public Vector getVector() {
        return asVector(getRawValue());
    }

    /**
     * Reads the keyed value stored under the definition's mask id, not the primary value.
     */
    public boolean getBoolean() {
        return getBoolean(definition.getMaskId());
    }


    /**
     * Reads the field directly, skipping getRawValue, so the OBJECT_TYPE 0 and the empty-string
     * substitution do not apply; only Integer and Boolean count, and a Long or text gives 0.
     */
    public int getIntFromRaw() {
        Object v = value;
        if (v instanceof Integer) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? 1: 0;
        }
        return 0;
    }


    public boolean[] getBooleanArray() {
        return asBooleanArray(getRawValue());
    }


    /**
     * Only a stored Boolean counts, so a missing key or an Integer 1 gives false, unlike
     * toBoolean.
     */
    public boolean getBoolean(ValueKey k) {
        Object value = getValue(k);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return false;
    }

    public int getInt(ValueKey key) {
        return getNumber(key).intValue();
    }

    public boolean getBool() {
        return toBoolean(getRawValue());
    }

    /**
     * Same wrapping rules as asIntArray, applied to the keyed value under k.
     */
    public int[] getIntArrayValue(ValueKey k) {
        Object obj = getValue(k);
        if (obj instanceof Integer) {
            return new int[]{((Integer) obj).intValue()};
        }
        return obj == null ? new int[0] : (int[]) obj;
    }

    public long getLong(ValueKey key) {
        return getNumber(key).longValue();
    }

    /**
     * Any value under k that is not a byte[], including null, gives an empty array.
     */
    public byte[] getBytes(ValueKey k) {
        Object obj = getValue(k);
        return obj == null ? new byte[0] : obj instanceof byte[] ? (byte[]) obj : new byte[0];
    }

    public Vector getVector(ValueKey key) {
        Object value = getValue(key);
        if (value instanceof Vector) {
            return (Vector) value;
        }
        return new Vector();
    }

    /**
     * Returns the live map, so changes made by callers go straight into the node.
     */
    public HashMap getValueMap() {
        return valueMap;
    }

    /**
     * Compares obj with this node's value after converting obj the way the node's id type is read;
     * either side being null gives false, and message values never compare equal. The id type is
     * matched as a bit set, so ARRAY combined with an element type picks the array comparison. For
     * FIXED16 and RAW arrays the check is one-way: true when obj's vector holds every element of
     * this node's vector.
     */
    public boolean equalsValue(Object obj) {
        if (obj == null || getRawValue() == null) {
            return false;
        }
        switch (definition.getId().getType()) {
            case ValueKey.BOOL:
                return toBoolean(obj) == getBool();
            case ValueKey.U32:
                // Both sides are truncated to int, so a stored 7 and Long 7 compare equal.
                return toInt(obj) == getInt();
            case ValueKey.U64:
                return toLong(obj) == getLong();
            case ValueKey.FIXED16:
            case ValueKey.RAW:
                return Arrays.equals(asByteArray(obj), getBytes());
            case ValueKey.STRING:
                return asString(obj).equals(getString());
            case ValueKey.MESSAGE:
                return false;
            case ValueKey.ARRAY | ValueKey.BOOL:
                return Arrays.equals(asBooleanArray(obj), getBooleanArray());
            case ValueKey.ARRAY | ValueKey.U32:
                return Arrays.equals(asIntArray(obj), getIntArray());
            case ValueKey.ARRAY | ValueKey.FIXED16:
                return asVector(obj).containsAll(getVector());
            case ValueKey.ARRAY | ValueKey.U64:
                return Arrays.equals(asLongArray(obj), getLongArray());
            case ValueKey.ARRAY | ValueKey.STRING:
                return Arrays.equals(asStringArray(obj), getStringArray());
            case ValueKey.ARRAY | ValueKey.MESSAGE:
                return false;
            case ValueKey.ARRAY | ValueKey.RAW:
                return asVector(obj).containsAll(getVector());
            default:
                Log.e("ListValue comparator", "unknown type: " + definition.getId().getType());
                return false;
        }
    }

    /**
     * Checks the int value against the definition's bounds for numeric ids only; other ids are
     * always in range. With min 10 and max 0 a value of 500 passes, while min 0 and max 100 with
     * 150 fails.
     */
    public boolean isInRange() {
        boolean aboveMin;
        boolean belowMax;
        if (getDefinition().getId().isNumeric()) {
            int min = definition.getMin();
            int max = definition.getMax();
            // getInt truncates to int, so a U64 value beyond the int range is compared after
            // truncation.
            int current = getInt();
            // a bound of 0 means the field has no limit on that side
            aboveMin = min == 0 || current >= min;
            belowMax = max == 0 || current <= max;
        } else {
            aboveMin = true;
            belowMax = true;
        }
        return aboveMin && belowMax;
    }

    /** The item the node belongs to (the field views' name for the context). */
    public ListItem getOwner() {
        return context;
    }

    public ListItem getContext() {
        return context;
    }

    public String getString() {
        return asString(getRawValue());
    }

    public String[] getStringArray() {
        return asStringArray(getRawValue());
    }

    /**
     * Null gives 0 directly; otherwise getNumber may rewrite a non-numeric stored value, as
     * coerceNumber does.
     */
    public long getLong() {
        return getRawValue() == null ? 0 : getNumber().longValue();
    }

    public long[] getLongArray() {
        return asLongArray(getRawValue());
    }

    /**
     * Reads through the static toInt, so unlike getLong it never rewrites the stored value.
     */
    public int getInt() {
        return toInt(getRawValue());
    }

    /**
     * Appends without checking for duplicates or setting any link back to this node.
     */
    public void addChild(ValueNode child) {
        children.add(child);
    }

    public void addChildren (Collection ary) {
        children.addAll(ary);
    }

    /**
     * Returns all descendants depth-first, each node before its own children: for a tree A with
     * children B (holding C) and D, A gives [B, C, D]. collectDescendants returns the same order.
     */
    public ArrayList getDescendants() {
        ArrayList ary = new ArrayList();
        Iterator<ValueNode> it = children.iterator();
        while (it.hasNext()) {
            ValueNode node = it.next();
            ary.add(node);
            ary.addAll(node.getDescendants());
        }
        return ary;


    }

    public int[] getIntArray() {

        return asIntArray(getRawValue());
    }

    /**
     * Picks the element at index according to the id's array kind; a null value or an id matching
     * none of the kinds gives null, and an index outside the array throws
     * ArrayIndexOutOfBoundsException. Elements come back boxed, for example int 3 as Integer 3.
     */
    public Object getItem(int index) {
        Object value = getRawValue();
        Object item = null;

        if (value != null) {
            if (definition.getId().isBooleanArray()) {
                item = ((boolean[]) value)[index];
            } else if (definition.getId().isIntArray()) {
                item = ((int[]) value)[index];
            } else if (definition.getId().isLongArray()) {
                item = ((long[]) value)[index];
            } else if (definition.getId().isIntList()) {
                item = ((int[])value)[index];
            } else if (definition.getId().isStringArray()) {
                item = ((String[])value)[index];
            } else if (definition.getId().isMessageArray()) {
                item = ((Message[])value)[index];
            } else if (definition.getId().isByteArray()) {
                item = ((byte[])value)[index];
            }
        }
        return item;
    }

    /**
     * Index-based walk producing the same preorder list as getDescendants.
     */
    public ArrayList collectDescendants() {
        ArrayList collector = new ArrayList();
        ArrayList list = getChildren();
        int i=0;
        while( i < list.size() ) {
            ValueNode node = (ValueNode) list.get(i++);
            collector.add(node);
            collector.addAll(node.collectDescendants());
        }
        return collector;
    }

    /**
     * Looks only at descendants, never at this node's own value: true when a child has a non-null
     * value, and with recursive also when a deeper node has one below a child whose own value is
     * null. A node without children gives false.
     */
    public boolean hasValue(boolean recursive) {
        ArrayList list = getChildren();
        int i=0;

        while ( i < list.size()) {
            ValueNode ln = (ValueNode) list.get(i++);
            if ( ln.getRawValue() != null ) {
                return true;
            } else {
                if ( recursive) {
                    if ( ln.hasValue(recursive)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True is pushed down to every descendant; false clears only this node, so clearSelected is
     * the way to clear a subtree.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if ( selected ) {
            for (Object child : getChildren()) {
                ((ValueNode) child).setSelected(selected);
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public FormField getDefinition() {
        return definition;
    }

    public FormField getField() {
        return definition;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Falls back to this node itself when no child matches, so callers always get a node.
     */
    public ValueNode findChild(FormField formField) {
        return findChildOr(formField, this);

    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Searches direct children only. For a non-container id, the first child whose id matches is
     * returned at once, even over name matches seen before it; otherwise the last child with the
     * same name wins, and defaultNode is returned when neither is found.
     */
    public ValueNode findChildOr(FormField or, ValueNode defaultNode) {
        ArrayList childVector = getChildren();
        ValueNode found = null;

        for (Iterator it= childVector.iterator(); it.hasNext(); ) {
            ValueNode child = (ValueNode) it.next();

            if ( or.getId().isContainer() == false ) {
                if ( child.getDefinition().getId().matches(or.getId())) {
                    return child;
                }
            }

            if ( child.getDefinition().getName().equals(or.getName()) ) {
                found = (child);
            }
        }

        if ( found != null)
            return found;

        return defaultNode;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Flattens the subtree into FieldValue entries in depth-first order. A node with a value
     * contributes its own id and value, then each keyed value, then its children's entries; a node
     * with a null value contributes only its children's entries, and its keyed values are left
     * out.
     */
    public ArrayList collectEntries() {
        ArrayList l = new ArrayList();
        if ( getRawValue() != null ) {
            l.add(new FieldValue(definition.getId(),getRawValue()));
            for(Iterator<Map.Entry<ValueKey, Object>> it = getValueMap().entrySet().iterator() ; it.hasNext(); ) {
                Map.Entry  me = it.next();
                ValueKey t = (ValueKey) me.getKey();
                l.add(new FieldValue(t,me.getValue()));
            }

            for (Iterator it = getChildren().iterator(); it.hasNext(); ) {
                ValueNode child = (ValueNode) it.next();
                l.addAll(child.collectEntries());
            }

        } else {
            for (Iterator it = getChildren().iterator(); it.hasNext(); ) {
                ValueNode child = (ValueNode) it.next();
                l.addAll(child.collectEntries());
            }
        }

        return l;
    }

    /**
     * When types match, this node takes n's value and keyed values, and its child list is replaced
     * by n's child nodes themselves, so both nodes then share those children. When types differ, n
     * is offered to each child in turn, so every matching node down the tree is assigned, and
     * nothing happens if none matches.
     */
    public void assignFrom(ValueNode n) {
        if ( n.definition.getType() !=  definition.getType() ) {
            for( Iterator it = getChildren().iterator(); it.hasNext();) {
                ((ValueNode)it.next()).assignFrom(n);
            }
        } else {
            setValue(n.getRawValue());
            copyValuesFrom(n);
            getChildren().clear();
            getChildren().addAll(n.getChildren());
        }
    }

    /**
     * Unlike collectEntries, keyed values are emitted even when the primary value is null, and
     * children are visited only when this node has neither a value nor any keyed entry. A keyed
     * entry whose value is null still counts, so after clearValues the children stay skipped.
     */
    public ArrayList collectNonNullEntries() {
        ArrayList<FieldValue> l = new ArrayList();
        boolean nonNull = false;
        if ( getRawValue() != null ) {
            nonNull = true;
            l.add(new FieldValue(definition.getId(),getRawValue()));
        }

        for(Iterator<Map.Entry<ValueKey, Object>> it = getValueMap().entrySet().iterator() ; it.hasNext(); ) {
            nonNull = true;
            Map.Entry me = it.next();
            ValueKey t = (ValueKey)me.getKey();
            l.add(new FieldValue(t,me.getValue()));
        }

        if (!nonNull) {
            for( Iterator it = getChildren().iterator(); it.hasNext();) {
                ValueNode child = (ValueNode) it.next();
                l.addAll(child.collectNonNullEntries());
            }
        }

        return l;
    }

    /**
     * Replaces all keyed values with those of h; container keys in h are dropped by storeValue.
     */
    public void replaceValues(HashMap h) {
        valueMap.clear();
        for(Iterator<Map.Entry<ValueKey, Object>> it = h.entrySet().iterator() ; it.hasNext(); ) {
            Map.Entry me = it.next();
            ValueKey k = (ValueKey)me.getKey();
            putValue(k,me.getValue());
        }
    }

    /**
     * Sets each existing key to null rather than removing it, so the keys stay in the map and
     * still appear as null entries in collectEntries and collectNonNullEntries.
     */
    public void clearValues() {
        for(Iterator<Map.Entry<ValueKey, Object>> it = getValueMap().entrySet().iterator() ; it.hasNext(); ) {
            Map.Entry me = it.next();
            ValueKey k = (ValueKey)me.getKey();
            storeValue(k,null);
        }

    }

    public CodeMap getSchema() {
        return scope;
    }

    /**
     * Reads the keyed value under the mask id and gives -1 when it is missing or not an Integer,
     * so 0 and absent stay distinct.
     */
    public int getIntValue() {
        ValueKey id = definition.getMaskId();
        Object value = getValue(id);
        return value instanceof Integer ? ((Number) value).intValue() : -1;
    }

    public String getError() {
        return error;
    }

    /**
     * Null is stored as the empty string, so getError never returns null.
     */
    public void setError(String error) {
        this.error = error == null ? "" : error;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only non-container ids look at the value: int and long arrays are empty at length 0, U32 and
     * U64 at value 0, and every other type is never empty. A container is empty when all its
     * children are, which includes having no children at all.
     */
    public boolean isEmpty() {
        if (!getDefinition().getId().isContainer()) {
            switch (getDefinition().getId().getType()) {
                case ValueKey.ARRAY | ValueKey.U32:
                    return getIntArray().length == 0;
                case ValueKey.ARRAY | ValueKey.U64:
                    return getLongArray().length == 0;
                case ValueKey.U32:
                case ValueKey.U64:
                    // getLong reads through coerceNumber, so a non-numeric stored value may be
                    // rewritten by this check.
                    return getLong() == 0L;
                default:
                    return false;
            }
        }
        for (Object child : getChildren()) {
            if (!((ValueNode) child).isEmpty()) {
                return false;
            }
        }
        return true;
    }


    /**
     * The primary value comes from this node's own definition default, while the keyed values come
     * from the field argument; build passes the same field for both. Container keys in the id map
     * are skipped by storeValue.
     */
    public void loadFrom(FormField field) {
        setValue(definition.getDefault());
        for (Map.Entry<ValueKey, Object> entry : field.getIdMap().entrySet()) {
            storeValue((ValueKey) entry.getKey(),entry.getValue());
        }
    }

    /**
     * Returns the live list; addChildren, assignFrom and callers change it directly.
     */
    public ArrayList getChildren() {
        return children;
    }

    /**
     * Reads the field for the definition's id and one field per key in the definition's id list
     * from m, storing them as the primary and keyed values; setValue coerces the primary one to
     * the id type.
     */
    public void setFromMessage(Message m) {
        FieldValue fv = m.findField(definition.getId());
        setValue(fv.getValue());
        for (Object o : definition.getIdList()) {
            ValueKey k = (ValueKey) o;
            fv = m.findField(k);
            putValue(k,fv.getValue());
        }
    }

    public String getText() {
        return text;
    }

    public ValueKey getValueType() {
        return getDefinition().getId();
    }

    /**
     * Always copies values; mergeInto(from, false) walks the matching children without changing
     * any value.
     */
    public void merge(ValueNode from) {
        mergeInto(from, true);
    }

    /**
     * With withValues, a non-null value from the source replaces this value while a null one keeps
     * it, and every key in this definition's id list is overwritten, becoming null when the source
     * lacks it. The source's children are then merged into the matching children here, found by
     * findChildOr, recursively; children here with no counterpart in the source are left as they
     * are.
     */
    public void mergeInto(ValueNode from, boolean withValues) {
        if (withValues) {
            if (from.getRawValue() != null) {
                setValue(from.getRawValue());
            }
            for (Object o : getDefinition().getIdList()) {
                ValueKey key = (ValueKey) o;
                storeValue(key, from.getValue(key));
            }
        }
        // An OPT source or a merge-all source merges into every matched child, bypassing the
        // checks below.
        boolean optional = from.definition.getType() == FieldType.OPT;
        boolean mergeAll = from.definition.isMergeAll();
        for (Object o : from.getChildren()) {
            ValueNode source = (ValueNode) o;
            // A null default makes findChildOr return null when nothing matches, and the check
            // below then skips that child.
            ValueNode target = findChildOr(source.definition, null);
            // children with no match here are skipped; those without a usable target are skipped
            // unless the fields force a merge
            if (target == null || !mergeAll && !optional
                    && (target.getRawValue() == null && !source.getDefinition().isMergeEmpty() || target.getDefinition().getId().isContainer())
                    && !target.getDefinition().isAlwaysMerge()) {
                continue;
            }
            target.mergeInto(source, withValues);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Builds the shown text: prefix and a space, the formatted value, then a space and the
     * postfix, so prefix "Rx", value "10" and postfix "kB" give "Rx 10 kB". A secret field shows
     * this only when secrets are not hidden globally and the session user may view them; otherwise
     * empty text stays empty and anything else becomes a mask with no prefix or postfix.
     */
    public String getDisplayText() {
        StringBuilder builder = new StringBuilder();
        if (!definition.getPrefix().isEmpty()) {
            builder.append(definition.getPrefix());
            builder.append(' ');
        }
        if (!definition.hasSecret() || (!ActivityUtils.hideSecrets && scope.getSession() != null && scope.getSession().getUser().canViewSecrets())) {
            builder.append(toString());
            if (!definition.getPostfix().isEmpty()) {
                builder.append(' ');
                builder.append(definition.getPostfix());
            }
        } else if (toString().isEmpty()) {
            return "";
        } else {
            // The mask length is the field's min when positive, so min 8 gives eight asterisks;
            // otherwise five are shown, whatever the real length.
            if (getDefinition().getMin() > 0) {
                return new String(new char[getDefinition().getMin()]).replace("\0", "*");
            }
            return "*****";
        }
        return builder.toString();
    }

    public void setDefinition(FormField newDefinition) {
        definition = newDefinition;
    }

    /**
     * Stores obj coerced to the type of the definition's id. Null always clears the value, and
     * non-scalar ids take obj as is. For scalars, a value of the wrong kind is logged and the
     * previous value is kept.
     */
    public void setValue(Object obj) {
        ValueKey id = definition.getId();

        if ( obj == null ) {
            value = null;
            return;
        }

        if (!id.isScalar()) {
            value = obj;
            return;
        }

        switch (id.getType()) {
            case ValueKey.BOOL:
                if (obj instanceof Boolean) {
                    value = obj;
                } else if (obj instanceof Number) {
                    // Compared as a long, so 2 or -1 become true and only zero becomes false.
                    value = ((Number) obj).longValue() != 0L;
                } else {
                    Log.d("ListValue", "Bad BOOL value: " + obj.getClass().getName());
                }
                return;
            case ValueKey.U32:
                if (obj instanceof Number) {
                    // intValue truncates wider numbers, so Long 4294967297 is stored as 1 and 3.9
                    // as 3.
                    value = ((Number) obj).intValue();
                } else if ( obj instanceof Boolean) {
                    value = ((Boolean) obj).booleanValue() ? 1 : 0;
                } else if (obj instanceof int[]) {
                    value = ((int[])obj)[0];
                } else if (obj instanceof long[]) {
                    // This stores the first array element as an int, as every other U32 branch
                    // does, so an empty array throws ArrayIndexOutOfBoundsException.
                    value = (int) ((long[])obj)[0];
                } else if (obj instanceof String) {
                    try {
                        // Parses decimal text, so "42" is stored as 42.
                        value = Integer.valueOf((String)obj);
                    }  catch (NumberFormatException e) {
                        // unparsable text leaves the value unchanged
                    }
                } else {
                    Log.d("ListValue", "Bad U32 value: " + obj.getClass().getName());
                }
                break;
            // Same rules as U32 but widened to long, so no truncation happens and Boolean true
            // becomes 1L.
            case ValueKey.U64:
                if (obj instanceof Number) {
                    value = ((Number) obj).longValue();
                } else if ( obj instanceof Boolean) {
                    value = ((Boolean) obj).booleanValue() ? 1L : 0L;
                } else if (obj instanceof int[]) {
                    value = ((int[])obj)[0];
                } else if (obj instanceof long[]) {
                    value = ((long[])obj)[0];
                } else if (obj instanceof String) {
                    try {
                        value = Long.valueOf((String)obj);
                    }  catch (NumberFormatException e) {
                        // unparsable text leaves the value unchanged
                    }
                } else {
                    Log.d("ListValue", "Bad U64 value: " + obj.getClass().getName());
                }
                break;
            case ValueKey.FIXED16:
            case ValueKey.RAW:
                // Only byte arrays are accepted; FIXED16 follows the same rule.
                if (obj instanceof byte[]) {
                    value = obj;
                    return;
                } else {
                    Log.d("ListValue", "Bad RAW value: " + obj.getClass().getName());
                    return;
                }
            case ValueKey.STRING:
                if (obj instanceof String) {
                    value = (String) obj;
                } else if (obj instanceof Number) {
                    // Numbers are turned into their text, so Integer 5 is stored as "5".
                    value = obj.toString();
                } else {
                    Log.d("ListValue", "Bad STR value: " + obj.getClass().getName());
                }
                return;
            // Scalar types without a case here are stored unchanged.
            default:
                value = obj;
                return;
            // MESSAGE is the last case, so falling out of the switch ends the method.
            case ValueKey.MESSAGE:
                if (obj instanceof Message) {
                    value = (Message) obj;
                } else {
                    Log.d("ListValue", "Bad MSG value: " + obj.getClass().getName());
                    return;
                }
        }

    }

    public void putValue(ValueKey key, Object value) {
        storeValue(key, value);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Null or container keys always give null, matching storeValue, which never stores container
     * keys.
     */
    public Object getValue(ValueKey id) {

        if ( id == null || id.isContainer() == true)
            return null;

        return valueMap.get(id);
    }



    /**
     * Container keys are ignored silently; any other key is stored even when value is null, which
     * leaves the key present in the map.
     */
    public void storeValue(ValueKey key, Object value) {
        if ( key.isContainer() ) return;

        valueMap.put(key,value);
    }

}
