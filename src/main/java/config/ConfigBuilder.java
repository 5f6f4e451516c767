/*
 * Builds an in-memory form and menu model from JSON configuration that has already been parsed
 * into JsonMap and JsonArray trees. The nested ConfigReader turns those trees into ItemSchema
 * sections, CodeMap groups, FormField fields, Rule value maps and ValueFilter predicates. The
 * outer class supplies the ValueFilter factory methods those parsers call, the mapping from type
 * strings to FieldType, and a default width per FieldType. Parsing is recursive: parseSection
 * calls parseGroup for each child, parseGroup calls parseField for its fields, and parseField
 * descends into child fields, panes, graphs, value maps and predicates. Most keys are checked with
 * containsKey, so an absent key leaves the built object's own default. A present key whose JSON
 * value has the wrong type fails with ClassCastException wherever the code casts it.
 */
package config;

import connection.Connection;

import app.form.ColorRule;
import app.form.Graph;
import app.form.Icon;
import app.form.Link;
import app.form.CodeMap;
import app.form.FormField;
import app.form.ItemSchema;
import app.form.ProgressBarConfig;
import app.form.Rule;
import app.form.Separator;
import app.form.ValueFilter;

import app.constants.ValueKey;

import net.AddressParser;

import app.resources.ColorIds;
import app.resources.DrawableIds;

import json.JsonArray;
import json.JsonMap;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static members. It is declared abstract, and the shown code, including the nested
 * ConfigReader, calls its factory methods statically rather than through an instance.
 */
public abstract class ConfigBuilder {

    public static Connection connection;

    /**
     * Package-private entry point that hands the bit straight to the private
     * createQuicksetPredicate. parsePredicate reaches it for "quickset" predicates after reading
     * the "bit" key through toInt, so a JSON number and a decimal string both work.
     */
    static ValueFilter quicksetPredicate(int bit) {
        return createQuicksetPredicate(bit);
    }

    /**
     * The package name becomes the filter's value unchanged. parsePredicate builds this filter
     * from the text of an "addon" predicate's "value" key.
     */
    public static ValueFilter addonPredicate(String packageName) {
        return new ValueFilter(ValueFilter.Companion.getAddonType(), packageName);
    }

    /**
     * Creates an AND node with a null value and attaches each argument as a child, in argument
     * order. parsePredicate passes the parsed "pred" array here, so an empty JSON array gives an
     * AND node that has no children at all.
     */
    public static ValueFilter andPredicate(ValueFilter... predicate) {
        ValueFilter valueFilter = new ValueFilter(ValueFilter.Companion.getAndType(), null);
        for (ValueFilter child : predicate) {
            valueFilter.addChild(child);
        }
        return valueFilter;
    }

    /**
     * The architecture string is stored as the filter value. parsePredicate fills it from the text
     * of an "arch" predicate's "value" key.
     */
    public static ValueFilter archPredicate(String arch) {
        return new ValueFilter(ValueFilter.Companion.getArchType(), arch);
    }

    /**
     * The board name is stored as the filter value. parsePredicate fills it from the text of a
     * "board" predicate's "value" key.
     */
    public static ValueFilter boardPredicate(String boardname) {
        return new ValueFilter(ValueFilter.Companion.getBoardType(), boardname);
    }

    /**
     * Boxes the int as an Integer filter value. parsePredicate calls it with the "value" key cast
     * directly to Integer, so a JSON string there throws ClassCastException instead of being
     * converted.
     */
    public static ValueFilter boolPredicate(int value) {
        return new ValueFilter(ValueFilter.Companion.getBoolType(), Integer.valueOf(value));
    }

    /**
     * numberArrayPredicate builds one of these per number when it is given two or more numbers.
     * Their values are therefore boxed Integers, unlike the Long-valued lists that numberPredicate
     * receives.
     */
    public static ValueFilter intPredicate(int value) {
        return new ValueFilter(ValueFilter.Companion.getIntType(), Integer.valueOf(value));
    }

    /**
     * The daughterboard name is stored as the filter value. parsePredicate fills it from the text
     * of a "daughterboard" predicate's "value" key.
     */
    public static ValueFilter daughterboardPredicate(String daughter) {
        return new ValueFilter(ValueFilter.Companion.getDaughterboardType(), daughter);
    }

    /**
     * Maps a configuration type string to a FieldType through a linear chain of exact,
     * case-sensitive equals tests, and the first match wins. For example, "ipaddr" gives
     * IP_ADDRESS and "Bool" matches nothing. A null typeName throws NullPointerException at the
     * first equals call.
     */
    public static FieldType parseFieldType(String typeName) {
        if (typeName.equals("about")) {
            return FieldType.ABOUT;
        }
        if (typeName.equals("addr")) {
            return FieldType.ADDRESS;
        }
        if (typeName.equals("action")) {
            return FieldType.ACTION;
        }
        if (typeName.equals("age")) {
            return FieldType.AGE;
        }
        if (typeName.equals("alias")) {
            return FieldType.ALIAS;
        }
        if (typeName.equals("board")) {
            return FieldType.BOARD;
        }
        if (typeName.equals("arch")) {
            return FieldType.ARCH;
        }
        if (typeName.equals("as")) {
            return FieldType.AS;
        }
        if (typeName.equals("autoset")) {
            return FieldType.AUTOSET;
        }
        if (typeName.equals("bigbitrate")) {
            return FieldType.BIG_BITRATE;
        }
        if (typeName.equals("bigbitchangerate")) {
            return FieldType.BIG_BIT_CHANGE_RATE;
        }
        if (typeName.equals("bigbytes")) {
            return FieldType.BIG_BYTES;
        }
        if (typeName.equals("bigchangerate")) {
            return FieldType.BIG_CHANGE_RATE;
        }
        if (typeName.equals("bigdecimal")) {
            return FieldType.BIG_DECIMAL;
        }
        if (typeName.equals("bigfixedpoint")) {
            return FieldType.BIG_FIXED_POINT;
        }
        if (typeName.equals("bignumber")) {
            return FieldType.BIG_NUMBER;
        }
        if (typeName.equals("bignumberrange")) {
            return FieldType.BIG_NUMBER_RANGE;
        }
        if (typeName.equals("bigunit")) {
            return FieldType.BIG_UNIT;
        }
        if (typeName.equals("bitmap")) {
            return FieldType.BITMAP;
        }
        if (typeName.equals("bitrate")) {
            return FieldType.BITRATE;
        }
        if (typeName.equals("bool")) {
            return FieldType.BOOL;
        }
        if (typeName.equals("buttonsep")) {
            return FieldType.BUTTON_SEP;
        }
        if (typeName.equals("bytes")) {
            return FieldType.BYTES;
        }
        if (typeName.equals("changerate")) {
            return FieldType.CHANGE_RATE;
        }
        if (typeName.equals("dateandtime")) {
            return FieldType.DATE_AND_TIME;
        }
        if (typeName.equals("deck")) {
            return FieldType.DECK;
        }
        if (typeName.equals("clockdate")) {
            return FieldType.CLOCK_DATE;
        }
        if (typeName.equals("clocktime")) {
            return FieldType.CLOCK_TIME;
        }
        if (typeName.equals("columnalias")) {
            return FieldType.COLUMN_ALIAS;
        }
        if (typeName.equals("comment")) {
            return FieldType.COMMENT;
        }
        if (typeName.equals("community")) {
            return FieldType.COMMUNITY;
        }
        if (typeName.equals("cond")) {
            return FieldType.CONDITION;
        }
        if (typeName.equals("date")) {
            return FieldType.DATE;
        }
        if (typeName.equals("doit")) {
            return FieldType.DO_IT;
        }
        if (typeName.equals("decimal")) {
            return FieldType.DECIMAL;
        }
        if (typeName.equals("defenum")) {
            return FieldType.DEFENUM;
        }
        if (typeName.equals("dontadd")) {
            return FieldType.DONT_ADD;
        }
        if (typeName.equals("dynamic")) {
            return FieldType.DYNAMIC;
        }
        if (typeName.equals("enable")) {
            return FieldType.ENABLE;
        }
        if (typeName.equals("enm")) {
            return FieldType.ENUM;
        }
        if (typeName.equals("enmbools")) {
            return FieldType.ENUMBOOLS;
        }
        if (typeName.equals("enumfilter")) {
            return FieldType.ENUMFILTER;
        }
        if (typeName.equals("filter")) {
            return FieldType.FILTER;
        }
        if (typeName.equals("file")) {
            return FieldType.FILE;
        }
        if (typeName.equals("fixedpoint")) {
            return FieldType.FIXED_POINT;
        }
        if (typeName.equals("flag")) {
            return FieldType.FLAG;
        }
        if (typeName.equals("graph")) {
            return FieldType.GRAPH;
        }
        if (typeName.equals("graphbox")) {
            return FieldType.GRAPH_BOX;
        }
        if (typeName.equals("gridcell")) {
            return FieldType.GRIDCELL;
        }
        if (typeName.equals("grid")) {
            return FieldType.GRID;
        }
        if (typeName.equals("gridmultinumber")) {
            return FieldType.GRIDMULTINUMBER;
        }
        if (typeName.equals("group")) {
            return FieldType.GROUP;
        }
        if (typeName.equals("integerrange")) {
            return FieldType.INTEGER_RANGE;
        }
        if (typeName.equals("integer")) {
            return FieldType.INTEGER;
        }
        if (typeName.equals("hyperlink")) {
            return FieldType.HYPERLINK;
        }
        if (typeName.equals("interval")) {
            return FieldType.INTERVAL;
        }
        if (typeName.equals("biginterval")) {
            return FieldType.BIG_INTERVAL;
        }
        if (typeName.equals("ip6addr")) {
            return FieldType.IP6_ADDRESS;
        }
        if (typeName.equals("ipaddr")) {
            return FieldType.IP_ADDRESS;
        }
        if (typeName.equals("ipaddrandport")) {
            return FieldType.IP_ADDRESS_AND_PORT;
        }
        if (typeName.equals("item")) {
            return FieldType.ITEM;
        }
        if (typeName.equals("kbytes")) {
            return FieldType.KBYTES;
        }
        if (typeName.equals("label")) {
            return FieldType.LABEL;
        }
        if (typeName.equals("lookup")) {
            return FieldType.LOOKUP;
        }
        if (typeName.equals("map")) {
            return FieldType.MAP;
        }
        if (typeName.equals("macaddr")) {
            return FieldType.MAC_ADDR;
        }
        if (typeName.equals("macnetwork")) {
            return FieldType.MAC_NETWORK;
        }
        if (typeName.equals("multilinestring")) {
            return FieldType.MULTILINE_STRING;
        }
        if (typeName.equals("multibignumber")) {
            return FieldType.MULTI_BIG_NUMBER;
        }
        if (typeName.equals("multibits")) {
            return FieldType.MULTIBITS;
        }
        if (typeName.equals("multiip6addr")) {
            return FieldType.MULTI_IP6_ADDRESS;
        }
        if (typeName.equals("multiipaddr")) {
            return FieldType.MULTI_IP_ADDRESS;
        }
        if (typeName.equals("multimacnetwork")) {
            return FieldType.MULTI_MAC_NETWORK;
        }
        if (typeName.equals("multinetwork")) {
            return FieldType.MULTI_NETWORK;
        }
        if (typeName.equals("multinumber")) {
            return FieldType.MULTI_NUMBER;
        }
        if (typeName.equals("multinumberrange")) {
            return FieldType.MULTI_NUMBER_RANGE;
        }
        if (typeName.equals("multiraw")) {
            return FieldType.MULTI_RAW;
        }
        if (typeName.equals("multi")) {
            return FieldType.MULTI;
        }
        if (typeName.equals("multistring")) {
            return FieldType.MULTI_STRING;
        }
        if (typeName.equals("multituple")) {
            return FieldType.MULTI_TUPLE;
        }
        if (typeName.equals("multitristatearray")) {
            return FieldType.MULTI_TRISTATE_ARRAY;
        }
        if (typeName.equals("multitristate")) {
            return FieldType.MULTI_TRISTATE;
        }
        if (typeName.equals("tristate")) {
            return FieldType.TRISTATE;
        }
        if (typeName.equals("network")) {
            return FieldType.NETWORK;
        }
        if (typeName.equals("network6")) {
            return FieldType.NETWORK6;
        }
        if (typeName.equals("netmask")) {
            return FieldType.NET_MASK;
        }
        if (typeName.equals("networkmap")) {
            return FieldType.NETWORK_MAP;
        }
        if (typeName.equals("not")) {
            return FieldType.NOT;
        }
        if (typeName.equals("numbar")) {
            return FieldType.NUMBAR;
        }
        if (typeName.equals("numflag")) {
            return FieldType.NUMFLAG;
        }
        if (typeName.equals("number")) {
            return FieldType.NUMBER;
        }
        if (typeName.equals("numbertable")) {
            return FieldType.NUMBERTABLE;
        }
        if (typeName.equals("numberrange")) {
            return FieldType.NUMBER_RANGE;
        }
        if (typeName.equals("numberrangelist")) {
            return FieldType.NUMBER_RANGE_LIST;
        }
        if (typeName.equals("object")) {
            return FieldType.OBJECT;
        }
        if (typeName.equals("objtype")) {
            return FieldType.OBJECT_TYPE;
        }
        if (typeName.equals("offsetenum")) {
            return FieldType.OFFSETENUM;
        }
        if (typeName.equals("queryenum")) {
            return FieldType.QUERYENUM;
        }
        if (typeName.equals("opt")) {
            return FieldType.OPT;
        }
        if (typeName.equals("query")) {
            return FieldType.QUERY;
        }
        if (typeName.equals("packet")) {
            return FieldType.PACKET;
        }
        if (typeName.equals("password")) {
            return FieldType.PASSWORD;
        }
        if (typeName.equals("prefix")) {
            return FieldType.PREFIX;
        }
        if (typeName.equals("raw")) {
            return FieldType.RAW;
        }
        if (typeName.equals("script")) {
            return FieldType.SCRIPT;
        }
        if (typeName.equals("secret")) {
            return FieldType.SECRET;
        }
        if (typeName.equals("status")) {
            return FieldType.STATUS;
        }
        if (typeName.equals("separator")) {
            return FieldType.SEPARATOR;
        }
        if (typeName.equals("setup")) {
            return FieldType.SETUP;
        }
        if (typeName.equals("contextmenu")) {
            return FieldType.CONTEXTMENU;
        }
        if (typeName.equals("invalid")) {
            return FieldType.INVALID;
        }
        if (typeName.equals("set")) {
            return FieldType.SET;
        }
        if (typeName.equals("slot")) {
            return FieldType.SLOT;
        }
        if (typeName.equals("slotenum")) {
            return FieldType.SLOTENUM;
        }
        if (typeName.equals("static")) {
            return FieldType.STATIC;
        }
        if (typeName.equals("statusbar")) {
            return FieldType.STATUS_BAR;
        }
        if (typeName.equals("string")) {
            return FieldType.STRING;
        }
        if (typeName.equals("stringarray")) {
            return FieldType.STRING_ARRAY;
        }
        if (typeName.equals("termopen")) {
            return FieldType.TERM_OPEN;
        }
        if (typeName.equals("timezone")) {
            return FieldType.TIMEZONE;
        }
        if (typeName.equals("tab")) {
            return FieldType.TAB;
        }
        if (typeName.equals("table")) {
            return FieldType.TABLE;
        }
        if (typeName.equals("todo")) {
            return FieldType.TODO;
        }
        if (typeName.equals("toggle")) {
            return FieldType.TOGGLE;
        }
        if (typeName.equals("tuple")) {
            return FieldType.TUPLE;
        }
        if (typeName.equals("union")) {
            return FieldType.UNION;
        }
        if (typeName.equals("unit")) {
            return FieldType.UNIT;
        }
        if (typeName.equals("version")) {
            return FieldType.VERSION;
        }
        if (typeName.equals("pair")) {
            return FieldType.PAIR;
        }
        if (typeName.equals("preset")) {
            return FieldType.PRESET;
        }
        if (typeName.equals("numberlist")) {
            return FieldType.NUMBERLIST;
        }
        if (typeName.equals("multinetwork6")) {
            return FieldType.MULTI_NETWORK6;
        }
        if (typeName.equals("toolbar")) {
            return FieldType.TOOLBAR;
        }
        if (typeName.equals("active")) {
            return FieldType.ACTIVE;
        }
        if (typeName.equals("table")) {
            return FieldType.PRESET;
        }
        if (typeName.equals("tag")) {
            return FieldType.TAG;
        }
        if (typeName.equals("tags")) {
            return FieldType.TAGS;
        }
        if (typeName.equals("X_resourceview")) {
            return FieldType.X_RESOURCEVIEW;
        }
        if (typeName.equals("X_valuebar")) {
            return FieldType.X_VALUEBAR;
        }
        if (typeName.equals("X_spectrogram")) {
            return FieldType.X_SPECTOGRAM;
        }
        // The empty-string test is reached only after every named type has failed. An empty type
        // name therefore maps to EMPTY rather than falling through to UNKNOWN.
        if (typeName.equals("")) {
            return FieldType.EMPTY;
        }
        // Unrecognised names are logged under the tag "ctype" and returned as UNKNOWN instead of
        // throwing, so the caller always gets a FieldType back for any non-null input.
        Log.w("ctype", "unknown field type: " + typeName);
        return FieldType.UNKNOWN;
    }

