/*
 * Holds one key and value of a Message and serializes it; the key's type decides both which Java
 * class the value must have and its wire layout. The tag is the key's type ORed with its id, with
 * bit 24 marking a short form or, for BOOL, carrying the value itself, which the flags field
 * mirrors. Typed getters return a default (0, null or an empty array) when the value has another
 * class, and several are aliases of one another. compareTo and toString order and print arrays by
 * content.
 */
package app.packet;

import app.constants.ValueKey;

import util.ActivityUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

/**
 * One field of a Message: its key and value, and the tag bit 24 ("short form", for BOOL the value
 * itself). toBytes writes the 4-byte little-endian tag and the payload the way Message parses it.
 */
public class FieldValue implements Comparable<FieldValue> {
	/**
	 * Bit 24 of the tag: set for payloads with a one-byte value or length, and as the true value
	 * of a BOOL field.
	 */
	private static final int SHORT = 0x01000000;

	private final ValueKey key;
	private Object value;
	private int flags;

	public FieldValue(ValueKey key, Object value) {
		this.key = key;
		setValue(value);
	}

	/** A field just read: key and kind from the tag, value set afterwards. */
	public FieldValue(int rawTag) {
		this.key = ValueKey.of(rawTag);
		// Only the SHORT bit survives into flags; for a BOOL field this bit is the whole value,
		// since toBytes writes no payload for BOOL.
		this.flags = (rawTag & SHORT) != 0 ? 1 : 0;
	}

	public static FieldValue empty() {
		return new FieldValue(ValueKey.none(), null);
	}

	public ValueKey getKey() { return key; }
	public int fieldId() { return key.getId(); }
	public int getType() { return key.getType(); }
	/** The tag's bit 24. */
	public boolean isBoolean() { return (flags & 1) != 0; }
	public void setFlags(int flags) { this.flags = flags & 1; }

	public void setValue(Object value) {
		this.value = value;
		// A Boolean value also sets the flag bit, so isBoolean agrees with it; other values leave
		// flags as they were.
		if (value instanceof Boolean) flags = (Boolean) value ? 1 : 0;
	}

	public boolean isNull() { return value == null; }
	public boolean isMissing() { return value == null; }
	public boolean isEmpty() { return value == null; }
	public boolean isTrue() { return Boolean.TRUE.equals(value); }
	public boolean isFlagSet() { return isTrue(); }

	public Object getObject() { return value; }
	public Object getValue() { return value; }

