/*
 * Message holds a set of typed field values keyed by ValueKey id and converts them to and from a
 * byte wire format. Received bytes go through the byte-array constructor, which reads the format
 * byte, finds a two-byte start marker and hands the rest to parseFields. Outgoing messages go
 * through serialize, which returns stored raw bytes, a bare body, or a framed body with 255-byte
 * chunk markers. Lookups fall back to a parent message stored under the PARENT key. The static
 * protocolVersion and nextSequence are shared by every instance, and each non-brief serialization
 * or markComplete call consumes the next sequence number.
 */
package app.packet;

import net.AddressParser;

import app.constants.AuthKeys;

import app.constants.ValueKey;

import util.ActivityUtils;
import util.Hex;
import util.Strings;

import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class Message {

	/**
	 * Shared by all instances: values 5 and 6 make serialize emit an unframed body, and only 6
	 * makes the byte constructor look for the start marker at offset 0 instead of scanning for it.
	 */
	public static byte protocolVersion = 1;
	/**
	 * Built through the two-argument constructor, so it carries FLAGGED, ID, IDS {0x11} and
	 * EXTRA_IDS {0, 0}.
	 */
	public static Message template = new Message(524289, new int[] { 0x11 });

	public static Message createPing() {
		return new Message(true, 0x00080003, new int[] { 0x11 });
	}
	
	/**
	 * RESULT_CODE goes through setStatusCode, so an actionId of -1 leaves the message without a
	 * RESULT_CODE field; PRIORITY and VERSION are always set.
	 */
	public static Message createWithIds(int[] entityIds, int actionId, int priority) {
		Message msg = new Message(true, 16646151, entityIds);
		msg.setStatusCode(actionId);
		msg.setField(ValueKey.PRIORITY, priority);
		msg.setField(ValueKey.VERSION, 7);
		return msg;
	}

	public static Message createWithId(int actionId) {
		Message msg = new Message(true, 524293, new int[] { 0x11 });
		msg.setStatusCode(actionId);
		return msg;
	}

	// 20-byte header: marker, format 2, name bytes from offset 2, then the value big-endian
	public static byte[] buildRawHeader(String name, int value) {
		// getBytes uses the platform default charset, and a name longer than 18 bytes overruns the
		// 20-byte array; bytes 14 and 15 are written after the loop, so they replace any name
		// bytes there.
		byte[] nameBytes = name.getBytes();
		byte[] header = new byte[20];
		header[0] = 18;
		// Byte 1 is the format byte that the byte-array constructor reads, and format 2 makes it
		// keep the packet unparsed, with getRawData later skipping these 20 bytes.
		header[1] = 2;
		for (int i = 0; i < nameBytes.length; i++) {
			header[i + 2] = nameBytes[i];
		}
		header[14] = -1;
		header[15] = -19;
		// Big-endian split, e.g. value 0x01020304 gives bytes 01 02 03 04 at offsets 16 to 19.
		header[16] = (byte) (value >> 24 & 0xff);
		header[17] = (byte) (value >> 16 & 0xff);
		header[18] = (byte) (value >> 8 & 0xff);
		header[19] = (byte) (value & 0xff);
		return header;
	}

	public static Message createAuthRequest(byte[] payload, String username,
			String unhashedPasswd) {
		char[] passwordChars = unhashedPasswd.toCharArray();
		byte[] prefix = { 0 };

		// The token input is the encoded single-zero prefix, then the password text, then the
		// encoded payload, hashed by Hex.hash; "00" is prepended to the hash before
		// AddressParser.decode turns it back into bytes.
		String str = AddressParser.encode(prefix) + new String(passwordChars)
				+ AddressParser.encode(payload);

		str = "00" + Hex.hash(str);
		Message msg = new Message(true, 1, new int[] { 13, 4 });
		msg.addField(new FieldValue(AuthKeys.TOKEN, AddressParser.decode(str)));
		msg.addField(new FieldValue(AuthKeys.PAYLOAD, payload));
		msg.addField(new FieldValue(AuthKeys.USERNAME, username));
		// This field's key is built directly from a raw key id instead of a ValueKey constant.
		msg.addField(new FieldValue(new ValueKey.KeyId(150994951), Integer
				.valueOf(12)));
		return msg;
	}

	public static Message createEmpty() {
		// Although named empty, it carries FLAGGED, ID, IDS and EXTRA_IDS fields, so isEmpty
		// returns false for it.
		return new Message(true, 4, new int[] {
				13, 4 }, new int[] { 0x00000000, 0x0000000b });
	}

	/**
	 * Set by assignSequence on send, or by parseFields when a received U32 field has one of two
	 * specific type words.
	 */
	private int sequence = 0;

	public static boolean usesAltFormat() {
		return protocolVersion == 6 || protocolVersion == 5;
	}

	/**
	 * FLAGGED is set before the sequence is taken, and assignSequence also stores the number in
	 * the SEQUENCE field so it is written on the next serialization.
	 */
	public void markComplete() {
		setBoolean(ValueKey.FLAGGED, true);
		assignSequence();
	}

	public boolean isError() {
		// findField consults the parent too, so an error code or text inherited from the parent
		// also makes this report an error.
		return !findField(ValueKey.ERROR_CODE).isNull() || !findField(ValueKey.MESSAGE_TEXT).isNull();
	}

	public boolean isFlagged() {
		FieldValue flag = findField(ValueKey.FLAGGED);
		return !flag.isNull() && flag.getBoolean();
	}

	public byte[] serialize() {
		return serialize(false);
	}

	public byte[] serialize(boolean allowBrief) {
		return serialize(allowBrief, true);
	}

	/**
	 * Format 2 returns rawData exactly as received, including the 20-byte header that getRawData
	 * strips. Under the alt format both arguments are ignored: serializeRaw always takes a new
	 * sequence and never frames.
	 */
	public byte[] serialize(boolean allowBrief, boolean withHeader) {
		if (format == 2)
			return rawData;
		if (usesAltFormat()) {
			return serializeRaw();
		}
		return serializeBody(allowBrief, withHeader);
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * Each typed getter first checks the key's declared type, so a present field under a key of
	 * another type still yields defValue; the value comes through findField, so a parent's field
	 * counts.
	 */
	public int getIntOr(ValueKey key, int defValue) {
		if (key.isInt()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getInt();
			}
		}
		return defValue;
	}

	public int[] getIntArrayOr(ValueKey key, int[] defValue) {
		return getIntArrayValueOr(key, defValue);
	}

	public long getLongValueOr(ValueKey key, long defValue) {
		if (key.isLong()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getLong();
			}
		}
		return defValue;
	}

	public Message getMessageOr(ValueKey key, Message defValue) {
		if (key.isMessage()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getMessage();
			}
		}
		return defValue;
	}

	public boolean getBooleanValueOr(ValueKey key, boolean defValue) {
		if (key.isBoolean()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getBoolean();
			}
		}
		return defValue;
	}

	public String getStringValueOr(ValueKey key, String defValue) {
		if (key.isString()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getString();
			}
		}
		return defValue;
	}

	public byte[] getBytesValueOr(ValueKey key, byte[] defValue) {
		if (key.isBytes() || key.isFixedBytes()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getBytes();
			}
		}
		return defValue;
	}

	public Message[] getMessagesOr(ValueKey key, Message[] defValue) {
		if (key.isMessageArray()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getMessages();
			}
		}
		return defValue;
	}

	public int[] getIntArrayValueOr(ValueKey key, int[] defValue) {
		if (key.isIntArray()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getIntArray();
			}
		}
		return defValue;
	}

	/**
	 * Unlike the other getters this one does not check the key's type before reading.
	 */
	public long[] getLongArrayOr(ValueKey key, long[] defValue) {
		FieldValue fv = findField(key);
		if (fv.isNull())
			return defValue;
		return fv.getLongArray();

	}

	public Vector getVectorOr(ValueKey key, Vector defValue) {
		if (key.isVector() || key.isFixedVector()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getVector();
			}
		}
		return defValue;
	}

	public String[] getStringArrayOr(ValueKey key, String[] defValue) {
		if (key.isStringArray()) {
			FieldValue fv = findField(key);
			if (!fv.isNull()) {
				return fv.getStringArray();
			}
		}
		return defValue;
	}

	public int[] getIntArray() {
		// Reads the IDS field that the constructors and setIntArray write.
		return findField(ValueKey.IDS).getIntArray();
	}

	public int getCountValue() {
		// Reads the ID field, the id passed to the constructors.
		FieldValue fv = findField(ValueKey.ID);
		return fv.getInt();
	}

	public boolean isEmpty() {
		// True for a null packet, and also for a packet whose start marker was not found, since
		// that leaves no fields.
		return invalid || fields.size() < 1;
	}

	public int getResultCode() {
		FieldValue fv = findField(ValueKey.RESULT_CODE);
		if (fv.isNull()) {
			// -1 stands for no result code, the same sentinel setStatusCode uses to remove the
			// field.
			return -1;
		}
		return fv.getInt();
	}

	/**
	 * Prefers explicit MESSAGE_TEXT, then a text looked up from ERROR_CODE through
	 * Strings.forErrorCode, else an empty string.
	 */
	public String getMessageText() {
		if (!findField(ValueKey.MESSAGE_TEXT).isNull()) {
			return (String) findField(ValueKey.MESSAGE_TEXT).getObject();
		}
		if (!findField(ValueKey.ERROR_CODE).isNull()) {
			return Strings.forErrorCode(findField(ValueKey.ERROR_CODE).getInt());
		}
		return "";
	}

	/**
	 * These wrappers forward to the typed getters and share their key-type checks and parent
	 * fallback.
	 */
	public Boolean getBooleanOr(ValueKey key, boolean defValue) {
		return getBooleanValueOr(key, defValue);
	}

	public Integer getIntegerOr(ValueKey key, Integer defValue) {
		// defValue is unboxed for the call, so passing null throws NullPointerException; the same
		// applies to getLongOr.
		return getIntOr(key, defValue);
	}

	public String getStringOr(ValueKey key, String defValue) {
		return getStringValueOr(key, defValue);
	}

	public Long getLongOr(ValueKey key, Long defValue) {
		return getLongValueOr(key, defValue);
	}

	public long[] getLongArray(ValueKey key, long[] defValue) {
		return getLongArrayOr(key, defValue);
	}

	public Vector getVector(ValueKey key, Vector defValue) {
		return getVectorOr(key, defValue);
	}

	public String[] getStringArray(ValueKey key, String[] defValue) {
		return getStringArrayOr(key, defValue);
	}

	public Boolean hasField(ValueKey key) {
		return !findField(key).isNull();
	}

	public Message getChildOr(ValueKey key, Message defValue) {
		return getMessageOr(key, defValue);
	}

	public int getErrorCode() {
		FieldValue fv = findField(ValueKey.ERROR_CODE);
		// 0 means no error code, including when no parent supplies one.
		return fv.isNull() ? 0 : fv.getInt();
	}

	/**
	 * The source's FieldValue objects are put in directly, not copied; a field with an existing
	 * key id replaces the local one, and none-keyed fields are dropped by addField.
	 */
	public void copyFrom(Message source) {
		for (int i = 0; i < source.fields.size(); i++) {
			addField((FieldValue) source.fields.valueAt(i));
		}
	}

	public void applySession(MessageKey info) {
		if (info == null) {
			return;
		}
		// A null tag becomes -1, which removes RESULT_CODE; the session's message becomes the
		// parent, or the parent is removed when it is null or has no fields.
		setStatusCode(info.getTag() == null ? -1 : info.getTag());
		setParent(info.getMessage());
	}

	public MessageKey toSession() {
		return MessageKey.Companion.keyOf(this);
	}

	public void addAll(List<FieldValue> list) {
		for (FieldValue val : list) {
			addField(val);
		}
	}

	public boolean has(ValueKey key) { return hasField(key); }

	public String getError() { return getMessageText(); }

	public Message[] getMessages(ValueKey key, Message[] defValue) {
		return getMessagesOr(key, defValue);
	}

	public void setIntArray(int[] values) {
		setField(ValueKey.IDS, values);
	}

	public void setIfAbsent(ValueKey key, Message children, Object defaultValue) {
		// The field comes from children through findField, so a value inherited from children's
		// parent also counts as present.
		FieldValue fv = children.findField(key);
		if (fv.isNull()) {
			setField(key, defaultValue);
		} else {
			addField(fv);
		}
	}

	public Message getParent() {
		FieldValue fv = findField(ValueKey.PARENT);
		return fv.isNull() ? null : fv.getMessage();
	}

	public void setParent(Message value) {
		// A parent with no fields is not stored, and the PARENT entry is removed so lookups stop
		// falling back to an earlier parent.
		if ((value != null) && (value.fields.size() > 0)) {
			setField(ValueKey.PARENT, value);
		} else {
			removeField(ValueKey.PARENT);
		}
	}

	public Message[] getChildren() {
		FieldValue fv = findField(ValueKey.CHILDREN);
		// The stored object is cast to Message[]; a missing field gives a new empty array, never
		// null.
		return fv.isNull() ? new Message[0] : (Message[]) fv.getObject();
	}

	public Message addField(FieldValue data) {
		// Fields are keyed by key id, so a later field with the same id replaces the earlier one;
		// fields with a none key are dropped.
		if (!data.getKey().isNone())
			fields.put(data.getKey().getId(), data);
		return this;
	}

	public Message setField(ValueKey key, Object value) {
		FieldValue fv = new FieldValue(key, value);
		// Unlike addField this does not skip none keys and always replaces any field with the same
		// key id.
		fields.put(key.getId(), fv);
		return this;
	}

	public Message setBoolean(ValueKey key, boolean value) {
		FieldValue fv = new FieldValue(key, Boolean.valueOf(value));
		// The boolean is also stored in the field's flags; parseFields rebuilds BOOL values from
		// FieldValue.isBoolean and reads no value bytes for them.
		fv.setFlags(value ? 1 : 0);
		fields.put(key.getId(), fv);
		return this;
	}

	public void setStatusCode(int statusCode) {
		if (statusCode != -1) {
			setField(ValueKey.RESULT_CODE, statusCode);
		} else {
			removeField(ValueKey.RESULT_CODE);
		}
	}

	public void removeField(ValueKey key) {
		// Only the local field is removed; a parent's field with the same key still shows through
		// findField.
		fields.remove(key.getId());
	}

	public void setId(int id) {
		setField(ValueKey.ID, id);
	}

	public void setMode(int mode) {
		setField(ValueKey.MODE, mode);
	}

	public void setIfNotNull(ValueKey key, Object value) {
		if (value != null) {
			setField(key, value);
		}
	}

	/**
	 * SparseArray iterates in ascending key order, so serializeBody writes fields ordered by key
	 * id, not by insertion.
	 */
	private SparseArray<FieldValue> fields;
	/**
	 * The exact bytes given to the byte-array constructor; only format 2 reads them back.
	 */
	private byte[] rawData;
	private boolean invalid = false;
	/**
	 * Taken from byte 1 of a received packet with header, else 1; 2 keeps the packet unparsed, 6
	 * suppresses the start marker in serializeBody, and frame receives it as the message type.
	 */
	public byte format = 1;

	public SparseArray<FieldValue> getFields() {
		return fields;
	}

	public byte[] getRawData() {
		if (format == 2) {
			if (rawData == null)
				return new byte[0];
			// Skips the 20-byte header laid out by buildRawHeader, so a format-2 packet shorter
			// than 20 bytes makes copyOfRange throw.
			return Arrays.copyOfRange(rawData, 20, rawData.length);
		}
		return new byte[0];
	}

	public Message setFlags(int flags) {
		if (flags == 0) {
			removeField(ValueKey.FLAGS);
		} else {
			setField(ValueKey.FLAGS, flags);
		}
		return this;
	}

	public FieldValue findField(ValueKey key) {
		FieldValue data;
		data = getFieldById(key.getId());

		// && binds tighter than ||, so the PARENT exclusion only applies to a present-but-null
		// field; excluding PARENT keeps getParent from looking up its own key recursively.
		if (data == null || data.isNull() && key != ValueKey.PARENT) {
			Message parent = getParent();
			if (parent != null) {
				data = parent.getFieldById(key.getId());
			}
		}
		return data;
	}

	public byte[] getByteArrayOrDefault(ValueKey key, byte[] defValue) {
		return getBytesValueOr(key, defValue);
	}

	public byte[] getBytes(ValueKey key, byte[] defValue) {
		return getBytesValueOr(key, defValue);
	}

	/**
	 * Process-wide counter: each assignSequence takes the current value and advances it by one, so
	 * the first message gets 1.
	 */
	public static int nextSequence = 1;

	public Message() {
		fields = new SparseArray();
	}

	public Message(int id, int[] requestIds) {
		// Always flagged, with EXTRA_IDS {0, 0} added after the three-argument setup.
		this(true, id, requestIds, new int[] { 0x0, 0x0 });
	}

	public Message(boolean usePriority, int id, int[] requestIds) {
		fields = new SparseArray();
		setField(ValueKey.IDS, requestIds);
		if (usePriority) {
			setBoolean(ValueKey.FLAGGED, true);
		}
		// An id of -1 means no ID field is stored.
		if (id != -1)
			setField(ValueKey.ID, id);
	}

	public Message(boolean usePriority, int id, int[] requestIds,
			int[] extraIds) {
		this(usePriority, id, requestIds);

		setField(ValueKey.EXTRA_IDS, extraIds);
	}

	public Message(byte[] rawMessage) {
		this(rawMessage, true);
	}

	void assignSequence() {
		sequence = nextSequence;
		nextSequence++;
		setField(ValueKey.SEQUENCE, sequence);
	}

	/**
	 * withHeader is false for nested messages, which are then parsed as format 1 whatever their
	 * second byte is.
	 */
	public Message(byte[] rawMessage, boolean withHeader) {
		fields = new SparseArray();
		rawData = rawMessage;
		if (rawMessage != null) {
			if (rawMessage.length > 1 && withHeader) {
				format = rawMessage[1];
			} else {
				format = 1;
			}
			int fieldsOffset = 0;
			if (format == 2) {

				return;
			}
			if (protocolVersion != 6) {
				boolean foundMarker = false;
				for (int i = 0; i < rawMessage.length - 1; i++) {
					// 12877 is 77 + 50 * 256, the little-endian pair of the bytes 77, 50 that
					// serializeBody writes as its start marker.
					int marker = (rawMessage[i] + (rawMessage[(i + 1)] << 8));

					if (marker == 12877) {
						foundMarker = true;
						// The offset points at the marker's second byte; parseFields reads from
						// offset + 1 throughout, treating offset as the last consumed byte.
						fieldsOffset = ++i;
						break;
					}
				}
				if (!foundMarker) {
					// Parsing is skipped, so the message has no fields and isEmpty returns true,
					// though invalid stays false.
					Log.e("umsg", "invalid message, " + rawMessage.length
							+ " bytes");
					return;
				}
			} else {
				if (rawMessage.length >= 2
						&& (rawMessage[0] + (rawMessage[1] << 8)) == 12877) {
					// Without a leading marker the offset stays 0, and parsing still starts
					// reading at byte 1.
					fieldsOffset = 1;
				}
			}

			parseFields(rawMessage, fieldsOffset);
		} else {
			Log.w("MSG", "packet was null");
			invalid = true;
		}
	}

	/**
	 * Assembles bytes lowest first, e.g. 01 02 00 00 with length 4 gives 0x0201 = 513.
	 */
	private long readLittleEndian(byte[] message, int offset, int length) {
		long val = 0L;
		for (int i = 0; i < length; i++) {
			long b = message[offset] & 0xff;
			val |= b << i * 8;
			offset++;
		}
		return val;
	}

	private static int available(byte[] message, int offset, int length) {
		// Clamps a declared length to the bytes after offset, which is the last consumed byte:
		// array length 10, offset 5, request 8 gives min(8, 4) = 4.
		return Math.max(0, Math.min(length, message.length - offset - 1));
	}

	// Each field starts with a 4-byte little-endian type; the value layout depends on that type
	private void parseFields(byte[] rawMessage, int offset) {
		int dataLength = rawMessage.length;
		while (true) {
			int type;
			FieldValue fd;
			try {
				// Parsing ends when fewer than four bytes follow the offset or when a type word of
				// 0 is read.
				if ((offset >= rawMessage.length - 4)
						|| (offset >= rawMessage.length - 4)) {
					return;
				}
				type = (int) readLittleEndian(rawMessage, offset + 1, 4);
				if (type == 0) {
					return;
				}
				offset += 4;
				// The switch dispatches on fd.getType(); for scalars, fd.isBoolean() selects a
				// one-byte length or value instead of the two-byte form.
				fd = new FieldValue(type);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}
			Object value = null;
			try {
				switch (fd.getType()) {
				case ValueKey.ARRAY | ValueKey.BOOL:
					// Two-byte little-endian count: low byte at offset + 1, high at offset + 2,
					// leaving offset on the high byte; 03 00 means 3 elements of one byte each,
					// where positive means true.
					int arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					boolean[] array = new boolean[arrayLength];
					value = array;
					for (int i = 0; i < arrayLength; i++) {
						array[i] = false;
						if (rawMessage[(++offset)] > 0) {
							array[i] = true;
						}
					}
					break;
				case ValueKey.ARRAY | ValueKey.MESSAGE:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					Message[] msgs = new Message[arrayLength];
					value = msgs;
					for (int i = 0; i < arrayLength; i++) {
						int len = rawMessage[(offset + 1)] & 0xFF;
						if (dataLength > offset + 1) {
							offset += 2;
							int mLength = rawMessage[offset] & 0xFF;
							len += (mLength << 8);
							if (len < 0) {
								len &= 255;
							}
							len = available(rawMessage, offset, len);
							byte[] fieldData = new byte[len];
							for (int c = 0; c < len; c++) {
								if (offset < dataLength) {
									fieldData[c] = (byte) (rawMessage[(++offset)] & 0xFF);
								}
							}
							// Each element has a two-byte length prefix clamped by available, and
							// is parsed without header as format 1, so it must carry its own start
							// marker.
							msgs[i] = new Message(fieldData, false);
						} else {
							offset++;
						}
					}
					break;
				case ValueKey.ARRAY | ValueKey.RAW:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					Vector vec = new Vector();
					value = vec;
					for (int i = 0; i < arrayLength; i++) {
						int len = rawMessage[(offset + 1)] & 0xFF;
						offset += 2;
						len |= (rawMessage[offset] & 0xFF) << 8;
						len &= 0xFFFF;
						if (len < 0) {
							return;
						}
						byte[] fieldData = new byte[len];
						if (len < 0) {
							return;
						}
						for (int c = 0; c < len; c++) {
							fieldData[c] = rawMessage[(++offset)];
						}
						vec.add(fieldData);
					}
					break;
				case ValueKey.BOOL:
					// BOOL fields carry no value bytes; the value comes from the type word through
					// isBoolean.
					value = Boolean.valueOf(fd.isBoolean());
					break;
				case ValueKey.U32:
					int intValue;
					if (!fd.isBoolean()) {
						intValue = (int) readLittleEndian(rawMessage, offset + 1, 4);
						offset += 4;
					} else {
						intValue = rawMessage[(offset + 1)] & 0xFF;
						offset++;
					}
					value = Integer.valueOf(intValue);
					// Two specific type words also set this message's sequence from the value
					// read.
					if ((type == 150929414) || (type == 167706630)) {
						sequence = intValue;
					}
					break;
				case ValueKey.U64:
					value = Long.valueOf(readLittleEndian(rawMessage,
							offset + 1, 8));
					offset += 8;
					break;
				case ValueKey.FIXED16:
					byte[] id = new byte[16];
					value = id;
					for (int i = 0; i < 16; i++) {
						id[i] = rawMessage[(++offset)];
					}
					break;
				case ValueKey.RAW:
					if (!fd.isBoolean()) {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset += 2;
						arrayLength |= (rawMessage[offset] & 0xFF) << 8;
						arrayLength &= 0xFFFF;
					} else {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset++;
					}
					if (arrayLength < 0) {
						return;
					}
					byte[] newValue = new byte[arrayLength];
					value = newValue;
					for (int b = 0; b < arrayLength; b++) {
						newValue[b] = rawMessage[(++offset)];
					}
					break;
				case ValueKey.MESSAGE:
					if (!fd.isBoolean()) {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset += 2;
						arrayLength |= (rawMessage[offset] & 0xFF) << 8;
						arrayLength &= 0xFFFF;
					} else {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset++;
					}
					// When no bytes follow the length, value stays null and the field is stored
					// with a null value.
					if ((int) (dataLength) > offset) {
						arrayLength = available(rawMessage, offset, arrayLength);
						byte[] bArray = new byte[arrayLength];
						for (int i = 0; i < arrayLength; i++) {
							if (offset < dataLength) {
								bArray[i] = (byte) (rawMessage[(++offset)] & 0xFF);
							}
						}
						value = new Message(bArray, false);
					}
					break;
				case ValueKey.STRING:
					if (!fd.isBoolean()) {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset += 2;
						arrayLength |= (rawMessage[offset] & 0xFF) << 8;
						arrayLength &= 0xFFFF;
					} else {
						arrayLength = rawMessage[(offset + 1)] & 0xFF;
						offset++;
					}
					arrayLength = available(rawMessage, offset, arrayLength);
					byte[] stringData = new byte[arrayLength];
					for (int b = 0; (b < arrayLength)
							&& (offset < rawMessage.length - 1); b++) {
						stringData[b] = (byte) (rawMessage[(++offset)] & 0xFF);
					}
					try {
						// Decoded with ActivityUtils.CHARSET; if that charset is unsupported the
						// value stays null.
						value = new String(stringData,
								ActivityUtils.CHARSET);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case ValueKey.ARRAY | ValueKey.STRING:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					String[] strings = new String[arrayLength];
					value = strings;
					for (int i = 0; i < arrayLength; i++) {
						int len = rawMessage[(offset + 1)] & 0xFF;
						offset += 2;
						len |= (rawMessage[offset] & 0xFF) << 8;
						len &= 0xFFFF;
						byte[] elementData = new byte[len];
						for (int b = 0; b < len; b++) {
							elementData[b] = rawMessage[(++offset)];
						}
						try {
							strings[i] = new String(elementData,
									ActivityUtils.CHARSET);
						} catch (UnsupportedEncodingException e) {
							strings[i] = new String(elementData);
							e.printStackTrace();
						}
					}
					break;
				case ValueKey.ARRAY | ValueKey.U64:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					long[] longArray = new long[arrayLength];
					value = longArray;
					for (int i = 0; i < arrayLength; i++) {
						longArray[i] = readLittleEndian(rawMessage, offset + 1,
								8);
						offset += 8;
					}
					break;
				case ValueKey.ARRAY | ValueKey.FIXED16:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					Vector vector = new Vector();
					value = vector;
					for (int i = 0; i < arrayLength; i++) {
						byte[] data = new byte[16];
						for (int b = 0; b < 16; b++) {
							data[b] = rawMessage[(++offset)];
						}
						vector.add(data);
					}
					break;
				case ValueKey.ARRAY | ValueKey.U32:
					arrayLength = rawMessage[(offset + 1)] & 0xFF;
					offset += 2;
					arrayLength |= (rawMessage[offset] & 0xFF) << 8;
					arrayLength &= 0xFFFF;
					int[] intArray = new int[arrayLength];
					value = intArray;
					for (int i = 0; i < arrayLength; i++) {
						intArray[i] = (int) readLittleEndian(rawMessage,
								offset + 1, 4);
						offset += 4;
					}
					break;
				default:
					// Unknown types store Integer 1 and consume no value bytes, so the next type
					// word is read right after this one.
					value = Integer.valueOf(1);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}

			try {
				fd.setValue(value);
				addField(fd);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}

		}
	}

	public byte[] serializeBody(boolean canBeShort, boolean withHeader) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(1500);
		if (!canBeShort) {
			// The sequence is taken before the fields are written, so the new SEQUENCE field is
			// part of this output.
			assignSequence();
		}
		if (format != 6) {
			// The bytes 77, 50 form the start marker that the byte-array constructor searches for.
			bytes.write(77);
			bytes.write(50);
		}
		for (int i = 0; i < fields.size(); i++) {
			FieldValue data = (FieldValue) fields.valueAt(i);
			try {
				// Fields with key id -1 are skipped, and a NullPointerException while encoding a
				// field drops just that field.
				if (data.getKey().getId() != -1) {
					byte[] bData = data.toBytes();
					bytes.write(bData);
				}
			} catch (NullPointerException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (withHeader) {
			return frame(bytes.toByteArray(), canBeShort, format);
		}
		return bytes.toByteArray();
	}

	public byte[] serializeRaw() {
		return serializeBody(false, false);
	}

	// Prefixes a header and inserts a two-byte marker at every 257th position
	public static byte[] frame(byte[] components, boolean canBeShort,
			byte msgType) {
		// For 600 data bytes, type 1, long form: header {255, 1, 0x02, 0x58}; paddedLength 602
		// gives markersNeeded 2 and remainder 92, so 255, -1 is inserted at 257 and 92, -1 at 514.
		int headerLength = 2;
		int dataLength = components.length;
		int paddedLength = dataLength + headerLength;

		byte[] header = null;
		int lastPosOffset = 0;
		int markersNeeded = paddedLength / 255;
		int remainder = paddedLength % 255;

		// Type 0 has no header, and the final marker value is lowered by 4; the short form puts
		// only the data length's low byte and a zero in front.
		if (msgType == 0) {
			header = new byte[0];
			lastPosOffset = -4;
		} else if (canBeShort) {
			header = new byte[] { (byte) dataLength, 0 };
		} else {
			int packSize = dataLength + headerLength;
			if (packSize > 255) {
				packSize = 255;
			}
			header = new byte[] { (byte) packSize, msgType,
					(byte) ((dataLength & 0xFF00) >> 8),
					(byte) (dataLength & 0xFF) };
		}
		byte[] message = AddressParser.concat(header, components);

		// Positions are m * 257 in the already-expanded array, so each marker follows the previous
		// one by 255 bytes plus its own two.
		for (int m = 1; m < markersNeeded; m++) {
			int pos = m * 256 + m;
			message = insertMarker(message, pos, (byte) 255);
		}
		if ((remainder > 0) && (markersNeeded > 0)) {
			int pos = markersNeeded * 256 + markersNeeded;
			byte val = (byte) (remainder + lastPosOffset);
			message = insertMarker(message, pos, val);
		}
		return message;
	}

	public static byte[] insertMarker(byte[] message, int pos, byte value) {
		byte[] newMessage = new byte[message.length + 2];
		// The marker is inserted only when pos lies inside the message; at or past the end the
		// original array is returned unchanged.
		if (pos + 2 < newMessage.length) {
			System.arraycopy(message, 0, newMessage, 0, pos);
			newMessage[pos] = value;
			newMessage[(pos + 1)] = -1;
			System.arraycopy(message, pos, newMessage, pos + 2, message.length
					- pos);
			return newMessage;
		}
		return message;
	}

	// Removes the two-byte markers that frame() inserts
	public static byte[] stripMarkers(byte[] message, int splitBytes,
			boolean hasHeaders) {

		if (message.length < 2) {
			return message;
		}
		// Example: 600 bytes, splitBytes 2, with headers gives packetCount 2 and a 594-byte
		// target.
		int packetCount = (message.length - 1) / 257;
		byte[] target = new byte[message.length - packetCount * 2
				- splitBytes - 2 + (hasHeaders ? 2 : 0)];
		int targetIndex = hasHeaders ? 2 : 0;
		boolean isFirstPartOfPacket = true;
		if (hasHeaders) {
			target[0] = message[0];
			target[1] = message[1];
		}
		// Copying begins after the two header bytes plus splitBytes and skips two bytes after each
		// chunk; with splitBytes 2 the skipped pairs at 257 and 514 match frame's markers after a
		// 4-byte header.
		for (int messageIndex = splitBytes + 2; messageIndex < message.length;) {

			int packetSize = message.length - messageIndex;

			// the first chunk's 255 bytes count from its header, so splitBytes fewer are left
			int chunkSize = isFirstPartOfPacket ? 255 - splitBytes : 255;
			if (packetSize > chunkSize) {
				packetSize = chunkSize;
			}
			isFirstPartOfPacket = false;
			System.arraycopy(message, messageIndex, target, targetIndex,
					packetSize);
			targetIndex += packetSize;

			messageIndex += packetSize + 2;
		}
		return target;
	}

	/**
	 * Walks the parent chain recursively and never returns null: a missing field gives
	 * FieldValue.empty(), and PARENT itself is never inherited.
	 */
	public FieldValue getFieldById(int key) {
		FieldValue field = (FieldValue) fields.get(key);
		if (field != null) {
			return field;
		} else if (key != ValueKey.PARENT.getId()) {
			Message parent = getParent();
			if (parent != null) {
				return parent.getFieldById(key);

			}
		}
		return FieldValue.empty();
	}

	@Override
	public String toString() {
		// The result code is -1 when absent and may come from the parent.
		return fields.size() + " fields, " + getResultCode();
	}
}