    /**
     * Returns a per-type default width from the switch. For example, AGE gives 100, IP6_ADDRESS
     * gives 280, NET_MASK gives 30, and an unlisted type such as STRING gives the default of 120.
     * A null type throws NullPointerException when the switch reads it.
     */
    public static float defaultWidth(FieldType type) {
        switch (type) {
            case AGE:
                return 100.0f;
            case DATE_AND_TIME:
            case DATE:
                return 200.0f;
            case MAC_ADDR:
                // MAC_ADDR is the only case that leaves the switch with break instead of
                // returning. It reaches the final return and gets 110, not the default of 120.
                break;
            case TIMEZONE:
                return 50.0f;
            case CLOCK_DATE:
                return 170.0f;
            case CLOCK_TIME:
                return 60.0f;
            case INTERVAL:
                return 100.0f;
            case IP6_ADDRESS:
                return 280.0f;
            case IP_ADDRESS:
                return 110.0f;
            case IP_ADDRESS_AND_PORT:
                return 160.0f;
            case NETWORK:
                return 130.0f;
            case NETWORK6:
                return 310.0f;
            case NET_MASK:
                return 30.0f;
            default:
                return 120.0f;
        }
        return 110.0f;
    }

    /**
     * The value is boxed as the filter value, and the mask is stored through setMask. setMask
     * returns the filter, which lets the construction chain in one expression. parsePredicate's
     * "bitmap" type supplies both numbers from the JSON.
     */
    public static ValueFilter maskedBitPredicate(int mask, int value) {
        return new ValueFilter(ValueFilter.Companion.getBitmapType(), Integer.valueOf(value)).setMask(mask);
    }

    /**
     * The NOT node carries a null value and exactly one child. addChild returns the node, so it is
     * built and returned in a single expression.
     */
    public static ValueFilter notPredicate(ValueFilter predicate) {
        return new ValueFilter(ValueFilter.Companion.getNotType(), null).addChild(predicate);
    }

    /**
     * The whole varargs array becomes the filter value. The callers in this file turn Integers
     * into Long before they reach here, as the comment in numberArrayPredicate explains, so the
     * list holds boxed Longs for int input.
     */
    public static ValueFilter numberPredicate(Number... numbers) {
        return new ValueFilter(ValueFilter.Companion.getNumberListType(), numbers);
    }

    /**
     * The timeframe is boxed as the filter value. parsePredicate supplies it from a "numarrayany"
     * predicate's "value" key through toInt.
     */
    public static ValueFilter numArrayAnyPredicate(int timeframe) {
        return new ValueFilter(ValueFilter.Companion.getNumArrayAnyType(), Integer.valueOf(timeframe));
    }

    /**
     * The result depends on how many numbers are given. For vals [2, 5] it builds
     * OR(intPredicate(2), intPredicate(5)), for [7] it builds numberPredicate(7L), and for an
     * empty array it builds numberPredicate(1L). parsePane calls this with a pane's vals and wraps
     * the result in a slot predicate.
     */
    public static ValueFilter numberArrayPredicate(int... numbers) {
        if (numbers.length > 1) {
            ValueFilter valueFilter = new ValueFilter(ValueFilter.Companion.getOrType(), null);
            for (int i : numbers) {
                valueFilter.addChild(intPredicate(i));
            }
            return valueFilter;
        } else if (numbers.length == 1) {
            // Long, as parsePredicate gives number lists: the list test compares boxed types.
            return numberPredicate(Long.valueOf(numbers[0]));
        } else {
            // An empty input yields the same filter that parsePane uses for a pane without "vals":
            // a number list holding only 1L.
            return numberPredicate(1L);
        }
    }

    /**
     * Forwards the array to numberPredicate unchanged. parsePredicate's "number" branch calls it
     * under this name after converting Integer entries to Long.
     */
    public static ValueFilter numbersPredicate(Number... numbers) {
        return numberPredicate(numbers);
    }

    /**
     * Creates an OR node with a null value and adds each argument as a child, in order.
     * numberArrayPredicate uses it to combine several intPredicate children, and parsePredicate
     * uses it for "or" predicates.
     */
    public static ValueFilter orPredicate(ValueFilter... predicate) {
        ValueFilter valueFilter = new ValueFilter(ValueFilter.Companion.getOrType(), null);
        for (ValueFilter child : predicate) {
            valueFilter.addChild(child);
        }
        return valueFilter;
    }

    /**
     * Boxes the feature bit as the value of a quickset-typed filter. This is the only place such a
     * filter is built; callers go through quicksetPredicate.
     */
    private static ValueFilter createQuicksetPredicate(int feature) {
        return new ValueFilter(ValueFilter.Companion.getQuicksetType(), Integer.valueOf(feature));
    }

    /**
     * Builds a slot-typed node with a null value, records the slot name through setOnField and
     * wraps exactly one child filter. parsePane builds these from the pane's selon and vals, and
     * parsePredicate builds them from the "slot" and "pred" keys.
     */
    public static ValueFilter slotPredicate(String slotName, ValueFilter predicate) {
        return new ValueFilter(ValueFilter.Companion.getSlotType(), null).setOnField(slotName).addChild(predicate);
    }

    /**
     * The string is stored as the filter value. parsePredicate fills it from the text of a
     * "string" predicate's "value" key.
     */
    public static ValueFilter stringPredicate(String value) {
        return new ValueFilter(ValueFilter.Companion.getStringType(), value);
    }

    /**
     * Uses the one-argument ValueFilter constructor, so this filter carries no value.
     * parsePredicate builds it for "supportmsgid" without reading any other key.
     */
    public static ValueFilter supportMsgIdPredicate() {
        return new ValueFilter(ValueFilter.Companion.getSupportMsgIdType());
    }

    /**
     * Boxes the syscap number as the filter value. parsePredicate passes the "value" key cast to
     * Integer.
     */
    public static ValueFilter syscapPredicate(int syscap) {
        return new ValueFilter(ValueFilter.Companion.getSyscapType(), Integer.valueOf(syscap));
    }