	public boolean getBoolean() { return Boolean.TRUE.equals(value); }
	public boolean getBool() { return getBoolean(); }
	public Boolean getBoolValue() { return getBoolean(); }
	public int getInt() { return value instanceof Number ? ((Number) value).intValue() : 0; }
	public Integer getIntValue() { return getInt(); }
	public long getLong() { return value instanceof Number ? ((Number) value).longValue() : 0L; }
	public String getString() { return value instanceof String ? (String) value : null; }
	public byte[] getBytes() { return value instanceof byte[] ? (byte[]) value : new byte[0]; }
	public byte[] getRaw() { return getBytes(); }
	public byte[] getBytesValue() { return getBytes(); }
	public Message getMessage() { return value instanceof Message ? (Message) value : null; }
	public Message[] getMessages() { return value instanceof Message[] ? (Message[]) value : new Message[0]; }
	public Message[] getMsgA() { return getMessages(); }
	public int[] getIntArray() { return value instanceof int[] ? (int[]) value : new int[0]; }
	public int[] getIntA() { return getIntArray(); }
	public long[] getLongArray() { return value instanceof long[] ? (long[]) value : new long[0]; }
	public Vector getVector() { return value instanceof Vector ? (Vector) value : new Vector(); }
	public String[] getStringArray() { return value instanceof String[] ? (String[]) value : new String[0]; }

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int type = key.getType();
		int tag = type | key.getId();
		switch (type) {
		case ValueKey.BOOL:
			// No payload: true is the tag with bit 24 set, false the bare tag, 4 bytes either way.
			writeInt(out, getBoolean() ? tag | SHORT : tag);
			break;
		case ValueKey.U32:
			int v = getInt();
			// Values 0 to 255 take the short form, 5 bytes in all: 200 gives the tag with bit 24,
			// then C8. Negative and larger values take the full little-endian form, so 300 gives
			// the tag, then 2C 01 00 00, and -1 gives FF FF FF FF.
			if (v >= 0 && v < 256) {
				writeInt(out, tag | SHORT);
				out.write(v);
			} else {
				writeInt(out, tag);
				writeInt(out, v);
			}
			break;
		case ValueKey.U64:
			writeInt(out, tag);
			writeLong(out, getLong());
			break;
		case ValueKey.FIXED16:
			writeInt(out, tag);
			// Padded with zeros or cut to exactly 16 bytes, so a shorter value still fills the
			// fixed slot.
			out.write(Arrays.copyOf(getBytes(), 16), 0, 16);
			break;
		case ValueKey.STRING:
			writeBlob(out, tag, encode((String) value));
			break;
		case ValueKey.MESSAGE:
			writeBlob(out, tag, ((Message) value).serializeBody(true, false));
			break;
		case ValueKey.RAW:
			writeBlob(out, tag, getBytes());
			break;
		case ValueKey.ARRAY | ValueKey.BOOL:
			boolean[] bools = (boolean[]) value;
			writeInt(out, tag);
			// Every array form writes the tag without bit 24, a 2-byte little-endian element
			// count, then the elements; string, message and raw elements each carry their own
			// 2-byte length.
			writeShort(out, bools.length);
			for (boolean b : bools) out.write(b ? 1 : 0);
			break;
		case ValueKey.ARRAY | ValueKey.U32:
			int[] ints = getIntArray();
			writeInt(out, tag);
			writeShort(out, ints.length);
			for (int i : ints) writeInt(out, i);
			break;
		case ValueKey.ARRAY | ValueKey.U64:
			long[] longs = getLongArray();
			writeInt(out, tag);
			writeShort(out, longs.length);
			for (long l : longs) writeLong(out, l);
			break;
		case ValueKey.ARRAY | ValueKey.FIXED16:
			writeInt(out, tag);
			writeShort(out, getVector().size());
			for (Object o : getVector()) out.write(Arrays.copyOf((byte[]) o, 16), 0, 16);
			break;
		case ValueKey.ARRAY | ValueKey.STRING:
			writeInt(out, tag);
			writeShort(out, getStringArray().length);
			for (String s : getStringArray()) writeItem(out, encode(s));
			break;
		case ValueKey.ARRAY | ValueKey.MESSAGE:
			writeInt(out, tag);
			writeShort(out, getMessages().length);
			for (Message m : getMessages()) writeItem(out, m.serializeBody(true, false));
			break;
		case ValueKey.ARRAY | ValueKey.RAW:
			writeInt(out, tag);
			writeShort(out, getVector().size());
			for (Object o : getVector()) writeItem(out, (byte[]) o);
			break;
		default:
			// A type with no case here writes nothing at all, not even a tag.
			return new byte[0];
		}
		return out.toByteArray();
	}

	private static byte[] encode(String s) {
		try {
			return s.getBytes(ActivityUtils.CHARSET);
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/**
	 * Payloads under 256 bytes get the short tag and one length byte: a 5-byte string becomes
	 * tag|SHORT, 05, then its bytes, while a 300-byte one becomes the plain tag, 2C 01, then the
	 * bytes.
	 */
	private static void writeBlob(ByteArrayOutputStream out, int tag, byte[] data) {
		if (data.length < 256) {
			writeInt(out, tag | SHORT);
			out.write(data.length);
			out.write(data, 0, data.length);
		} else {
			writeInt(out, tag);
			writeItem(out, data);
		}
	}

	private static void writeItem(ByteArrayOutputStream out, byte[] data) {
		writeShort(out, data.length);
		out.write(data, 0, data.length);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	/**
	 * Little-endian: the low 16 bits first, each as low byte then high, so 0x01020304 is written
	 * 04 03 02 01.
	 */
	private static void writeInt(ByteArrayOutputStream out, int v) {
		writeShort(out, v);
		writeShort(out, v >>> 16);
	}

	private static void writeLong(ByteArrayOutputStream out, long v) {
		writeInt(out, (int) v);
		writeInt(out, (int) (v >>> 32));
	}

	/** Orders by id, then by value where both values are of one comparable kind. */
	@Override
	public int compareTo(FieldValue o) {
		int diff = Integer.compare(fieldId(), o.fieldId());
		// Different ids decide alone; with equal ids, a null value on either side counts as equal.
		if (diff != 0 || value == null || o.value == null) return diff;
		if (value instanceof Comparable && value.getClass() == o.value.getClass()) {
			return ((Comparable) value).compareTo(o.value);
		}
		// Values of different classes, or not Comparable, fall back to their toString text, which
		// for arrays lists the contents.
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString() {
		if (value == null) return "";
		if (value instanceof byte[]) return Arrays.toString((byte[]) value);
		if (value instanceof int[]) return Arrays.toString((int[]) value);
		if (value instanceof long[]) return Arrays.toString((long[]) value);
		if (value instanceof boolean[]) return Arrays.toString((boolean[]) value);
		if (value instanceof Object[]) return Arrays.deepToString((Object[]) value);
		return value.toString();
	}
}