    /**
     * The module string is stored as the filter value. parsePredicate always passes the literal
     * "true" here and ignores any "value" key in the JSON.
     */
    public static ValueFilter winboxPredicate(String module) {
        return new ValueFilter(ValueFilter.Companion.getWinboxType(), module);
    }

    /**
     * The declaration order differs from the order of the tests in parseFieldType. parseFieldType
     * produces these constants, defaultWidth reads them, and parseField and parseGroup compare
     * them to decide where a parsed child goes.
     */
    public enum FieldType {
        UNKNOWN,
        ABOUT,
        ADDRESS,
        ACTIVE,
        ACTION,
        AGE,
        ALIAS,
        ARCH,
        AS,
        AUTOSET,
        BIG_BITRATE,
        BIG_BIT_CHANGE_RATE,
        BIG_BYTES,
        BIG_CHANGE_RATE,
        BIG_DECIMAL,
        BIG_FIXED_POINT,
        BIG_INTERVAL,
        BIG_NUMBER,
        BIG_NUMBER_RANGE,
        BIG_UNIT,
        BITMAP,
        BITRATE,
        BOARD,
        BOOL,
        BUTTON_SEP,
        BYTES,
        CHANGE_RATE,
        DATE_AND_TIME,
        DECK,
        CLOCK_DATE,
        CLOCK_TIME,
        COLUMN_ALIAS,
        COMMENT,
        COMMUNITY,
        CONDITION,
        DATE,
        DEFENUM,
        DO_IT,
        DECIMAL,
        DONT_ADD,
        DYNAMIC,
        ENABLE,
        ENUM,
        ENUMBOOLS,
        ENUMFILTER,
        EMPTY,
        FILTER,
        FILE,
        FIXED_POINT,
        FLAG,
        GRAPH,
        GRAPH_BOX,
        GRIDCELL,
        GRID,
        GRIDMULTINUMBER,
        GROUP,
        HYPERLINK,
        INTEGER,
        INTEGER_RANGE,
        INTERVAL,
        IP6_ADDRESS,
        IP_ADDRESS,
        IP_ADDRESS_AND_PORT,
        ITEM,
        KBYTES,
        LABEL,
        LOOKUP,
        MAP,
        MAC_ADDR,
        MAC_NETWORK,
        MULTILINE_STRING,
        MULTI_BIG_NUMBER,
        MULTIBITS,
        MULTI_IP6_ADDRESS,
        MULTI_IP_ADDRESS,
        MULTI_MAC_NETWORK,
        MULTI_NETWORK,
        MULTI_NETWORK6,
        MULTI_NUMBER,
        MULTI_NUMBER_RANGE,
        MULTI_RAW,
        MULTI,
        MULTI_STRING,
        MULTI_TUPLE,
        MULTI_TRISTATE_ARRAY,
        MULTI_TRISTATE,
        TRISTATE,
        NETWORK,
        NETWORK6,
        NET_MASK,
        NETWORK_MAP,
        NOT,
        NUMBAR,
        NUMFLAG,
        NUMBER,
        NUMBERLIST,
        NUMBERTABLE,
        NUMBER_RANGE,
        NUMBER_RANGE_LIST,
        OBJECT,
        OBJECT_TYPE,
        OFFSETENUM,
        QUERYENUM,
        OPT,
        QUERY,
        PACKET,
        PAIR,
        PASSWORD,
        PREFIX,
        PRESET,
        RAW,
        SCRIPT,
        SECRET,
        STATUS,
        SEPARATOR,
        SETUP,
        CONTEXTMENU,
        INVALID,
        SET,
        SLOT,
        SLOTENUM,
        STATIC,
        STATUS_BAR,
        STRING,
        STRING_ARRAY,
        TAGS,
        TAG,
        TERM_OPEN,
        TIMEZONE,
        TODO,
        TOGGLE,
        TOOLBAR,
        TUPLE,
        TAB,
        TABLE,
        UNION,
        UNIT,
        VERSION,
        X_RESOURCEVIEW,
        X_VALUEBAR,
        X_SPECTOGRAM;

        /**
         * parseField and parseGroup drop children of these two types instead of adding them to the
         * parent.
         */
        public boolean isAlias() {
            return this == ALIAS || this == COLUMN_ALIAS;
        }

        public boolean isAutoset() {
            return this == AUTOSET;
        }

        /**
         * BIG_BIT_CHANGE_RATE is the only constant for which both isBitrate and isChangeRate
         * return true.
         */
        public boolean isBitrate() {
            return this == BITRATE || this == BIG_BIT_CHANGE_RATE || this == BIG_BITRATE;
        }

        public boolean isChangeRate() {
            return this == CHANGE_RATE || this == BIG_BIT_CHANGE_RATE || this == BIG_CHANGE_RATE;
        }

        public boolean isGraph() {
            return this == GRAPH || this == GRAPH_BOX;
        }

        /**
         * Membership is an explicit list rather than a name test. GRIDMULTINUMBER and
         * MULTILINE_STRING are included, while NUMBERLIST, STRING_ARRAY and ENUMBOOLS are not.
         */
        public boolean isMulti() {
            return this == GRIDMULTINUMBER || this == MULTILINE_STRING || this == MULTI_BIG_NUMBER
                    || this == MULTIBITS || this == MULTI_IP6_ADDRESS || this == MULTI_IP_ADDRESS
                    || this == MULTI_MAC_NETWORK || this == MULTI_NETWORK || this == MULTI_NETWORK6
                    || this == MULTI_NUMBER || this == MULTI_NUMBER_RANGE || this == MULTI_RAW
                    || this == MULTI || this == MULTI_STRING || this == MULTI_TUPLE
                    || this == MULTI_TRISTATE_ARRAY || this == MULTI_TRISTATE;
        }
    }

    /**
     * Static parsers that turn JsonMap trees into model objects, each reading only the keys it
     * knows and ignoring the rest. parseSection, parseGroup, parseField, parsePredicate and
     * parseValueMap are public and call one another recursively. The icon, curve, graph, pane and
     * separator readers are private helpers.
     */
    public static abstract class ConfigReader {

        // Первый символ задаёт вид ключа, остальное - шестнадцатеричный номер (без известного префикса - десятичный)
        public static ValueKey parseAttributeId(String id) {
            // The id must have at least one character. An empty id throws
            // StringIndexOutOfBoundsException at charAt(0).
            char rawMode = id.charAt(0);
            String val = id.substring(1);
            // The tail is read as hex before the prefix is examined, for every id. For example,
            // "A1F" gives 0x1F = 31 and so KeyUpperA(31). The value is parsed as a long and then
            // cut to its low 32 bits, so "A1FFFFFFFF" gives -1. A one-character id leaves an empty
            // tail, which Long.valueOf rejects with NumberFormatException.
            Integer number = Long.valueOf(val, 16).intValue();
            switch (rawMode) {
                case 'A':
                    return new ValueKey.KeyUpperA(number.intValue());
                case 'B':
                    // Upper-case 'B' and lower-case 'b' both build KeyB, so the two prefixes give
                    // equal keys for the same digits.
                    return new ValueKey.KeyB(number.intValue());
                case 'M':
                    return new ValueKey.KeyUpperM(number.intValue());
                case 'Q':
                    return new ValueKey.KeyUpperQ(number.intValue());
                case 'R':
                    return new ValueKey.KeyUpperR(number.intValue());
                case 'S':
                    return new ValueKey.KeyUpperS(number.intValue());
                case 'U':
                    return new ValueKey.KeyUpperU(number.intValue());
                case 'a':
                    return new ValueKey.KeyLowerA(number.intValue());
                case 'b':
                    return new ValueKey.KeyB(number.intValue());
                case 'm':
                    return new ValueKey.KeyLowerM(number.intValue());
                case 'q':
                    return new ValueKey.KeyLowerQ(number.intValue());
                case 'r':
                    return new ValueKey.KeyLowerR(number.intValue());
                case 's':
                    return new ValueKey.KeyLowerS(number.intValue());
                case 'u':
                    // Lower-case 'u' builds KeyId, not a lower-case counterpart of KeyUpperU.
                    return new ValueKey.KeyId(number.intValue());
                default:
                    // Without a known prefix the whole id is decimal: "123" gives ValueKey(123).
                    // "x12" passes the hex parse above as 0x12 and then throws
                    // NumberFormatException here.
                    return new ValueKey(Integer.valueOf(id).intValue());
            }
        }

        /**
         * A Number is truncated through intValue, so 3.9 gives 3. A string that
         * AddressParser.isDecimal accepts goes through Long.valueOf and then intValue, so
         * "4294967297" wraps to 1. Any other string is logged and gives 0. Null and non-string
         * objects such as Boolean give 0 without a log entry.
         */
        public static int toInt(Object value) {
            if (value instanceof Number)
                return ((Number) value).intValue();

            if (value instanceof String) {
                if (AddressParser.isDecimal((String) value))
                    return Long.valueOf((String) value).intValue();

                Log.e("CON JG INIT", "Invalid val: " + value);
            }

            return 0;
        }

        /**
         * Maps an icon number from the configuration to a drawable and tint pair. Both 0 and any
         * unlisted number give iconDefault with tintDefault. Numbers such as 3, 4, 9, 21, 27 and
         * 32 give iconDefault with tintIcon1, and 102 gives iconDefault with tintIcon66. Some
         * entries reuse another drawable: 69 uses icon68 and 76 uses icon72.
         */
        private static Icon iconFor(int iconID) {
            switch (iconID) {
                case 34:
                    return new Icon(DrawableIds.icon34, ColorIds.tintIcon1);
                case 0:
                    return new Icon(DrawableIds.iconDefault, ColorIds.tintDefault);
                case 1:
                    return new Icon(DrawableIds.icon1, ColorIds.tintIcon1);
                case 2:
                    return new Icon(DrawableIds.icon2, ColorIds.tintIcon1);
                case 10:
                    return new Icon(DrawableIds.icon10, ColorIds.tintIcon1);
                case 11:
                    return new Icon(DrawableIds.icon11, ColorIds.tintIcon1);
                case 12:
                    return new Icon(DrawableIds.icon12, ColorIds.tintIcon1);
                case 13:
                    return new Icon(DrawableIds.icon13, ColorIds.tintIcon1);
                case 14:
                    return new Icon(DrawableIds.icon14, ColorIds.tintIcon1);
                case 15:
                    return new Icon(DrawableIds.icon15, ColorIds.tintIcon1);
                case 16:
                    return new Icon(DrawableIds.icon16, ColorIds.tintIcon1);
                case 17:
                    return new Icon(DrawableIds.icon17, ColorIds.tintIcon1);
                case 18:
                    return new Icon(DrawableIds.icon18, ColorIds.tintIcon1);
                case 19:
                    return new Icon(DrawableIds.icon19, ColorIds.tintIcon1);
                case 20:
                    return new Icon(DrawableIds.icon20, ColorIds.tintIcon1);
                case 21:
                case 23:
                case 28:
                case 31:
                case 32:
                case 3:
                case 4:
                case 9:
                    return new Icon(DrawableIds.iconDefault, ColorIds.tintIcon1);
                case 22:
                    return new Icon(DrawableIds.icon22, ColorIds.tintIcon1);
                case 24:
                    return new Icon(DrawableIds.icon24, ColorIds.tintIcon1);
                case 25:
                    return new Icon(DrawableIds.icon25, ColorIds.tintIcon1);
                case 26:
                    return new Icon(DrawableIds.icon26, ColorIds.tintIcon1);
                case 27:
                    return new Icon(DrawableIds.iconDefault, ColorIds.tintIcon1);
                case 29:
                    return new Icon(DrawableIds.icon29, ColorIds.tintIcon1);
                case 30:
                    return new Icon(DrawableIds.icon30, ColorIds.tintIcon1);
                case 33:
                    return new Icon(DrawableIds.icon33, ColorIds.tintIcon1);
                case 43:
                    return new Icon(DrawableIds.icon43, ColorIds.tintIcon1);
                case 5:
                    return new Icon(DrawableIds.icon5, ColorIds.tintIcon1);
                case 6:
                    return new Icon(DrawableIds.icon6, ColorIds.tintIcon1);
                case 7:
                    return new Icon(DrawableIds.icon7, ColorIds.tintIcon1);
                case 8:
                    return new Icon(DrawableIds.icon8, ColorIds.tintIcon1);
                case 101:
                    return new Icon(DrawableIds.icon101, ColorIds.tintIcon64);
                case 105:
                    return new Icon(DrawableIds.icon105, ColorIds.tintIcon64);
                case 107:
                    return new Icon(DrawableIds.icon107, ColorIds.tintIcon64);
                case 108:
                    return new Icon(DrawableIds.icon108, ColorIds.tintIcon64);
                case 109:
                    return new Icon(DrawableIds.icon109, ColorIds.tintIcon67);
                case 110:
                    return new Icon(DrawableIds.icon110, ColorIds.tintIcon64);
                case 38:
                    return new Icon(DrawableIds.icon38, ColorIds.tintIcon1);
                case 39:
                    return new Icon(DrawableIds.icon39, ColorIds.tintIcon1);
                case 40:
                    return new Icon(DrawableIds.icon40, ColorIds.tintIcon1);
                case 42:
                    return new Icon(DrawableIds.icon42, ColorIds.tintIcon1);
                case 44:
                    return new Icon(DrawableIds.icon44, ColorIds.tintIcon1);
                case 45:
                    return new Icon(DrawableIds.icon45, ColorIds.tintIcon1);
                case 46:
                    return new Icon(DrawableIds.icon46, ColorIds.tintIcon1);
                case 47:
                    return new Icon(DrawableIds.icon47, ColorIds.tintIcon1);
                case 48:
                    return new Icon(DrawableIds.icon48, ColorIds.tintIcon1);
                case 49:
                    return new Icon(DrawableIds.icon49, ColorIds.tintIcon1);
                case 50:
                    return new Icon(DrawableIds.icon50, ColorIds.tintIcon1);
                case 51:
                    return new Icon(DrawableIds.icon51, ColorIds.tintIcon1);
                case 52:
                    return new Icon(DrawableIds.icon52, ColorIds.tintIcon1);
                case 64:
                    return new Icon(DrawableIds.icon64, ColorIds.tintIcon64);
                case 65:
                    return new Icon(DrawableIds.icon65, ColorIds.tintIcon65);
                case 66:
                    return new Icon(DrawableIds.icon66, ColorIds.tintIcon66);
                case 67:
                    return new Icon(DrawableIds.icon67, ColorIds.tintIcon67);
                case 68:
                    return new Icon(DrawableIds.icon68, ColorIds.tintIcon68);
                case 69:
                    return new Icon(DrawableIds.icon68, ColorIds.tintIcon64);
                case 70:
                    return new Icon(DrawableIds.icon70, ColorIds.tintIcon68);
                case 71:
                    return new Icon(DrawableIds.icon71, ColorIds.tintIcon71);
                case 72:
                    return new Icon(DrawableIds.icon72, ColorIds.tintIcon72);
                case 73:
                    return new Icon(DrawableIds.icon73, ColorIds.tintIcon73);
                case 74:
                    return new Icon(DrawableIds.icon74, ColorIds.tintIcon67);
                case 75:
                    return new Icon(DrawableIds.icon75, ColorIds.tintIcon66);
                case 76:
                    return new Icon(DrawableIds.icon72, ColorIds.tintIcon66);
                case 77:
                    return new Icon(DrawableIds.icon77, ColorIds.tintIcon72);
                case 78:
                    return new Icon(DrawableIds.icon78, ColorIds.tintIcon78);
                case 79:
                    return new Icon(DrawableIds.icon79, ColorIds.tintIcon79);
                case 80:
                    return new Icon(DrawableIds.icon80, ColorIds.tintIcon80);
                case 81:
                    return new Icon(DrawableIds.icon81, ColorIds.tintIcon68);
                case 82:
                    return new Icon(DrawableIds.icon82, ColorIds.tintIcon82);
                case 83:
                    return new Icon(DrawableIds.icon83, ColorIds.tintIcon67);
                case 84:
                    return new Icon(DrawableIds.icon84, ColorIds.tintIcon84);
                case 85:
                    return new Icon(DrawableIds.icon85, ColorIds.tintIcon68);
                case 86:
                    return new Icon(DrawableIds.icon86, ColorIds.tintIcon67);
                case 87:
                    return new Icon(DrawableIds.icon87, ColorIds.tintIcon82);
                case 88:
                    return new Icon(DrawableIds.icon88, ColorIds.tintIcon64);
                case 89:
                    return new Icon(DrawableIds.icon89, ColorIds.tintIcon89);
                case 90:
                    return new Icon(DrawableIds.icon90, ColorIds.tintIcon89);
                case 91:
                    return new Icon(DrawableIds.icon91, ColorIds.tintIcon64);
                case 92:
                    return new Icon(DrawableIds.icon92, ColorIds.tintIcon67);
                case 93:
                    return new Icon(DrawableIds.icon93, ColorIds.tintIcon64);
                case 94:
                    return new Icon(DrawableIds.icon94, ColorIds.tintIcon65);
                case 95:
                    return new Icon(DrawableIds.icon95, ColorIds.tintIcon67);
                case 96:
                    return new Icon(DrawableIds.icon96, ColorIds.tintIcon67);
                case 97:
                    return new Icon(DrawableIds.icon97, ColorIds.tintIcon65);
                case 98:
                    return new Icon(DrawableIds.icon98, ColorIds.tintIcon72);
                case 99:
                    return new Icon(DrawableIds.icon99, ColorIds.tintIcon67);
                case 100:
                    return new Icon(DrawableIds.icon100, ColorIds.tintIcon66);
                case 102:
                    return new Icon(DrawableIds.iconDefault, ColorIds.tintIcon66);
                case 103:
                    return new Icon(DrawableIds.icon103, ColorIds.tintIcon89);
                case 104:
                    return new Icon(DrawableIds.icon104, ColorIds.tintIcon67);
                case 106:
                    return new Icon(DrawableIds.icon106, ColorIds.tintIcon89);
                case 116:
                    return new Icon(DrawableIds.icon116, ColorIds.tintIcon64);
                default:
                    return new Icon(DrawableIds.iconDefault, ColorIds.tintDefault);
            }
        }

        /**
         * parseGroup calls this for each entry of a group's "colors" list. parseField builds its
         * ColorRule objects differently, from "color", "label" and "level". A key that is absent
         * leaves the ColorRule at its own default.
         */
        public static ColorRule parseColor(JsonMap json) {
            ColorRule colorRule = new ColorRule();
            if (json.containsKey("color")) {
                // The first character, normally "#", is dropped and the rest is read as hex.
                // "#FF8000" gives 0xFF8000 = 16744448. It is read as a long, so an eight-digit value
                // with a high alpha digit keeps its bits instead of overflowing an int.
                colorRule.setColor((int) Long.parseLong(json.get("color").toString().substring(1), 16));
            }
            if (json.containsKey("on")) {
                colorRule.setOn(json.get("on").toString());
            }
            return colorRule;
        }

        /**
         * The name defaults to "" when absent. "time" and "value" are copied as text. "ll" counts
         * by presence alone, and its value is never read.
         */
        private static Graph.Curve parseCurve(JsonMap configuration) {
            String name = "";
            if (configuration.containsKey("name")) {
                name = configuration.get("name").toString();
            }
            Graph.Curve curve = new Graph.Curve(name);
            if (configuration.containsKey("time")) {
                curve.setTime(configuration.get("time").toString());
            }
            if (configuration.containsKey("value")) {
                curve.setValue(configuration.get("value").toString());
            }
            if (configuration.containsKey("ll")) {
                curve.setLl();
            }
            return curve;
        }

        // Форма, ключ-значение.
        public static FormField parseField(JsonMap configuration) {
            // Reads one field map into a FormField in a fixed order: the type switch, scalar
            // options, presence flags, string options, child fields, predicate, ids, then extra
            // structures. Several later steps override earlier ones, so moving a block changes the
            // result. typeName stays "" when "type" is absent, so the switch is skipped and isFlag
            // is false.
            String typeName = "";
            String name = "";
            if (configuration.containsKey("name")) {
                name = configuration.get("name").toString();
            }
            // The field is created with the configured name before the switch runs, so the
            // fixed-name types below can overwrite it.
            FormField field = new FormField(name);
            if (configuration.containsKey("type")) {
                typeName = configuration.get("type").toString();
                field.setType(typeName);
                // Fixed-name types such as about, comment, dynamic, enable, invalid and preset get
                // a set name and ValueKey id and become non-public. The "id" step after the switch
                // replaces that fixed id whenever an "id" key is present.
                switch (typeName) {
                    case "about":
                        field.setName("about");
                        field.setId(ValueKey.ABOUT_KEY);
                        field.setNonPublic();
                        break;
                    case "comment":
                        field.setName("comment");
                        field.setId(ValueKey.COMMENT_KEY);
                        field.setNonPublic();
                        break;
                    case "contextmenu":
                        field.setNonPublic();
                        break;
                    case "dynamic":
                        field.setName("dynamic");
                        field.setId(ValueKey.DYNAMIC_KEY);
                        field.setNonPublic();
                        break;
                    case "enable":
                        field.setName("enable");
                        field.setId(ValueKey.ENABLE_KEY);
                        field.setNonPublic();
                        // For "enable", an "id" key sets the inverted flag here. The later "id"
                        // step then also replaces ENABLE_KEY with the parsed id.
                        if (configuration.containsKey("id")) {
                            field.setInv();
                            break;
                        }
                        break;
                    case "flag":
                        field.setNonPublic();
                        field.setRo();
                        break;
                    case "graph":
                        // A "graph" field returns at once with parseGraph's result. None of the
                        // keys handled after this switch (cmd, def, flags, pred, icon, id and so
                        // on) are applied to it; only what parseGraph reads takes effect.
                        return parseGraph(configuration);
                    case "invalid":
                        field.setName("invalid");
                        field.setId(ValueKey.INVALID_KEY);
                        field.setNonPublic();
                        break;
                    case "preset":
                        field.setName("preset");
                        field.setId(ValueKey.PRESET_KEY);
                        field.setNonPublic();
                        break;
                    case "label":
                        field.setRo();
                        field.setNonPublic();
                        break;
                    case "networkmap":
                        // A network map keeps its configured name and gets "Network Map" only when
                        // the name is empty.
                        if (name.isEmpty()) {
                            field.setName("Network Map");
                        }
                        break;
                    case "numbertable":
                        field.setRo();
                        break;
                    case "numflag":
                        field.setNonPublic();
                        field.setRo();
                        // A numflag field maps numbers to descriptions built from "c", in one of
                        // two shapes. Both branches expect "c" to be present: the map branch for a
                        // JSON object, and the array branch for anything else.
                        Rule numflagConfig = new Rule();
                        Object object = configuration.get("c");
                        if (object instanceof JsonMap) {
                            Log.w("numflag0", "CType A");
                            JsonMap numflagMap = (JsonMap) object;
                            for (Object key : numflagMap.keySet()) {
                                // In the map shape, keys are decimal strings read through toInt,
                                // and each value is a JSON array joined with ";". For example,
                                // {"3": ["a", "b"]} stores 3 -> "a;b". A key that toInt cannot
                                // read is stored under 0.
                                int keyNumber = toInt((String) key);
                                String desc = "";
                                for (Object item : (JsonArray) numflagMap.get(key)) {
                                    desc += item.toString() + ";";
                                }
                                if (desc.length() > 0) {
                                    // This drops the trailing ";" that the join loop leaves, so
                                    // "a;b;" becomes "a;b". The length test protects empty arrays,
                                    // so the substring never receives -1.
                                    desc = desc.substring(0, desc.length() - 1);
                                }
                                numflagConfig.putMap(keyNumber, desc);
                            }
                        } else {
                            Log.w("numflag0", "CType B");
                            // In the array shape, the position is the key. For example, [["x"],
                            // ["y", "z"]] stores 0 -> "x" and 1 -> "y;z".
                            JsonArray numflagMap = (JsonArray) object;
                            int i = 0;
                            for (Object aNumflagMap : numflagMap) {
                                if (!(i < numflagMap.size())) {
                                    break;
                                }
                                String desc = "";
                                for (Object item : (JsonArray) aNumflagMap) {
                                    desc += item.toString() + ";";
                                }
                                if (desc.length() > 0) {
                                    desc = desc.substring(0, desc.length() - 1);
                                }
                                numflagConfig.putMap(i, desc);
                                i += 1;
                            }
                        }
                        // This value holder is replaced if the same configuration also has a
                        // "values" key, because that key is handled later and sets its own holder.
                        field.setValueHolder(numflagConfig);
                        break;
                    case "objtype":
                        field.setRo();
                        break;
                    default:
                        // The contains test matches "changerate", "bigchangerate" and
                        // "bigbitchangerate", so all three become read-only. "numbar" needs an
                        // exact match.
                        if (typeName.contains("changerate")) {
                            field.setRo();
                        } else if (typeName.equals("numbar")) {
                            field.setRo();
                        }
                        break;
                }
            }
            // Numeric options go through toInt, so "cmd": 12 and "cmd": "12" both give 12, and a
            // non-numeric string gives 0 after a log entry.
            if (configuration.containsKey("cmd"))
                field.setCmd(toInt(configuration.get("cmd")));
            if (configuration.containsKey("def")) {
                // For BOOL only the presence of "def" counts. Its value is never read, and the
                // default becomes true. getType reflects the setType call above, so this depends
                // on "type" being present.
                if (field.getType() == FieldType.BOOL) {
                    field.setDefault(true);
                } else {
                    field.setDefault(configuration.get("def"));
                }
            }
            // The low and high defaults are passed as the raw JSON objects without conversion,
            // unlike the numeric options below, which all pass through toInt.
            if (configuration.containsKey("deflow")) field.setDefLow(configuration.get("deflow"));
            if (configuration.containsKey("defhigh")) field.setDefHigh(configuration.get("defhigh"));
            if (configuration.containsKey("min")) field.setMin(toInt(configuration.get("min")));
            if (configuration.containsKey("max")) field.setMax(toInt(configuration.get("max")));
            if (configuration.containsKey("val")) field.setVal(configuration.get("val").toString());
            if (configuration.containsKey("cols"))
                field.setCols(toInt(configuration.get("cols")));
            if (configuration.containsKey("lines"))
                field.setLines(toInt(configuration.get("lines")));
            if (configuration.containsKey("width"))
                field.setWidth(toInt(configuration.get("width")));
            if (configuration.containsKey("scale"))
                field.setScale(toInt(configuration.get("scale")));
            if (configuration.containsKey("radix"))
                field.setRadix(toInt(configuration.get("radix")));
            if (configuration.containsKey("optval"))
                field.setOptVal(toInt(configuration.get("optval")));
            if (configuration.containsKey("deflen"))
                field.setDefLen(toInt(configuration.get("deflen")));
            if (configuration.containsKey("defmask"))
                field.setDefMask(toInt(configuration.get("defmask")));
            if (configuration.containsKey("columns"))
                field.setColumns(toInt(configuration.get("columns")));
            if (configuration.containsKey("priority"))
                field.setPriority(toInt(configuration.get("priority")));
            if (configuration.containsKey("autorefresh"))
                field.setAutoRefresh(toInt(configuration.get("autorefresh")));
            if (configuration.containsKey("allow"))
                field.setAllow(configuration.get("allow").toString());
            if (configuration.containsKey("model")) {
                // A nested group map is parsed by parseGroup and attached as the field's config
                // group. A null value is skipped. A value that is not a JsonMap throws
                // ClassCastException at the cast.
                JsonMap modelGroup = (JsonMap) configuration.get("model");
                if (modelGroup != null)
                    field.setConfigGroup(parseGroup(modelGroup));
            }
            if (configuration.containsKey("bools")) {
                JsonArray boolsArray = (JsonArray) configuration.get("bools");
                // Each "bools" entry becomes title-by-code: the "id" goes through parseAttributeId
                // and its getCode becomes the SparseArray key. Entries without an "id" all share
                // ValueKey.defaultKey's code, and SparseArray.put keeps only the last title given
                // under one code.
                SparseArray<String> bools = new SparseArray<>();
                int i = 0;
                for (Object aBoolsArray : boolsArray) {
                    if (!(i < boolsArray.size())) {
                        break;
                    }
                    ValueKey boolKey = ValueKey.defaultKey();
                    JsonMap boolMap = (JsonMap) aBoolsArray;
                    String title = "";
                    if (boolMap.containsKey("name")) {
                        title = boolMap.get("name").toString();
                    }
                    if (boolMap.containsKey("id")) {
                        boolKey = parseAttributeId(boolMap.get("id").toString());
                    }
                    bools.put(boolKey.getCode(), title);
                    i += 1;
                }
                field.setBools(bools);
            }
            if (configuration.containsKey("src"))
                field.putOption("src", configuration.get("src").toString());
            if (configuration.containsKey("dst"))
                field.putOption("dst", configuration.get("dst").toString());
            if (configuration.containsKey("link")) {
                // Each link entry becomes a Link from "src", "dst" and "conv", each defaulting to
                // "", and is registered with addListener. Its "aid", "id" and "mid" go through the
                // ValueKey(String) constructor, not parseAttributeId.
                JsonArray linksArray = (JsonArray) configuration.get("link");
                for (Object aLinksArray : linksArray) {
                    JsonMap linkMap = (JsonMap) aLinksArray;
                    String source = "";
                    if (linkMap.containsKey("src")) {
                        source = linkMap.get("src").toString();
                    }
                    String destination = "";
                    if (linkMap.containsKey("dst")) {
                        destination = linkMap.get("dst").toString();
                    }
                    String function = "";
                    if (linkMap.containsKey("conv")) {
                        function = linkMap.get("conv").toString();
                    }
                    Link link = new Link(source, destination, function);
                    if (linkMap.containsKey("aid"))
                        link.setAid(new ValueKey(linkMap.get("aid").toString()));
                    if (linkMap.containsKey("id"))
                        link.setId(new ValueKey(linkMap.get("id").toString()));
                    if (linkMap.containsKey("mid"))
                        link.setMid(new ValueKey(linkMap.get("mid").toString()));
                    field.addListener(link);
                }
            }
            if (configuration.containsKey("path")) {
                JsonArray pathArray = (JsonArray) configuration.get("path");
                // The int array is sized from the JSON array, and each element goes through toInt,
                // so non-numeric elements become 0 instead of shortening the path.
                int[] path = new int[pathArray.size()];
                int i = 0;
                for (Object aPathArray : pathArray) {
                    path[i++] = toInt(aPathArray);
                }
                field.setPath(path);
            }
            // These flags count by presence alone, and their values are never read, so "ro": false
            // still makes the field read-only. They only set state and never clear what the type
            // switch set.
            if (configuration.containsKey("ro")) field.setRo();
            if (configuration.containsKey("opt")) field.setOpt();
            if (configuration.containsKey("inv")) field.setInv();
            if (configuration.containsKey("hold")) field.setHold();
            if (configuration.containsKey("hide")) field.setHide();
            if (configuration.containsKey("band")) field.setBand();
            if (configuration.containsKey("radio")) field.setRadio();
            if (configuration.containsKey("range")) field.setRange();
            if (configuration.containsKey("iplist")) field.setIpList();
            if (configuration.containsKey("makero")) field.setMakeRo();
            if (configuration.containsKey("alwaysshown")) field.setAlwaysShown();
            if (configuration.containsKey("sorted")) field.setSorted();
            if (configuration.containsKey("single")) field.setSingle();
            if (configuration.containsKey("global")) field.setGlobal();
            if (configuration.containsKey("combine")) field.setCombine();
            if (configuration.containsKey("compact")) field.setCompact();
            if (configuration.containsKey("override")) field.setOverride();
            if (configuration.containsKey("relative")) field.setRelative();
            if (configuration.containsKey("separate")) field.setSeparate();
            if (configuration.containsKey("randomdef")) field.setRandomDef();
            if (configuration.containsKey("nonpublic")) field.setNonPublic();
            if (configuration.containsKey("autostart")) field.setAutoStart();
            if (configuration.containsKey("nonglobal")) field.setNonGlobal();
            if (configuration.containsKey("oncommited")) field.setOnCommited();
            if (configuration.containsKey("hardfilter")) field.setHardFilter();
            if (configuration.containsKey("resolvaddr")) field.setResolvAddr();
            if (configuration.containsKey("hostnonzero")) field.setHostNonZero();
            if (configuration.containsKey("zeroinvalid")) field.setZeroInvalid();
            if (configuration.containsKey("hideonempty")) field.setHideOnEmpty();
            if (configuration.containsKey("sortbyvalue")) field.setSortByValue();
            if (configuration.containsKey("globalbutton")) field.setGlobalButton();
            if (configuration.containsKey("withouttitle")) field.setWithoutTitle();
            if (configuration.containsKey("qr")) field.setQr();
            if (configuration.containsKey("hidedynamicly")) field.setHideDynamicly();
            if (configuration.containsKey("strict")) field.setStrict();
            if (configuration.containsKey("allowipv4")) field.setAllowIpv4();
            // String options are stored through toString, so a JSON number is kept as its text:
            // "tab": 2 stores "2".
            if (configuration.containsKey("ok"))
                field.setOk(configuration.get("ok").toString());
            if (configuration.containsKey("on"))
                field.setOn(configuration.get("on").toString());
            if (configuration.containsKey("oron"))
                field.setOron(configuration.get("oron").toString());
            if (configuration.containsKey("tab"))
                field.setTab(configuration.get("tab").toString());
            if (configuration.containsKey("sep"))
                field.setSep(configuration.get("sep").toString());
            if (configuration.containsKey("hint"))
                field.setHint(configuration.get("hint").toString());
            if (configuration.containsKey("open"))
                field.setOpen(configuration.get("open").toString());
            if (configuration.containsKey("value"))
                field.setValue(configuration.get("value").toString());
            if (configuration.containsKey("group"))
                field.setGroup(configuration.get("group").toString());
            if (configuration.containsKey("title"))
                field.setTitle(configuration.get("title").toString());
            // "selon" is stored here, before "panes" is handled further down. That later step
            // passes getSelOn to every pane, so this order matters.
            if (configuration.containsKey("selon"))
                field.setSelOn(configuration.get("selon").toString());
            if (configuration.containsKey("confirm"))
                field.setConfirm(configuration.get("confirm").toString());
            if (configuration.containsKey("prefix"))
                field.setPrefix(configuration.get("prefix").toString());
            if (configuration.containsKey("postfix"))
                field.setPostfix(configuration.get("postfix").toString());
            if (configuration.containsKey("filteron"))
                field.setFilterOn(configuration.get("filteron").toString());
            if (configuration.containsKey("errorprefix"))
                field.setErrorPrefix(configuration.get("errorprefix").toString());
            if (configuration.containsKey("modes")) {
                JsonArray modesArray = (JsonArray) configuration.get("modes");
                // Both the modes and keys arrays are sized from the JSON array and filled with
                // each element's toString, in order.
                String[] modes = new String[modesArray.size()];
                int i = 0;
                for (Object aModesArray : modesArray) {
                    modes[i++] = aModesArray.toString();
                }
                field.setModes(modes);
            }
            if (configuration.containsKey("keys")) {
                JsonArray keysArray = (JsonArray) configuration.get("keys");
                String[] keys = new String[keysArray.size()];
                int i = 0;
                for (Object aKeysArray : keysArray) {
                    keys[i++] = aKeysArray.toString();
                }
                field.setKeys(keys);
            }
            // Any type containing "flag", which includes "flag" and "numflag", treats "c" as data
            // rather than child fields. For numflag, "c" was already read as the
            // number-to-description map in the switch.
            final boolean isFlag = typeName.contains("flag");
            boolean allReadOnly;
            // A container becomes read-only when every child is read-only. An empty "c" array
            // leaves allReadOnly true and so also marks it read-only. Without "c", allReadOnly is
            // false, but read-only flags set earlier stay as they are.
            if (configuration.containsKey("c")) {
                if (!isFlag) {
                    allReadOnly = true;
                    JsonArray fieldArray = (JsonArray) configuration.get("c");
                    for (Object aFieldArray : fieldArray) {
                        // Each child is parsed recursively, so read-only state climbs through
                        // nested levels. A child container whose own children are all read-only
                        // counts as read-only when this container is checked.
                        FormField form = parseField((JsonMap) aFieldArray);
                        // Alias children are not added to the field. Their read-only state still
                        // counts toward the container's allReadOnly below.
                        if (!form.getType().isAlias()) {
                            field.addField(form);
                        }
                        if (!form.isRo()) {
                            allReadOnly = false;
                        }
                    }
                } else {
                    allReadOnly = true;
                }
            } else {
                allReadOnly = false;
            }
            if (allReadOnly) {
                field.setRo();
            }
            if (configuration.containsKey("pred")) {
                // The predicate map is parsed by parsePredicate. An unrecognised or incomplete
                // predicate yields parsePredicate's any-list default, not null.
                field.setPredicate(parsePredicate((JsonMap) configuration.get("pred")));
            }
            if (configuration.containsKey("icon")) {
                field.setIcon(iconFor(toInt(configuration.get("icon"))));
            }
            if (configuration.containsKey("id")) {
                // This step runs after the type switch, so an "id" key replaces the fixed ids that
                // about, comment, enable and the other fixed-name types received there.
                field.setId(parseAttributeId(configuration.get("id").toString()));
            }
            if (configuration.containsKey("id2")) {
                // "id2" and "oid" both write the same oid. "oid" is handled later, so it wins when
                // both keys are present.
                ValueKey key = parseAttributeId(configuration.get("id2").toString());
                field.setOid(key);
            }
            if (configuration.containsKey("oid")) {
                field.setOid(parseAttributeId(configuration.get("oid").toString()));
            }
            if (configuration.containsKey("optid")) {
                field.setOptId(parseAttributeId(configuration.get("optid").toString()));
            }
            if (configuration.containsKey("portid")) field.setPortId(parseAttributeId(configuration.get("portid").toString()));
            if (configuration.containsKey("maskid")) field.setMaskId(parseAttributeId(configuration.get("maskid").toString()));
            if (configuration.containsKey("highid")) field.setHighId(parseAttributeId(configuration.get("highid").toString()));
            // "highid" and "idhigh" both set the high id. "idhigh" is handled second, so its value
            // is kept when both are present.
            if (configuration.containsKey("idhigh")) field.setHighId(parseAttributeId(configuration.get("idhigh").toString()));
            if (configuration.containsKey("avgid")) field.setAvgId(parseAttributeId(configuration.get("avgid").toString()));
            if (configuration.containsKey("minid")) field.setMinId(parseAttributeId(configuration.get("minid").toString()));
            if (configuration.containsKey("maxid")) field.setMaxId(parseAttributeId(configuration.get("maxid").toString()));
            // The frequency id is added with addFreqId, not set, unlike the neighbouring id keys.
            if (configuration.containsKey("freqid")) field.addFreqId(parseAttributeId(configuration.get("freqid").toString()));
            if (configuration.containsKey("sigid")) field.setSigId(parseAttributeId(configuration.get("sigid").toString()));
            if (configuration.containsKey("valueid")) field.setValueId(parseAttributeId(configuration.get("valueid").toString()));
            if (configuration.containsKey("offset")) {
                // The offset is cast straight to Integer rather than passed through toInt. A
                // string or any other boxed number type here throws ClassCastException.
                field.putOption("offset", (Integer) configuration.get("offset"));
            }
            if (configuration.containsKey("icon")) {
                field.setIcon(iconFor(toInt(configuration.get("icon"))));
            }
            if (configuration.containsKey("colors")) {
                // Each colour entry defaults to "#FFFFFF", an empty label and level 0. The level
                // is read with Long.parseLong on its text, so "5" gives 5 and "5.5" throws
                // NumberFormatException. The rules are stored as one "colors" option in JSON
                // order.
                ArrayList<ColorRule> colors = new ArrayList<>();
                JsonArray colorArray = (JsonArray) configuration.get("colors");
                for (Object aColorArray : colorArray) {
                    JsonMap colorMap = (JsonMap) aColorArray;
                    String colorHex = "#FFFFFF";
                    if (colorMap.containsKey("color")) {
                        colorHex = colorMap.get("color").toString();
                    }
                    String label = "";
                    if (colorMap.containsKey("label")) {
                        label = colorMap.get("label").toString();
                    }
                    Long level = 0L;
                    if (colorMap.containsKey("level")) {
                        level = Long.parseLong(colorMap.get("level").toString());
                    }
                    ColorRule colorRule = new ColorRule();
                    colorRule.setColorHex(colorHex);
                    colorRule.setLabel(label);
                    colorRule.setLevel(level);
                    colors.add(colorRule);
                }
                field.putOption("colors", colors);
            }
            if (configuration.containsKey("panes")) {
                // Each pane is parsed with this field's selon, which the string options above have
                // already stored, and is added as a child field.
                JsonArray paneArray = (JsonArray) configuration.get("panes");
                for (Object aPaneArray : paneArray) {
                    field.addField(parsePane((JsonMap) aPaneArray, field.getSelOn()));
                }
            }
            if (configuration.containsKey("values")) {
                // A "values" map becomes the field's value holder through parseValueMap. It
                // replaces any holder the numflag case set earlier.
                field.setValueHolder(parseValueMap((JsonMap) configuration.get("values")));
            }
            if (configuration.containsKey("graphs")) {
                // Each graph entry is parsed by parseGraph and added as a child field after any
                // panes.
                JsonArray graphArray = (JsonArray) configuration.get("graphs");
                for (Object aGraphArray : graphArray) {
                    field.addField(parseGraph((JsonMap) aGraphArray));
                }
            }
            // "url" counts by presence alone: the option is set to true and the JSON value is
            // ignored.
            if (configuration.containsKey("url")) {
                field.putOption("url", true);
            }
            if (configuration.containsKey("pbar")) {
                // The progress-bar map is handed whole to ProgressBarConfig's fromJson. Its value
                // must be a JsonMap or the cast throws ClassCastException.
                JsonMap pbar = (JsonMap) configuration.get("pbar");
                field.setProgressBar(ProgressBarConfig.Companion.fromJson(pbar));
            }
            return field;
        }

        private static FormField parseGraph(JsonMap configuration) {
            // Builds a Graph and returns it as a FormField, both for "graph"-typed fields and for
            // entries of a field's "graphs" list. Curves are added in JSON order. When a "model"
            // is present, it is parsed as a field and its id is copied to the graph, so the
            // graph's id follows the model's "id".
            String name = "";
            if (configuration.containsKey("name")) {
                name = configuration.get("name").toString();
            }
            Graph graph = new Graph(name);
            if (configuration.containsKey("type")) {
                graph.setType(configuration.get("type").toString());
            }
            if (configuration.containsKey("curves")) {
                JsonArray curveArray = (JsonArray) configuration.get("curves");
                for (Object aCurveArray : curveArray) {
                    graph.addCurve(parseCurve((JsonMap) aCurveArray));
                }
            }
            if (configuration.containsKey("model")) {
                FormField model = parseField((JsonMap) configuration.get("model"));
                graph.setModel(model);
                graph.setId(model.getId());
            }
            if (configuration.containsKey("on")) {
                graph.setOn(configuration.get("on").toString());
            }
            return graph;
        }

        public static CodeMap parseGroup(JsonMap configuration) {
            // Builds a CodeMap from a group map. The name, title and group read here feed the
            // constructor and decide whether the group is hidden. The remaining keys set options,
            // parse nested fields, statuses, requests, colours and icons, and finish with two
            // size-based adjustments.
            String name = "";
            if (configuration.containsKey("name")) {
                name = configuration.get("name").toString();
            }
            String title = "";
            if (configuration.containsKey("title")) {
                title = configuration.get("title").toString();
            }
            String group = "";
            if (configuration.containsKey("group")) {
                group = configuration.get("group").toString();
            }
            // 500 is the priority when "prio" is absent. It is read again with toInt below, and
            // that second value is what setPriority keeps.
            int priority = 500;
            if (configuration.containsKey("prio")) {
                priority = toInt(configuration.get("prio"));
            }
            CodeMap codeMap = new CodeMap(group, name, title, priority);
            // A group with neither a name nor a title becomes non-public, hidden and read-only.
            // The test uses the values read before any later setter runs.
            if (name.isEmpty() && title.isEmpty()) {
                codeMap.setNonPublic();
                codeMap.setHide();
                codeMap.setReadOnly();
            }
            if (configuration.containsKey("cmd")) {
                codeMap.setCmd(toInt(configuration.get("cmd")));
            }
            if (configuration.containsKey("def")) {
                codeMap.setDef(configuration.get("def").toString());
            }
            if (configuration.containsKey("prio")) {
                codeMap.setPriority(toInt(configuration.get("prio")));
            }
            if (configuration.containsKey("getcmd")) {
                codeMap.setGetCmd(toInt(configuration.get("getcmd")));
            }
            if (configuration.containsKey("setcmd")) {
                codeMap.setSetCmd(toInt(configuration.get("setcmd")));
            }
            if (configuration.containsKey("maxobjs")) {
                codeMap.setMaxObjs(toInt(configuration.get("maxobjs")));
            }
            if (configuration.containsKey("pollcmd")) {
                codeMap.setPollCmd(toInt(configuration.get("pollcmd")));
            }
            if (configuration.containsKey("startcmd")) {
                codeMap.setStartCmd(toInt(configuration.get("startcmd")));
            }
            if (configuration.containsKey("cancelcmd")) {
                codeMap.setCancelCmd(toInt(configuration.get("cancelcmd")));
            }
            if (configuration.containsKey("getallcmd")) {
                codeMap.setGetAllCmd(toInt(configuration.get("getallcmd")));
            }
            if (configuration.containsKey("typevalue")) {
                codeMap.setTypeValue(toInt(configuration.get("typevalue")));
            }
            if (configuration.containsKey("writeperm")) {
                codeMap.setWritePerm(toInt(configuration.get("writeperm")));
            }
            if (configuration.containsKey("autolimit")) {
                codeMap.setAutoLimit(toInt(configuration.get("autolimit")));
            }
            if (configuration.containsKey("autorefresh")) {
                codeMap.setAutoRefresh(toInt(configuration.get("autorefresh")));
            }
            if (configuration.containsKey("refreshfilter")) {
                codeMap.setRefreshFilter(toInt(configuration.get("refreshfilter")));
            }
            if (configuration.containsKey("refetchonopen")) {
                codeMap.setRefetchOnOpen(toInt(configuration.get("refetchonopen")));
            }
            if (configuration.containsKey("logstyle")) {
                codeMap.setLogStyle();
            }
            if (configuration.containsKey("ro")) {
                codeMap.setReadOnly();
            }
            if (configuration.containsKey("hide")) {
                codeMap.setHide();
            }
            if (configuration.containsKey("ordered")) {
                codeMap.setOrdered();
            }
            if (configuration.containsKey("nonpublic")) {
                codeMap.setNonPublic();
            }
            if (configuration.containsKey("removable")) {
                codeMap.setRemovable();
            }
            if (configuration.containsKey("autostop")) {
                codeMap.setAutoStop();
            }
            if (configuration.containsKey("autoreset")) {
                codeMap.setAutoReset();
            }
            if (configuration.containsKey("autostart")) {
                codeMap.setAutoStart();
            }
            if (configuration.containsKey("autoclose")) {
                codeMap.setAutoClose();
            }
            if (configuration.containsKey("nonaddable")) {
                codeMap.setNonAddable();
            }
            if (configuration.containsKey("autoscroll")) {
                codeMap.setAutoScroll();
            }
            if (configuration.containsKey("refetchonchange")) {
                codeMap.setRefetchOnChange();
            }
            if (configuration.containsKey("tab")) {
                codeMap.setTab(configuration.get("tab").toString());
            }
            if (configuration.containsKey("name")) {
                // The name, title and group are set again with the same values the constructor
                // already received from these keys.
                codeMap.setName(configuration.get("name").toString());
            }
            if (configuration.containsKey("open")) {
                codeMap.setOpen(configuration.get("open").toString());
            }
            if (configuration.containsKey("type")) {
                String type = configuration.get("type").toString();
                codeMap.setType(type);
                // Map and query groups get an extra non-public number field with id NUMBER_KEY,
                // named by FormField's comment key. It is added before the "c" children are
                // parsed.
                if (type.equals("map") || type.equals("query")) {
                    codeMap.addField(new FormField(FormField.Companion.getCommentKey())
                            .setId(ValueKey.NUMBER_KEY).setType("number").setNonPublic());
                }
            }
            if (configuration.containsKey("title")) {
                codeMap.setTitle(configuration.get("title").toString());
            }
            if (configuration.containsKey("group")) {
                codeMap.setGroup(configuration.get("group").toString());
            }
            if (configuration.containsKey("alias")) {
                codeMap.setAlias(configuration.get("alias").toString());
            }
            if (configuration.containsKey("typeon")) {
                codeMap.setTypeOn(configuration.get("typeon").toString());
            }
            if (configuration.containsKey("prefix")) {
                codeMap.setPrefix(configuration.get("prefix").toString());
            }
            if (configuration.containsKey("treeon")) {
                codeMap.setTreeOn(configuration.get("treeon").toString());
            }
            if (configuration.containsKey("iconon")) {
                codeMap.setIconOn(configuration.get("iconon").toString());
            }
            if (configuration.containsKey("uptime")) {
                codeMap.setUptime(configuration.get("uptime").toString());
            }
            if (configuration.containsKey("nameval")) {
                // A string nameval only sets the first name on the group's existing separator. A
                // map replaces the whole separator with the result of parseSeparator.
                Object nameval = configuration.get("nameval");
                if (nameval instanceof String) {
                    codeMap.getNameVal().setFirstName((String) nameval);
                } else {
                    JsonMap separatorConfig = (JsonMap) nameval;
                    codeMap.setNameVal(parseSeparator(separatorConfig));
                }
            }
            if (configuration.containsKey("inherit")) {
                codeMap.setInherit(configuration.get("inherit").toString());
            }
            if (configuration.containsKey("generic")) {
                codeMap.setGeneric(configuration.get("generic").toString());
            }
            if (configuration.containsKey("confirm")) {
                codeMap.setConfirm(configuration.get("confirm").toString());
            }
            if (configuration.containsKey("highlight")) {
                codeMap.setHighlight(configuration.get("highlight").toString());
            }
            if (configuration.containsKey("fulltitle")) {
                codeMap.setFullTitle(configuration.get("fulltitle").toString());
            }
            if (configuration.containsKey("maxobjsmsg")) {
                codeMap.setMaxObjsMsg(configuration.get("maxobjsmsg").toString());
            }
            if (configuration.containsKey("errorprefix")) {
                codeMap.setErrorPrefix(configuration.get("errorprefix").toString());
            }
            if (configuration.containsKey("filteron")) {
                codeMap.setFilterOn(configuration.get("filteron").toString());
            }
            if (configuration.containsKey("status")) {
                // Each status entry is parsed as a full field by parseField and stored with
                // addStatus, separately from the regular fields.
                JsonArray codeArray = (JsonArray) configuration.get("status");
                for (Object aCodeArray : codeArray) {
                    codeMap.addStatus(parseField((JsonMap) aCodeArray));
                }
            }
            if (configuration.containsKey("pred")) {
                codeMap.setPred(parsePredicate((JsonMap) configuration.get("pred")));
            }
            if (configuration.containsKey("icons")) {
                // Icon keys are decimal strings read with Long.valueOf, so a non-numeric key
                // throws NumberFormatException, and each value must be a Number. For example,
                // {"2": 5} calls setIcon(2, iconFor(5)).
                JsonMap iconsMap = (JsonMap) configuration.get("icons");
                for (Object key : iconsMap.keySet()) {
                    codeMap.setIcon(Long.valueOf((String) key).intValue(), iconFor(((Number) iconsMap.get(key)).intValue()));
                }
            }
            if (configuration.containsKey("path")) {
                JsonArray pathArray = (JsonArray) configuration.get("path");
                int[] path = new int[pathArray.size()];
                int i = 0;
                for (Object aPathArray : pathArray) {
                    // Path elements are cast straight to Integer, unlike parseField and
                    // parseValueMap, which use toInt. A string or Long element throws
                    // ClassCastException here.
                    path[i++] = (Integer) aPathArray;
                }
                codeMap.setPath(path);
            }
            if (configuration.containsKey("c")) {
                JsonArray codeArray = (JsonArray) configuration.get("c");
                for (Object aCodeArray : codeArray) {
                    // Each child is routed by type. A condition goes only to the conditions. A
                    // toggle becomes non-public and is added both as a toggle and as a field. A
                    // button separator becomes a non-public field. Alias children are dropped, and
                    // every other type becomes a field.
                    FormField codeField = parseField((JsonMap) aCodeArray);
                    if (codeField.getType() == FieldType.CONDITION) {
                        codeMap.addCondition(codeField);
                    } else if (codeField.getType() == FieldType.TOGGLE) {
                        codeField.setNonPublic();
                        codeMap.addToggle(codeField);
                        codeMap.addField(codeField);
                    } else if (codeField.getType() == FieldType.BUTTON_SEP) {
                        codeField.setNonPublic();
                        codeMap.addField(codeField);
                    } else if (!codeField.getType().isAlias()) {
                        codeMap.addField(codeField);
                    }
                }
            }
            if (configuration.containsKey("colors")) {
                JsonArray colorArray = (JsonArray) configuration.get("colors");
                for (Object aColorArray : colorArray) {
                    codeMap.addColor(parseColor((JsonMap) aColorArray));
                }
            }
            if (configuration.containsKey("request")) {
                // Each request entry is parsed as a field and always added as a request. A
                // condition is also added to the conditions, so it appears in both lists.
                JsonArray requestArray = (JsonArray) configuration.get("request");
                for (Object aRequestArray : requestArray) {
                    FormField requestField = parseField((JsonMap) aRequestArray);
                    if (requestField.getType() == FieldType.CONDITION) {
                        codeMap.addCondition(requestField);
                        codeMap.addRequest(requestField);
                    } else {
                        codeMap.addRequest(requestField);
                    }
                }
            }
            // Runs after all keys are read. A group whose isHostNonZero is true and whose getSize
            // equals {24, 24} gets a fixed first name on its name/value separator.
            if (codeMap.isHostNonZero() && Arrays.equals(codeMap.getSize(), new int[]{24, 24})) {
                codeMap.getNameVal().setFirstName("Latest Version");
            }
            // A group whose isDuplicate is true and whose getSize equals {85, 9} gets a fixed get
            // command, replacing any value read from "getcmd".
            if (codeMap.isDuplicate() && Arrays.equals(codeMap.getSize(), new int[]{85, 9})) {
                codeMap.setGetCmd(16646157);
            }
            return codeMap;
        }

        private static Separator parseSeparator(JsonMap configuration) {
            // Recursive. "first" and "second" each hold either a plain name or a nested separator
            // map. For example, {"sep": ":", "first": "a", "second": {"first": "b"}} sets first
            // name "a" and a nested separator whose own first name is "b".
            Separator separator = new Separator();
            if (configuration.containsKey("type")) {
                separator.setType(configuration.get("type").toString());
            }
            if (configuration.containsKey("sep")) {
                separator.setSep(configuration.get("sep").toString());
            }
            if (configuration.containsKey("first")) {
                Object first = configuration.get("first");
                if (first instanceof String) {
                    separator.setFirstName((String) first);
                } else {
                    JsonMap firstMap = (JsonMap) first;
                    separator.setFirst(parseSeparator(firstMap));
                }
            }
            if (configuration.containsKey("second")) {
                Object second = configuration.get("second");
                if (second instanceof String) {
                    separator.setSecondName((String) second);
                } else {
                    JsonMap secondMap = (JsonMap) second;
                    separator.setSecond(parseSeparator(secondMap));
                }
            }
            return separator;
        }

        private static FormField parsePane(JsonMap configuration, String selon) {
            // Builds an unnamed container field for one pane. Its predicate chooses when the pane
            // applies: with "vals", the pane is tied to the selon slot, and without "vals", it
            // gets a plain number list.
            FormField field = new FormField("");
            if (configuration.containsKey("vals")) {
                JsonArray valsArray = (JsonArray) configuration.get("vals");
                int[] vals = new int[valsArray.size()];
                int i = 0;
                for (Object aValsArray : valsArray) {
                    vals[i++] = toInt(aValsArray);
                }
                field.setVals(vals);
                // The vals are converted to a predicate on the selon slot. For example, vals [2,
                // 5] give slot(selon, OR(int 2, int 5)), vals [7] give slot(selon, number list
                // 7L), and an empty array gives slot(selon, number list 1L).
                ValueFilter predicate = slotPredicate(selon, numberArrayPredicate(field.getVals()));
                field.setPredicate(predicate);
            } else {
                // Without "vals", the pane gets the number list holding 1L and no slot test at
                // all.
                field.setPredicate(numberPredicate(1L));
            }
            if (configuration.containsKey("on")) {
                field.setOn(configuration.get("on").toString());
            }
            if (configuration.containsKey("c")) {
                JsonArray paneArray = (JsonArray) configuration.get("c");
                for (Object aPaneArray : paneArray) {
                    FormField paneField = parseField((JsonMap) aPaneArray);
                    // Each child's own selon is overwritten with the pane's selon, and each child
                    // receives the pane's vals as returned by getVals.
                    paneField.setSelOn(selon);
                    paneField.setVals(field.getVals());
                    field.addField(paneField);
                }
            }
            return field;
        }

        public static ItemSchema parseSection(JsonMap configuration) {
            // Builds an ItemSchema whose children are groups parsed by parseGroup from "c". "prio"
            // is cast straight to Integer, defaulting to 500, so "prio": "7" throws
            // ClassCastException here although parseGroup would read it as 7.
            String group = "";
            if (configuration.containsKey("group")) {
                group = configuration.get("group").toString();
            }
            String name = "";
            if (configuration.containsKey("name")) {
                name = configuration.get("name").toString();
            }
            String title = "";
            if (configuration.containsKey("title")) {
                title = configuration.get("title").toString();
            }
            int prio = 500;
            if (configuration.containsKey("prio")) {
                prio = (Integer) configuration.get("prio");
            }
            ItemSchema section = new ItemSchema(group, name, title, prio);
            if (configuration.containsKey("dname")) {
                section.setDname(configuration.get("dname").toString());
            }
            if (configuration.containsKey("section")) {
                section.setSection(configuration.get("section").toString());
                Log.i("SECTION", "section = " + section.getSection());
            }
            if (configuration.containsKey("sectionprio")) {
                section.setSectionPrio((Integer) configuration.get("sectionprio"));
            }
            if (configuration.containsKey("sectionicon")) {
                // This icon, like "icon" and "groupIcon" below, is cast to Integer before the
                // iconFor lookup. Unlisted numbers get the default icon, and non-Integer values
                // throw ClassCastException.
                section.setSectionIcon(iconFor((Integer) configuration.get("sectionicon")));
            }
            if (configuration.containsKey("pred")) {
                section.setPred(parsePredicate((JsonMap) configuration.get("pred")));
            }
            if (configuration.containsKey("nonpublic")) {
                section.setNonPublic();
            }
            if (configuration.containsKey("icon")) {
                section.setIcon(iconFor((Integer) configuration.get("icon")));
            }
            if (configuration.containsKey("groupIcon")) {
                section.setGroupIcon(iconFor((Integer) configuration.get("groupIcon")));
            }
            if (configuration.containsKey("c")) {
                // Each entry of "c" is parsed as a group and added as a child of the section, in
                // JSON order.
                JsonArray schemaArray = (JsonArray) configuration.get("c");
                for (Object aSchemaArray : schemaArray) {
                    section.addChild(parseGroup((JsonMap) aSchemaArray));
                }
            }
            return section;
        }

        public static ValueFilter parsePredicate(JsonMap configuration) {
            // Starts from the any-list filter and replaces it only when the type is known and its
            // required keys are present. A missing type, an unknown type or a missing key is
            // logged and returns that default. "and", "or", "slot" and "not" recurse into nested
            // "pred" values.
            ValueFilter predicate = ValueFilter.Companion.getAnyList();
            if (configuration.containsKey("type")) {
                String type = configuration.get("type").toString();
                if (type.equals("and")) {
                    if (configuration.containsKey("pred")) {
                        // The filter array is sized from the JSON array, and each entry is parsed
                        // recursively, keeping JSON order as the child order.
                        JsonArray predicateArray = (JsonArray) configuration.get("pred");
                        ValueFilter[] predicates = new ValueFilter[predicateArray.size()];
                        int i = 0;
                        for (Object aPredicateArray : predicateArray) {
                            predicates[i++] = parsePredicate((JsonMap) aPredicateArray);
                        }
                        predicate = andPredicate(predicates);
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain pred key");
                    }
                } else if (type.equals("or")) {
                    if (configuration.containsKey("pred")) {
                        JsonArray predicateArray = (JsonArray) configuration.get("pred");
                        ValueFilter[] predicates = new ValueFilter[predicateArray.size()];
                        int i = 0;
                        for (Object aPredicateArray : predicateArray) {
                            predicates[i++] = parsePredicate((JsonMap) aPredicateArray);
                        }
                        predicate = orPredicate(predicates);
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain pred key");
                    }
                } else if (type.equals("bool")) {
                    if (configuration.containsKey("value")) {
                        predicate = boolPredicate((Integer) configuration.get("value"));
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("quickset")) {
                    if (configuration.containsKey("bit")) {
                        predicate = quicksetPredicate(toInt(configuration.get("bit")));
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain bit key");
                    }
                } else if (type.equals("number")) {
                    if (configuration.containsKey("value")) {
                        JsonArray valueArray = (JsonArray) configuration.get("value");
                        Number[] numbers = new Number[valueArray.size()];
                        int i = 0;
                        for (Object aValueArray : valueArray) {
                            if (aValueArray instanceof Integer) {
                                // Integer entries are turned into Long so that every number list
                                // compares boxed Longs. Other Number types are kept as they are,
                                // and a non-number entry throws ClassCastException. For example,
                                // [1, 2] gives the number list 1L, 2L.
                                aValueArray = Long.valueOf((Integer) aValueArray);
                            }
                            numbers[i++] = (Number) aValueArray;
                        }
                        predicate = numbersPredicate(numbers);
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value value key");
                    }
                } else if (type.equals("numarrayany")) {
                    if (configuration.containsKey("value")) {
                        predicate = numArrayAnyPredicate(toInt(configuration.get("value")));
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value value key");
                    }
                } else if (type.equals("addon")) {
                    if (configuration.containsKey("value")) {
                        predicate = addonPredicate(configuration.get("value").toString());
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("syscap")) {
                    if (configuration.containsKey("value")) {
                        predicate = syscapPredicate((Integer) configuration.get("value"));
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("supportmsgid")) {
                    // "supportmsgid" needs no other key, so it never falls back to the default.
                    predicate = supportMsgIdPredicate();
                } else if (type.equals("board")) {
                    if (configuration.containsKey("value")) {
                        predicate = boardPredicate(configuration.get("value").toString());
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("arch")) {
                    if (configuration.containsKey("value")) {
                        predicate = archPredicate(configuration.get("value").toString());
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("daughterboard")) {
                    if (configuration.containsKey("value")) {
                        predicate = daughterboardPredicate(configuration.get("value").toString());
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("winbox")) {
                    // "winbox" ignores every other key and always builds its filter with the
                    // string "true".
                    predicate = winboxPredicate("true");
                } else if (type.equals("string")) {
                    if (configuration.containsKey("value")) {
                        predicate = stringPredicate(configuration.get("value").toString());
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain value key");
                    }
                } else if (type.equals("slot")) {
                    // A slot predicate needs both "slot" and "pred". If either is absent, the
                    // default filter is returned.
                    if (configuration.containsKey("slot")) {
                        if (configuration.containsKey("pred")) {
                            ValueFilter childPredicate = parsePredicate((JsonMap) configuration.get("pred"));
                            predicate = slotPredicate(configuration.get("slot").toString(), childPredicate);
                        } else {
                            Log.w("CON JG INIT", "slot predicate doesn't contain pred key");
                        }
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain slot key");
                    }
                } else if (type.equals("bitmap")) {
                    // Both "mask" and "value" must be present and must be Integers. They are cast
                    // directly, not read through toInt.
                    if (configuration.containsKey("mask") && configuration.containsKey("value")) {
                        predicate = maskedBitPredicate((Integer) configuration.get("mask"), (Integer) configuration.get("value"));
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain mask and/or value key");
                    }
                } else if (type.equals("not")) {
                    if (configuration.containsKey("pred")) {
                        ValueFilter childPredicate = parsePredicate((JsonMap) configuration.get("pred"));
                        predicate = notPredicate(childPredicate);
                    } else {
                        Log.w("CON JG INIT", "slot predicate doesn't contain pred key");
                    }
                } else {
                    Log.w("CON JG INIT", "predicate type not found: " + type);
                }
            } else {
                Log.w("CON JG INIT", "predicate doesn't contain type key");
            }
            return predicate;
        }

        public static Rule parseValueMap(JsonMap configuration) {
            // Builds a Rule from a value map. It recurses through "values" and "c", and "pred"
            // keys are parsed through parsePredicate. Missing keys leave the Rule's own defaults.
            Rule rule = new Rule();
            if (configuration.containsKey("type")) {
                rule.setType(configuration.get("type").toString());
            }
            if (configuration.containsKey("defid")) {
                rule.setDefId(toInt(configuration.get("defid")));
            }
            if (configuration.containsKey("defname")) {
                rule.setDefName(configuration.get("defname").toString());
            }
            if (configuration.containsKey("slot")) {
                rule.setSlot(configuration.get("slot").toString());
            }
            if (configuration.containsKey("master")) {
                rule.setMaster(configuration.get("master").toString());
            }
            if (configuration.containsKey("pred")) {
                rule.setPred(parsePredicate((JsonMap) configuration.get("pred")));
            }
            if (configuration.containsKey("filters")) {
                JsonArray filterArray = (JsonArray) configuration.get("filters");
                for (Object aFilterArray : filterArray) {
                    JsonMap filterMap = (JsonMap) aFilterArray;
                    // Each filter entry gets an id through toInt and an optional predicate. It is
                    // added even when both keys are absent.
                    Rule.Entry filter = new Rule.Entry();
                    if (filterMap.containsKey("id")) {
                        filter.setId(toInt(filterMap.get("id")));
                    }
                    if (filterMap.containsKey("pred")) {
                        filter.setPred(parsePredicate((JsonMap) filterMap.get("pred")));
                    }
                    rule.addFilter(filter);
                }
            }
            if (configuration.containsKey("path")) {
                JsonArray pathArray = (JsonArray) configuration.get("path");
                // The int array is sized from the JSON array, and each element goes through toInt,
                // so non-numeric elements become 0.
                int[] path = new int[pathArray.size()];
                int i = 0;
                for (Object aPathArray : pathArray) {
                    path[i++] = toInt(aPathArray);
                }
                rule.setPath(path);
            }
            if (configuration.containsKey("map")) {
                Object object = configuration.get("map");
                // An array maps positions to text: ["off", "on"] stores 0 -> "off" and 1 -> "on".
                // An object maps keys read through toInt to their text: {"4": "x"} stores 4 ->
                // "x". Only the array branch clears the map first.
                if (object instanceof JsonArray) {
                    JsonArray idMap = (JsonArray) object;
                    int idMapIndex = 0;
                    rule.clearMap();
                    for (Object key : idMap) {
                        rule.putMap(idMapIndex++, key.toString());
                    }
                } else {
                    JsonMap idMap = (JsonMap) object;
                    for (Object key : idMap.keySet()) {
                        String value = idMap.get(key).toString();
                        rule.putMap(toInt((String) key), value);
                    }
                }
            }
            if (configuration.containsKey("values")) {
                // A string names a value set by reference and is stored as the values name.
                // Otherwise the nested map is parsed recursively into its own Rule.
                Object object = configuration.get("values");
                if (object instanceof String) {
                    rule.setValuesName(object.toString());
                } else {
                    rule.setValues(parseValueMap((JsonMap) configuration.get("values")));
                }
            }
            if (configuration.containsKey("c")) {
                JsonArray ruleArray = (JsonArray) configuration.get("c");
                for (Object aRuleArray : ruleArray) {
                    // Each child entry is parsed recursively into a Rule and added in JSON order.
                    rule.addChild(parseValueMap((JsonMap) aRuleArray));
                }
            }
            if (configuration.containsKey("names")) {
                rule.setNames(configuration.get("names").toString());
            }
            if (configuration.containsKey("bvaluesid")) {
                // Both value-set ids are parsed with parseAttributeId and stored as named params.
                // The cmd param goes through toInt.
                rule.putParam("bvaluesid", parseAttributeId(configuration.get("bvaluesid").toString()));
            }
            if (configuration.containsKey("valuesid")) {
                rule.putParam("valuesid", parseAttributeId(configuration.get("valuesid").toString()));
            }
            if (configuration.containsKey("cmd")) {
                rule.putParam("cmd", toInt(configuration.get("cmd")));
            }
            if (configuration.containsKey("params")) {
                JsonArray paramsArray = (JsonArray) configuration.get("params");
                for (Object aParamsArray : paramsArray) {
                    // Each params entry pairs a parsed id with its name, both optional. A missing
                    // id uses ValueKey.defaultKey and a missing name uses "".
                    JsonMap paramsMap = (JsonMap) aParamsArray;
                    ValueKey paramKey = ValueKey.defaultKey();
                    String label = "";
                    if (paramsMap.containsKey("name")) {
                        label = paramsMap.get("name").toString();
                    }
                    if (paramsMap.containsKey("id")) {
                        paramKey = parseAttributeId(paramsMap.get("id").toString());
                    }
                    rule.addParam(paramKey, label);
                }
            }
            return rule;
        }
    }
}
