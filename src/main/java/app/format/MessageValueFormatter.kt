/*
 * Turns typed values held in a Message into display strings, with one companion function per
 * display style. Each function takes the FormField that describes the value (its key, extra keys
 * such as maskId, highId or portId, its scale, flags and child fields) and the Message to read
 * from. Most values are read with a default (0, an empty array or an empty string), so an absent
 * value formats like that default unless hasField is checked first. Composite styles recurse
 * through the child fields' formatValue. A few styles use the shared connection from
 * ConnectionService to get store rows, uptime or status text. Shared helpers such as
 * decimalFormat, hexDigits, ipBytesToString and macToString live in the companion and keep no
 * per-call state.
 */
package app.format

import android.util.SparseArray
import androidx.core.util.keyIterator
import androidx.core.util.putAll
import app.constants.AttributeKey
import app.constants.ValueKey
import app.form.FormField
import app.packet.Message
import com.garlevan.android.tikapp.services.ConnectionService
import config.ConfigBuilder
import net.AddressParser
import net.HumanFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.Vector
import kotlin.math.floor

/**
 * Holds no instance members, so callers use every formatter through the companion as
 * MessageValueFormatter.formatX(field, msg) without creating an instance.
 */
abstract class MessageValueFormatter {
    companion object {
        /**
         * Used by formatDecimal. It keeps at most one fractional digit and separates groups of
         * three with a space, so 1234567 formats as "1 234 567". The decimal mark still comes from
         * the default locale's symbols.
         */
        private val decimalFormat: DecimalFormat =
            DecimalFormat("###,###,###,###.#").apply {
                val syms =
                    decimalFormatSymbols // Note getting syms returns a copy, and then setting again...
                syms.groupingSeparator = ' ';
                // The space separator only takes effect once the changed copy is assigned back.
                decimalFormatSymbols = syms;
            }

        /**
         * Also true for an empty array, because all() holds for no elements; formatMac checks
         * isMacLength first, so the empty case never reaches this test there.
         */
        private fun ByteArray.isAllZero(): Boolean {
            return allBytesEqual(0)
        }

        /**
         * Six bytes is the only length that macToString turns into text.
         */
        private fun ByteArray.isMacLength(): Boolean {
            return this.size == 6
        }

        private fun ByteArray.allBytesEqual(second:Byte) =
            this.all { it == second }

        /**
         * Resolves an integer id to a name by scanning the rows of the store at field.path for the
         * first one whose resultCode equals the value. Returns "unknown" when there is no store
         * manager or when no row matches. The scan is linear in the number of rows.
         */
        fun lookupEnumName(field: FormField, msg: Message): String {
            var value = "unknown"
            val conn = ConnectionService.getConnection()
            val sm = conn.storeManager ?: return value
            val st = sm.getStore(field.path)
            val cmap = st.cmap
            val msgs = st.messageList()

            // An absent value reads as 0, so it matches a row whose resultCode is 0.
            val id = msg.getIntegerOr(field.id, 0)
            for (lItem in msgs) {
                if (lItem.resultCode == id) {
                    // Only the matched row is built into a ListItem, with the store's cmap
                    // supplying its field layout.
                    val root = ListItem.fromMessage(lItem, cmap, false)
                    value = root.getName()
                    break;
                }
            }
            return value
        }

        /**
         * Example: value 40, min 10 and max 90 give "40% (Min: 10%, Max: 90%)". Absent parts show
         * as 0%.
         */
        fun formatPercentRange(field: FormField, msg: Message): String {
            val minVal = msg.getIntegerOr(field.id, 0)
            val minVal2 = msg.getIntegerOr(field.minId, 0)
            val maxVal = msg.getIntegerOr(field.maxId, 0)
            return "$minVal% (Min: $minVal2%, Max: $maxVal%)"
        }

        /**
         * An optional field whose value equals optVal shows blank. Otherwise integer division by
         * scale truncates toward zero: 2500 with scale 1000 gives "2", and -1500 gives "-1". A
         * scale of 0 throws ArithmeticException.
         */
        fun formatScaled(field: FormField, msg: Message): String {
            return if (field.isOpt && msg.getIntegerOr(field.id, 0) == field.optVal) {
                ""
            } else {
                (msg.getIntegerOr(field.id, 0)!! / field.scale).toString()
            }
        }

        /**
         * Pairs freqs[i] with vals[i] as one "freq: value" line each, including a trailing
         * newline. The loop runs over freqs, so extra entries in vals are dropped and a freq with
         * no value is skipped. Example: freqs [2412, 2437] and vals [5, 7] give "2412: 5\n2437:
         * 7\n".
         */
        fun formatFrequencyTable(field: FormField, msg: Message): String {
            val freqs = msg.getIntArrayOr(field.freqId, intArrayOf())
            val sigs = msg.getIntArrayOr(field.sigId, intArrayOf())
            val vals = msg.getIntArrayOr(field.valueId, intArrayOf())
            var value = ""
            for (i in freqs.indices) {
                val freq = freqs.getOrNull(i) ?: continue
                val theVal = vals.getOrNull(i) ?: continue
                value += freq.toString() + ": " + theVal + "\n"
            }
            return value
        }

        /**
         * Shows "low..high" only when highId is present and differs from the low value. Otherwise
         * only the low value is shown, so 5 with a high of 5, or with no high at all, gives "5".
         */
        fun formatRange(field: FormField, msg: Message): String {
            val left = msg.getIntegerOr(field.id, 0)
            val right = msg.getIntegerOr(field.highId, 0)
            return if (left != right && msg.hasField(field.highId)) {
                "${left}..${right}"
            } else {
                left.toString()
            }
        }

        /**
         * No presence checks are made; absent parts read as 0, so an empty message shows "0/0".
         */
        fun formatSlashPair(field: FormField, msg: Message): String {
            val value = msg.getIntegerOr(field.id, 0)
            val max = msg.getIntegerOr(field.maxId, 0)
            return "${value}/${max}"
        }

        /**
         * A label from the value holder takes priority. Failing that, 0 shows blank and any other
         * value is divided by scale (integer division) before it goes to clockToString.
         */
        fun formatTime(field: FormField, msg: Message): String {
            val value = msg.getIntegerOr(field.id, 0)
            if (field.hasValueHolder) {
                val label = field.valueHolder?.labelOf(value)
                if (label != null) return label
            }
            return when {
                value == 0 -> ""
                else -> AddressParser.clockToString(value!! / field.scale)
            }
        }

        fun formatIpAddress(field: FormField, msg: Message): String {
            val ipInt = msg.getIntegerOr(field.id, 0)
            val value: String
            if (field.isOpt && ipInt == 0) {
                value = ""
            } else if (field.isZeroInvalid && ipInt == 0) {
                value = "0.0.0.0"
            } else {
                value = AddressParser.intToIp(ipInt!!)
            }
            return value
        }

        /**
         * Appends the port from portId after a colon. A zero address blanks the whole string when
         * either flag is set, so the port is not shown then.
         */
        fun formatIpWithPort(field: FormField, msg: Message): String {
            val ip = msg.getIntegerOr(field.id, 0)
            return when {
                (field.isOpt || field.isZeroInvalid) && ip == 0 -> ""
                else -> AddressParser.intToIp(ip!!) + ":" + msg.getIntegerOr(field.portId, 0)
            }
        }

        /**
         * An empty byte value shows blank unless isZeroInvalid is set; in that case the empty
         * array still goes through ipBytesToString.
         */
        fun formatIpField(field: FormField, msg: Message): String {
            val ipval = msg.getByteArrayOrDefault(field.id, byteArrayOf())
            return if (ipval.isEmpty() && !field.isZeroInvalid) {
                ""
            } else {
                ipBytesToString(ipval, field.isAllowIpv4)
            }
        }

        /**
         * Treats the bytes as an IPv4-mapped IPv6 address when allowIpv4 is set and the layout
         * matches, and then shows the last four bytes as IPv4. Any other input, short arrays
         * included, is passed whole to ipv6ToHex.
         */
        fun ipBytesToString(ipval: ByteArray, allowIpv4: Boolean): String {
            var value: String
            // Starts false for arrays under ten bytes, so the loop below breaks at once and never
            // indexes past the end.
            var leadZeros = ipval.size >= 10
            // Stays true only while each of bytes 0..9 is zero; the first non-zero byte ends the
            // loop.
            for (i in 0..9) {
                if (!leadZeros) break
                leadZeros = ipval[i].toInt() == 0
            }
            // The IPv4-mapped form is ten zero bytes, then 0xFF 0xFF, then the four IPv4 bytes. -1
            // is how 0xFF reads as a signed Byte. The index reads are only reached once leadZeros
            // holds and all 16 bytes are there.
            if (allowIpv4 && leadZeros && ipval.size >= 16 && ipval[10].toInt() == -1 && ipval[11].toInt() == -1) {
                // Byte 12 lands in the lowest eight bits and byte 15 in the highest, so bytes 192,
                // 168, 1, 10 give 0x0A01A8C0. The masks drop the sign bits that toInt carries in
                // from negative bytes.
                val ipv4 =
                    ((ipval[12].toInt() and 0xFF) and 0xFF) or
                            ((ipval[13].toInt() shl 8) and 0xFF00) or
                            ((ipval[14].toInt() shl 16) and 0xFF0000) or
                            ((ipval[15].toInt() shl 24) and 0xFF000000.toInt())
                value = AddressParser.intToIp(ipv4)
            } else {
                value = AddressParser.ipv6ToHex(ipval)
            }
            return value
        }

        /**
         * Widens to Long before multiplying by 1024, so a large kilobyte count does not overflow
         * Int. For example, 3 becomes 3072 bytes.
         */
        fun formatSizeKilobytes(field: FormField, msg: Message): String {
            return AddressParser.humanBytes(msg.getIntegerOr(field.id, 0)!!.toLong() * 1024, false)
        }

        /**
         * Finds the row in the store at field.path whose dst column shows the same text as this
         * message's src value, and returns that row's val column text. Returns "" when there is no
         * store manager, when the dst or val column is missing from the cmap, or when no row
         * matches. Returns "unknown" when the matched row has no val value.
         */
        fun lookupFieldValue(field: FormField, msg: Message): String {
            var value = ""
            val conn = ConnectionService.getConnection()
            val sm = conn.storeManager ?: return value
            val st = sm.getStore(field.path)
            val msgs = st.messageList()
            val cmap = st.cmap
            val dstField = cmap.getField(field.dst)
            val valField = cmap.getField(field.`val`)
            val srcField = cmap.getField(field.src)
            // If the src column is missing, src is null, and then only rows whose dst value or
            // display text is null match.
            val src = srcField?.formatValueWith(msg, cmap)
            if (null == dstField || null == valField) return value
            for (row in msgs) {
                val rel = ListItem.fromMessage(row, cmap, false)
                val dst = rel.getValue(dstField)
                if (dst?.getDisplayText() == src) {
                    val vnode = rel.getValue(valField)
                    value = vnode?.getDisplayText() ?: return "unknown"
                    break
                }
            }
            return value
        }

        /**
         * Any length other than six gives "" with no partial output. Each byte is split into high
         * and low nibbles and mapped through hexDigits, so the bytes 0x00 and 0x1A start the text
         * as "00:1A", in upper case with colons between bytes.
         */
        fun macToString(macBytes: ByteArray): String {
            if (macBytes.size != 6) {
                return ""
            }

            var out: String = ""
            for (i in 0..5) {
                // toInt sign-extends negative bytes; masking with 0xf after the shift keeps only
                // the wanted nibble, so 0xFF still gives F and F.
                var atByte1 = macBytes[i].toInt()
                val low = atByte1 and 0xf
                val high = atByte1 shr 4 and 0xf
                // A colon is added before every byte except the first, because out is empty only
                // at the start.
                if (out.length != 0) out = ("$out:")
                out = out + (hexDigits[high])
                out = out + (hexDigits[low])
            }
            return out
        }

        /**
         * Needs exactly six bytes. For optional fields an all-zero address also shows blank, while
         * a required field shows it as 00:00:00:00:00:00.
         */
        fun formatMac(field:FormField, msg:Message) : String {
            val macBytes = msg.getByteArrayOrDefault(field.id, byteArrayOf())
            return if (macBytes.isMacLength() && (!field.isOpt || !macBytes.isAllZero())) {
                macToString(macBytes)
            } else {
                return ""
            }
        }

        /**
         * Adds the mask after a slash only when it tells something. An all-zero address with an
         * all-zero mask, or any other address with an all-FF mask, shows the address alone. An
         * absent mask reads as an empty array, which passes both all-equal tests, so no mask is
         * shown. A wrong-length address returns macToString's "" at once.
         */
        fun formatMacWithMask(field: FormField, msg: Message): String {
            val macBytes = msg.getByteArrayOrDefault(field.id, byteArrayOf())
            val maskBytes = msg.getByteArrayOrDefault(field.maskId, byteArrayOf())
            var macStr = macToString(macBytes)
            if (macBytes.size != 6) return macStr
            if (macBytes.allBytesEqual(0)) {
                if (maskBytes.allBytesEqual(0)) return macStr
            } else {
                if (maskBytes.allBytesEqual(0xFF.toByte())) return macStr
            }
            // Example: address 00:11:22:00:00:00 with mask FF:FF:FF:00:00:00 gives
            // "00:11:22:00:00:00/FF:FF:FF:00:00:00". A mask of the wrong length leaves the part
            // after the slash empty.
            return "$macStr/${macToString(maskBytes)}"
        }

        /**
         * Each message of the array is formatted by the element field (the first child), one per
         * line.
         */
        fun formatMulti(field: FormField, msg: Message): String {
            // Without a first child there is nothing to format each entry with, so the whole value
            // is blank.
            val child = field.fields.firstOrNull() ?: return ""
            return msg.getMessages(field.id, emptyArray()).joinToString("\n") { child.formatValue(it) }
        }

        /**
         * Reinterprets each Long as unsigned, so -1 prints as 18446744073709551615, and the
         * entries are joined with ", ".
         */
        @OptIn(ExperimentalUnsignedTypes::class)
        fun formatLongList(field: FormField, msg: Message): String {
            val fieldVals: LongArray = msg.getLongArray(field.id, longArrayOf())
            val signedVals = fieldVals.toULongArray()
            return signedVals.joinToString(", ")
        }

        /**
         * Each key in the first child's name map is a bit position. The names whose bit is set in
         * the value are listed one per line, in the map's ascending key order. Example: keys {0:
         * "a", 3: "b"} with value 9 give "a\nb". Keys of 32 or more wrap around, because Int
         * shifts use only the low five bits.
         */
        fun formatSparseFlags(field: FormField, msg: Message): String {
            val flags = msg.getIntegerOr(field.id,0)!!
            val flagMap = field.fields[0].valueHolder?.names
            val found: MutableList<String?> = mutableListOf<String?>()
            if (null != flagMap) {
                val keyIter = flagMap.keyIterator()
                while (keyIter.hasNext()) {
                    val index = keyIter.nextInt()
                    val mask = 1 shl index
                    // Infix and binds tighter than !=, so this tests (flags and mask) != 0.
                    if (flags and mask != 0) {
                        found += flagMap.get(index)
                    }
                }
            }
            return found.joinToString("\n")
        }

        /**
         * Wraps each byte array in a fresh Message under the child's own id, so the child
         * formatter reads it as a single value. The results go one per line.
         */
        fun formatChildrenBytesList(field: FormField, msg: Message): String {
            val found: MutableList<String?> = mutableListOf<String?>()
            val child = field.fields[0]
            val vals = msg.getVector(field.id, Vector<ByteArray>())
            for (byteArr in vals) {
                val modMsg = Message().setField(child.id, byteArr)
                found += child.formatValue(modMsg)
            }
            return found.joinToString("\n")
        }

        /**
         * Uses the same wrapping as formatChildrenBytesList, but for an int array; an empty array
         * gives "".
         */
        fun formatIntChildren(field: FormField, msg: Message): String {
            val found: MutableList<String?> = mutableListOf<String?>()
            val child = field.fields[0]
            val vals = msg.getIntArrayOr(field.id, intArrayOf())
            for (valInt in vals) {
                val modMsg = Message().setField(child.id, valInt)
                found += child.formatValue(modMsg)
            }
            return found.joinToString("\n")
        }

        /**
         * Pairs addresses with masks by index, and an address with no mask entry is passed as its
         * own mask. Entries are separated by newlines, added only after the first entry.
         */
        fun formatByteArrays(field: FormField, msg: Message): String {
            @Suppress("UNCHECKED_CAST")
            val addressVals = msg.getVector(field.id, Vector<ByteArray>()) as Vector<ByteArray>
            @Suppress("UNCHECKED_CAST")
            val maskVals = msg.getVector(field.maskId, Vector<ByteArray>()) as Vector<ByteArray>
            val value = StringBuilder()
            for (i in 0..addressVals.size - 1) {
                if (value.length > 0) {
                    value.append("\n");
                }

                if (i >= maskVals.size) {
                    value.append(AddressParser.macWithMask(addressVals[i], addressVals[i]))
                } else {
                    value.append(AddressParser.macWithMask(addressVals[i], maskVals[i]))
                }
            }

            return value.toString()
        }

        /**
         * Each address pairs with a mask or a range end. The first child's isRange flag chooses
         * range text from rangeToString; otherwise the address gets a slash and maskBits' prefix
         * text, or stays bare when that text is empty. Entries go one per line.
         */
        fun formatIpRanges(field: FormField, msg: Message): String {
            val ipVals = msg.getIntArrayOr(field.id, intArrayOf())
            val children = field.fields
            val child = if (!children.isEmpty()) children[0] else null
            val isRange = child?.isRange == true
            val maskKey = field.maskId
            val found = mutableListOf<String?>()
            if (maskKey.isSet) {
                var i = 0
                // Address and mask values alternate in the same array
                while (i < ipVals.size) {
                    val origVal = ipVals[i];
                    // An odd trailing address reuses itself as the mask.
                    val maskVal = if (ipVals.size > i + 1) ipVals[i + 1] else origVal
                    if (isRange) {
                        found.add(AddressParser.rangeToString(origVal, maskVal))
                    } else {
                        val prefix = AddressParser.maskBits(maskVal)
                        if (0 < prefix.length) {
                            found.add(AddressParser.intToIp(ipVals[i]) + "/" + prefix)
                        } else {
                            found.add(AddressParser.intToIp(ipVals[i]))
                        }
                    }
                    i += 2
                }
            } else {
                // In this branch each address is matched by index to the array under maskKey.
                val maskVals = msg.getIntArrayOr(maskKey, intArrayOf())
                for (i in ipVals.indices) {
                    val origVal = ipVals[i];
                    // A missing mask entry falls back to the address itself, as in the paired
                    // branch.
                    val maskVal = if (maskVals.size > i) maskVals[i] else origVal
                    if (isRange) {
                        found.add(AddressParser.rangeToString(origVal, maskVal))
                    } else {
                        val prefix = AddressParser.maskBits(maskVal)
                        if (0 < prefix.length) {
                            found.add(AddressParser.intToIp(ipVals[i]) + "/" + prefix)
                        } else {
                            found.add(AddressParser.intToIp(ipVals[i]))
                        }
                    }
                }
            }

            return found.joinToString("\n")
        }

        /**
         * With a first child that has a value holder, each id maps to its name, and ids without a
         * name print as unsigned, so -1 shows as 4294967295. Without such a child the raw signed
         * ints are joined. Either way the separator is ", ".
         */
        fun formatEnumList(field: FormField, msg: Message): String {
            val children = field.fields
            val child = if (!children.isEmpty()) children[0] else null
            val isEnum = child?.hasValueHolder == true
            val idVals = msg.getIntArrayOr(field.id, intArrayOf())
            if (isEnum) {
                var found: MutableList<String?> = mutableListOf<String?>()
                val names = child?.valueHolder?.names
                for (iter in idVals) {
                    val name = names?.get(iter)
                    if (null!= name) {
                        found.add(name)
                    } else {
                        found.add(iter.toUInt().toString())
                    }
                }
                return found.joinToString(", ")
            } else {
                return idVals.joinToString(", ")
            }
        }

        /**
         * Reads the array as low, high pairs. For a TUPLE child, both ends are rendered through
         * ValueNodes built from the child's first two fields, so each end gets that field's own
         * formatting. Otherwise the raw ints give "low-high", or a single number when the ends are
         * equal. Example: [1, 5, 7, 7] gives "1-5, 7".
         */
        fun formatIntRanges(field: FormField, msg: Message): String {
            val children = field.fields
            val child = children.firstOrNull()
            val idVals = msg.getIntArrayOr(field.id, intArrayOf())
            val found: MutableList<String?> = mutableListOf<String?>()
            var i = 0
            while (i < idVals.size) {
                val left = idVals[i]
                // A trailing value with no partner stands alone, as in formatIntPairs.
                val right = if (idVals.size > i + 1) idVals[i + 1] else left
                i+=2
                if (child?.type == ConfigBuilder.FieldType.TUPLE) {
                    // Assumes the tuple child has at least two fields that can be cast to
                    // FormField.
                    val lNode = ValueNode(child.fields[0] as FormField)
                    val rNode = ValueNode(child.fields[1] as FormField)
                    lNode.setValue(left)
                    rNode.setValue(right)
                    var lVal = lNode.toString()
                    val rVal = rNode.toString()
                    // The ends are compared as text, so two different numbers that render the same
                    // collapse to one.
                    if (lVal != rVal) {
                        lVal += "-" + rVal;
                    }
                    found += lVal
                } else {
                    found += if (left != right) {
                        "$left-$right"
                    } else {
                        left.toString()
                    }
                }
            }

            return found.joinToString(", ")
        }

        /**
         * Each entry goes through macBytesToHex and the results are joined with ", "; an absent
         * value gives "".
         */
        fun formatMacList(field: FormField, msg: Message): String {
            @Suppress("UNCHECKED_CAST")
            val list = msg.getVector(field.id, Vector<ByteArray>()) as Vector<ByteArray>
            return list.map{AddressParser.macBytesToHex(it)}.joinToString(", ")
        }

        /**
         * An absent value gives ""; entries go one per line.
         */
        fun formatStrings(field: FormField, msg: Message): String {
            return msg.getStringArray(field.id, emptyArray()).joinToString("\n")
        }

        /**
         * Builds an address from a sub-message, then appends parts chosen by letters in
         * field.allow: '/' for the prefix length, 'm' for a MAC, 'i' for the interface zone after
         * %, 'v' for the VRF after @, and 'R' for the route table after &. With '6' an IPv6 value
         * replaces the IPv4 one. '4' lets ipBytesToString show mapped addresses as IPv4 and blanks
         * a bare "::". 'D' shows the hostname for an unset address.
         */
        fun formatAddressWithZone(field: FormField, msg: Message) : String {
            if (!msg.hasField(field.id)) return ""
            val subMsg = msg.getChildOr(field.id, Message())!!
            val addrType = subMsg.getIntegerOr(AttributeKey.IPV4, 0)
            val ipv6 = subMsg.getByteArrayOrDefault(AttributeKey.IPV6, byteArrayOf())
            // -1 marks an absent zone, VRF or prefix length, and each is tested for it before
            // being appended.
            val addrZone = subMsg.getIntegerOr(AttributeKey.INTERFACE, -1)
            val remZone = subMsg.getIntegerOr(AttributeKey.VRF, -1)
            val localZoneName = subMsg.getStringOr(AttributeKey.ZONE_NAME, "")
            val maskLen = subMsg.getIntegerOr(AttributeKey.PREFIX_LENGTH, -1)
            val rtabName = subMsg.getStringOr(AttributeKey.ROUTE_DISTINGUISHER, "")
            val addrZoneName = subMsg.getStringOr(AttributeKey.HOSTNAME, "")
            val macVal = subMsg.getByteArrayOrDefault(AttributeKey.MAC, byteArrayOf())
            val value = StringBuffer("");
            val allow = field.allow

            val allowMask     = allow.contains('/')
            val allowIp4      = allow.contains('4')
            val allowIp6      = allow.contains('6')
            val allowIp6Zone  = allow.contains('i')
            val allowVpnZones = allow.contains('v')
            val allowTravelok = allow.contains('t')
            val allowRouteTab = allow.contains('R')
            val hideAny       = allow.contains('D')
            val allowMac      = allow.contains('m')
            val conn = ConnectionService.getConnection()
            val sm = conn.storeManager
            // The labelled run lets the unset-address case skip the address text with return@addr
            // while the MAC, mask and zones below are still appended.
            run addr@{
                // An IPv4 value of 0 with no IPv6 bytes counts as unset when no mask is allowed.
                // With 'D' the hostname is shown instead if it is not blank; otherwise nothing is
                // shown.
                if (!allowMask && addrType != null && addrType == 0 && ipv6.size == 0) {
                    if (hideAny) {
                        if (!addrZoneName.isBlank()) value.append(addrZoneName);
                    }
                    return@addr
                }
                // Without '6', any IPv6 bytes are ignored and the IPv4 int is shown; with '6', the
                // IPv6 bytes win whenever they are present.
                if (!allowIp6) {
                    value.append(AddressParser.intToIp(addrType!!))
                } else
                {
                    if (ipv6.isEmpty()) {
                        value.append(AddressParser.intToIp(addrType!!))
                    } else {
                        value.append(ipBytesToString(ipv6, allowIp4))
                    }
                }
            }
            // Only a six-byte MAC is appended, and it follows the address directly with no
            // separator.
            if (allowMac && macVal.isMacLength()) {
                value.append(AddressParser.macBytesToHex(macVal));
            }

            // maskLen defaults to -1, so any prefix length that is present, 0 included, is
            // appended, for example "/0".
            if (allowMask && (maskLen == null || maskLen != -1)) {
                value.append("/" + maskLen)
            }
            // Without a store manager the zone cannot be named, so a fixed placeholder is shown.
            // Otherwise the interface id is named through the store at path (20, 0).
            if (allowIp6Zone && (addrZone == null || addrZone != -1)) {
                if (null == sm) {
                    value.append("%<unknown>");
                } else {
                    val ifaceStore = sm.getStore(intArrayOf(20, 0x0))
                    value.append("%" + ifaceStore.nameOf(addrZone!!));
                }
            }
            // Follows the same pattern for the VRF id, using the store at path (20, 0x65); with no
            // store manager "@main" is shown.
            if (allowVpnZones && (remZone == null || remZone != -1)) {
                if (null == sm) {
                    value.append("@main");
                } else {
                    val ifaceStore = sm.getStore(intArrayOf(20, 0x65))
                    value.append("@" + ifaceStore.nameOf(remZone!!));
                }
            }
            if (allowRouteTab) {
                if (!rtabName.isBlank()) {
                    value.append("&" + rtabName)
                }
            }
            // The test runs on the finished text, so a "::" followed by any appended part is kept.
            if (allowIp4 && "::" == value.toString()) {
                return ""
            }
            return value.toString()
        }

        /**
         * For each named bit in the first child's map, a bit set in the value lists its name, a
         * bit set only in maskId lists the name with a leading "!", and a bit set in neither is
         * left out. Order follows the map's ascending keys. Example: names {0: "a", 1: "b", 2:
         * "c"} with value 1 and mask 4 give "a, !c".
         */
        fun formatBitmaskSlots(field: FormField, msg: Message): String {
            val values = field.fields[0].valueHolder!!.names
            val valBitmask = msg.getIntegerOr(field.id, 0)!!
            val forceMask = msg.getIntegerOr(field.maskId, 0)!!

            val found = mutableListOf<String>()

            for (k in 0..<values.size()) {
                val i = values.keyAt(k)
                if (valBitmask and (1 shl i) != 0) {
                    found.add(values.valueAt(k) ?: "")
                } else if (forceMask and (1 shl i) != 0) {
                    found.add("!" + values.valueAt(k))
                }
            }
            return found.joinToString(", ")
        }

        /**
         * Shows how long ago a time on the uptime clock was, as uptime minus value/scale passed to
         * timeToString. Example: uptime 5000, raw value 300000 and scale 100 give 5000 - 3000 =
         * 2000.
         */
        fun formatUptime(field: FormField, msg: Message): String {
            val uptime = ConnectionService.getConnection().uptime
            val rawTime = msg.getIntegerOr(field.id, 0)!!
            val lastTime = rawTime / field.scale
            // -1 is tested before scaling, which would turn it into 0.
            return if (rawTime == -1 || (lastTime == 0 && field.isOpt)) {
                ""
            } else {
                AddressParser.timeToString((uptime - lastTime).toInt())
            }
        }

        /**
         * Names from the id array come first, then names from the oid array, each prefixed with
         * "!", all joined by ", ". An id in the first group that has no name shows as "".
         */
        fun formatNamedFlags(field: FormField, msg: Message): String {
            val found_names = mutableListOf<String>()
            val found_nonames = mutableListOf<String>()
            val posIds = msg.getIntArrayOr(field.id, intArrayOf())
            val negIds = msg.getIntArrayOr(field.oid, intArrayOf())
            val namesMap = field.fields[0].valueHolder!!.names

            posIds.forEach { found_names.add(namesMap.get(it) ?: "") }
            (0..negIds.size-1).forEach { found_nonames.add("!" + namesMap.get(negIds[it])) }
            return (found_names + found_nonames).joinToString(", ")
        }

        /**
         * Ignores both arguments and returns the connection's status text, or "" when it has none.
         */
        fun getStatusMessage(field: FormField, msg: Message): String {
            val conn = ConnectionService.getConnection()
            return (conn.statusText ?: "")
        }

        /**
         * Each child formats against the same message, and blanks are kept, so an empty middle
         * child gives "a /  / c".
         */
        fun formatSlashSeparated(field: FormField, msg: Message): String {
            val vlist = mutableListOf<String>()
            for (iter in field.fields) {
                vlist.add(iter.formatValue(msg))
            }
            return vlist.joinToString(" / ")
        }

        /**
         * Prints the 32-bit value as unsigned, so -1 becomes 4294967295; the toUInt().toInt()
         * round trip leaves the bits unchanged.
         */
        fun formatUnsigned(field: FormField, msg: Message): String {
            val intValue = msg.getIntegerOr(field.id, 0)!!
            return Integer.toUnsignedString(intValue.toUInt().toInt())
        }

        /**
         * Counts set bits across all 32 positions: 0b1011 gives "3" and -1 gives "32". The value
         * is read again on each pass.
         */
        fun countBits(field: FormField, msg: Message): String {
            var value = 0
            for (i in 0..31) {
                if (msg.getIntegerOr(field.id, 0)!! and (1 shl i) != 0) value += 1;
            }
            return value.toString()
        }

        /**
         * Works like formatSlashSeparated but joins with the field's own sep, and empty child
         * texts are kept.
         */
        fun formatJoinedChildren(field: FormField, msg: Message): String {
            val sep = field.sep
            val vlist = mutableListOf<String>()
            for (iter in field.fields) {
                vlist.add(iter.formatValue(msg))
            }
            return vlist.joinToString(sep)
        }

        /**
         * Blank when the address is absent. For range fields a missing end uses the start twice.
         * Otherwise the prefix is shown only when the mask is present and maskBits gives non-empty
         * text.
         */
        fun formatIpWithMask(field: FormField, msg: Message): String {
            if (!msg.hasField(field.id)) return ""
            val ipInt = msg.getIntegerOr(field.id, 0)!!
            val maskInt = msg.getIntegerOr(field.maskId, 0)!!
            if (field.isRange) {
                return when {
                    !msg.hasField(field.maskId) -> AddressParser.rangeToString(ipInt, ipInt)
                    else -> AddressParser.rangeToString(ipInt, maskInt)
                }
            }
            val ipPart = AddressParser.intToIp(ipInt!!)
            if (msg.hasField(field.maskId)) {
                val maskStr = AddressParser.maskBits(maskInt)
                if (0 < maskStr.length) return "$ipPart/$maskStr"
            }
            return ipPart
        }

        /**
         * Reads the Long as unsigned before formatting, so a negative value becomes a large byte
         * count.
         */
        fun formatLongSize(field: FormField, msg: Message): String {
            val longValue = msg.getLongOr(field.id, 0)
            return HumanFormat.formatLongBytes(longValue!!.toULong(), false)
        }

        /**
         * Blank for an empty value. The prefix length is appended unless it is exactly 128, so an
         * absent mask, read as 0, shows "/0".
         */
        fun formatIpv6Prefix(field: FormField, msg: Message): String {
            val addrValue = msg.getBytes(field.id, byteArrayOf())
            return if (addrValue.isEmpty() && !field.isZeroInvalid) {
                ""
            } else if (addrValue.isEmpty()) {
                ""
            } else {
                val maskInt = msg.getIntegerOr(field.maskId, 0)
                if (maskInt == null || maskInt != 128) AddressParser.ipv6ToHex(addrValue) + "/" + maskInt
                else AddressParser.ipv6ToHex(addrValue)
            }
        }

        /**
         * Double division keeps fractions: 1500 with scale 1000 gives "1.5". Double's toString
         * always has a decimal part, so 2000 gives "2.0".
         */
        fun formatRatio(field: FormField, msg: Message): String {
            val nSigned = msg.getLongOr(field.id, 0)
            val n = nSigned!!.toDouble()
            return (n / field.scale).toString()
        }

        /**
         * The boolean at field.id puts "!" before the whole block, which means before the first
         * line only.
         */
        fun formatNegatableChildren(field: FormField, msg: Message): String {
            val vlist = mutableListOf<String>()
            for (iter in field.fields) {
                vlist.add(iter.formatValue(msg))
            }
            val flagVal = msg.getBooleanOr(field.id, false)
            if (flagVal) {
                return "!" + vlist.joinToString("\n")
            } else {
                return vlist.joinToString("\n")
            }
        }

        /**
         * Passes both the value and the scale to formatDuration as unsigned numbers.
         */
        fun formatUnsignedRatio(field: FormField, msg: Message): String {
            val unsignedVal = msg.getLongOr(field.id, 0)!!
            return HumanFormat.formatDuration(unsignedVal.toULong(), field.scale.toLong().toULong())
        }

        /**
         * Delegates to formatDecimal, so both names give the same output.
         */
        fun formatDecimalValue(field: FormField, msg: Message): String {
            return formatDecimal(field, msg)
        }

        /**
         * Prints the 64-bit value as unsigned, so -1 gives 18446744073709551615.
         */
        fun formatUnsigned64(field: FormField, msg: Message): String {
            val intUnsigned = msg.getLongOr(field.id, 0)!!
            return intUnsigned.toULong().toString()
        }

        /**
         * Optional fields hide optVal. Otherwise a name from the value holder wins, falling back
         * to the number. Without a holder the number prints in field.radix, so 255 in radix 16
         * gives "ff".
         */
        fun formatIntOrName(field: FormField, msg: Message): String {
            val intVal = msg.getIntegerOr(field.id, 0)

            return when {
                intVal == field.optVal && field.isOpt -> ""
                field.hasValueHolder -> field.valueHolder?.nameOr(intVal, intVal.toString())
                    ?: intVal.toString()

                else -> intVal!!.toString(field.radix)
            }
        }

        /**
         * Follows the same rule as formatRange but joins with "-": 10 and 20 give "10-20". Equal
         * ends or an absent high show the low value.
         */
        fun formatLongRange(field: FormField, msg: Message): String {
            val left = msg.getLongOr(field.id, 0)
            val right = msg.getLongOr(field.highId, 0)
            return if (left != right && msg.hasField(field.highId)) {
                "${left}-${right}"
            } else {
                left.toString()
            }
        }

        /**
         * Int version of formatLongRange: "low-high" only when highId is present and differs from
         * the low value.
         */
        fun formatIntRange(field: FormField, msg: Message): String {
            val left = msg.getIntegerOr(field.id, 0)
            val right = msg.getIntegerOr(field.highId, 0)
            return if (left != right && msg.hasField(field.highId)) {
                "${left}-${right}"
            } else {
                left.toString()
            }
        }

        /**
         * Uses the largest of G, M and k (powers of 1000) that divides the value exactly, or else
         * the plain number. So 3000000 gives "3M", 3500000 gives "3500k", and 1500 stays "1500".
         * The value is read as unsigned.
         */
        fun formatCountSuffix(field: FormField, msg: Message): String {
            val longRes = msg.getLongOr(field.id, 0)
            val value = longRes!!.toULong()
            if (value >= 1000uL) {
                if (value >= 1000000uL) {
                    if (value >= 1000000000uL && value % 1000000000uL == 0uL) {
                        return "${value / 1000000000uL}G"
                    }
                    if (value % 1000000uL == 0uL) {
                        return "${value / 1000000uL}M"
                    }
                }
                if (value % 1000uL == 0uL) {
                    return "${value / 1000uL}k"
                }
            }
            return value.toString()
        }

        /**
         * Pairs values the same way as formatIntRanges, but joins with "," and no space and has no
         * TUPLE handling, so [1, 5, 7] gives "1-5,7".
         */
        fun formatIntPairs(field: FormField, msg: Message): String {
            val pairRes = mutableListOf<String>()
            val pairs = msg.getIntArrayOr(field.id, intArrayOf())
            for (i in pairs.indices step 2) {
                val left = pairs[i]
                val right = if (pairs.size > i + 1) pairs[i + 1] else left
                if (left == right) {
                    pairRes.add(left.toString())
                } else {
                    pairRes.add(left.toString() + '-'.toString() + right.toString())
                }
            }

            return pairRes.joinToString(",")
        }

        /**
         * Multiplies the value by 8 before byteRate, so 125 is passed as 1000.
         */
        fun formatBitRate(field: FormField, msg: Message): String {
            val bitrate = msg.getLongOr(field.id, 0)!!
            return AddressParser.byteRate(bitrate * 8, true)
        }

        /**
         * One line per child, with empty lines kept.
         */
        fun formatChildrenLines(field: FormField, msg: Message): String {
            val children = field.fields
            val ret: MutableList<String?> = mutableListOf<String?>()
            for (child in children) {
                ret.add(child.formatValue(msg))
            }
            return ret.joinToString("\n")
        }

        /**
         * An absent value shows "" for optional fields and "no" otherwise. A present value is
         * flipped when isInv is set, so true with isInv gives "no".
         */
        fun formatYesNo(field: FormField, msg: Message): String {
            if (!msg.hasField(field.id))
                return if (field.isOpt) "" else "no"

            val flag = msg.getBooleanOr(field.id, false)!!
            return if (flag != field.isInv) "yes" else "no"
        }

        /**
         * The title of the object type the field's model group describes.
         */
        fun formatObjectType(field: FormField, msg: Message): String {
            return field.codeMap?.title ?: ""
        }

        /**
         * Reads a 32-bit value and hands it to formatIntBytes.
         */
        fun formatUnsignedCount(field: FormField, msg: Message): String {
            return HumanFormat.formatIntBytes(msg.getIntegerOr(field.id, 0)!!, false)
        }

        /**
         * Children whose text is empty are dropped, and the rest go one per line.
         */
        fun formatNonEmptyChildren(field: FormField, msg: Message): String {
            val vlist = mutableListOf<String>()
            for (iter in field.fields) {
                val str = iter.formatValue(msg)
                if (0 < str.length) vlist.add(str)
            }
            if (!field.id.isSet && msg.getBooleanOr(field.id, false) != field.isInv) return ""
            return vlist.joinToString("\n")
        }

        /**
         * Passes the value straight to byteRate with no multiplier, unlike formatBitRate.
         */
        fun formatByteRate(field: FormField, msg: Message): String {
            val bitrate = msg.getLongOr(field.id, 0)!!
            return AddressParser.byteRate(bitrate, true)
        }

        fun formatMacHex(field: FormField, msg: Message): String {
            // Absent bytes reach macBytesToHex as an empty array.
            val macBytes = msg.getByteArrayOrDefault(field.id, byteArrayOf())
            return AddressParser.macBytesToHex(macBytes, null)
        }

        /**
         * An absent value is passed to dateToString as -1.
         */
        fun formatDateOrNone(field: FormField, msg: Message): String {
            return if (!msg.hasField(field.id)) {
                AddressParser.dateToString(-1, true)
            } else {
                AddressParser.dateToString(msg.getLongOr(field.id, 0)!!, true)
            }
        }

        /**
         * Copies the holder's optional names into a fresh SparseArray, then either names a single
         * slot (SLOTENUM) or lists every name whose bit is set. For sparse holders the n-th key in
         * ascending order tests bit n, so gaps between keys do not matter; otherwise key k tests
         * bit k. Example: sparse keys {5, 9} with value 2 give the name for 9.
         */
        fun formatSlotBits(field: FormField, msg: Message): String {
            val holder = field.valueHolder
            val optNames = holder?.optionalNames ?: SparseArray<String>()
            val vlist = mutableListOf<String>()
            val names = SparseArray<String>()
            names.putAll(optNames)
            // The holder must be non-null here, because the elvis above only covers optionalNames.
            val ruleType = holder!!.type
            if (ruleType == ConfigBuilder.FieldType.SLOTENUM) {
                // A slot enum holds one slot number, not a set of bits: its name.
                val slot = msg.getIntegerOr(field.id, 0)!!
                return names.get(slot) ?: slot.toString()
            }

            val value = msg.getIntegerOr(field.id, 0)!!

            val keyIter = names.keyIterator()
            var index = 1
            while (keyIter.hasNext()) {
                val key = keyIter.nextInt()
                val mask = if (holder.isSparse) index else 1 shl key
                if ((value and mask) != 0) {
                    vlist.add(names.get(key))
                }
                index = index shl 1
            }

            return vlist.joinToString(", ")
        }

        fun formatClock(field: FormField, msg: Message) : String {
            val time : Int = msg.getIntegerOr(field.id, 0)!!
            // No scaling is applied, unlike formatTime.
            return AddressParser.clockToString(time)
        }


        /**
         * A status group: its fields as "label: value" lines.
         */
        fun formatStatus(field: FormField, msg: Message): String {
            return formatNamedChildren(field, msg)
        }

        /**
         * Blank when absent. Absolute values are seconds since the epoch, shown in GMT. Relative
         * values are shifted using the current time and the connection's uptime, and shown in the
         * device's default zone.
         */
        fun formatDateTime(field: FormField, msg: Message): String {
            if (!msg.hasField(field.id)) return ""
            var tz: TimeZone = TimeZone.getTimeZone("GMT+00:00")
            var millis = (msg.getIntegerOr(field.id, 0)!!).toLong()
            if (field.isRelative) {
                // Computes now + value/100 - uptime in seconds; value/100 is integer division,
                // done before floor.
                millis = (System.currentTimeMillis() / 1000 + floor((msg.getIntegerOr(field.id, 0)!! / 100).toDouble()) - ConnectionService.getConnection().uptime).toLong()
                tz = TimeZone.getDefault()
            }

            // Date takes milliseconds, so the seconds value is multiplied by 1000.
            val mydate = java.util.Date(millis * 1000)
            // A new formatter is made on each call, with English month abbreviations and a 24-hour
            // clock.
            val s = SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.ENGLISH)
            s.timeZone = tz

            return s.format(mydate)
        }

        fun formatString(field: FormField, msg: Message): String {
            // An absent string gives "".
            return msg.getStringOr(field.id, "")
        }

        /**
         * Divides by scale only when scale is above 1, so a scale of 0 or 1 shows the raw value.
         * For example, 12340 with scale 100 gives "123.4", and 1234567 with scale 1 gives "1 234
         * 567".
         */
        fun formatDecimal(field: FormField, msg: Message): String {
            val baseVal = field.scale.toDouble()
            val longVal = msg.getLongOr(field.id, 0)!!.toDouble()
            val result =
                if (baseVal > 1)
                    longVal / baseVal
                else
                    longVal

            return decimalFormat.format(result)
        }

        fun formatStringArray(field: FormField, msg: Message): String {
            // An absent array gives ""; entries go one per line.
            val values = msg.getStringArray(field.id, emptyArray())
            return values.joinToString("\n")
        }

        fun formatEnumName(field: FormField, msg: Message) : String {
            if (!msg.hasField(field.id)) {
                return if (field.isOpt) return "none" else ""
            }
            val enumVal = msg.getIntegerOr(field.id, 0)!!

            // The field must have a value holder here.
            val names = field.valueHolder!!.names
            // Without a name, the cases below choose the output: an optional -1 is blank, a field
            // with children formats through its first child, and any other unnamed value shows
            // "<unknown>" except an optional 0, which is blank.
            var value: String? = names.get(enumVal)
            if (null == value) {
                if (field.isOpt && enumVal == -1) {
                    return ""
                }
                if (field.hasChildren) {
                    val child = field.fields[0]
                    return child.formatValue(msg)
                }
                // An unnamed value other than 0 and -1 reloads the holder and refreshes the
                // field's values when ConfigBuilder has a connection. The new names only help
                // later calls; this call still returns "<unknown>".
                if (enumVal != -1 && enumVal != 0) {
                    if (null != ConfigBuilder.connection) {
                        field.valueHolder!!.reload()
                        field.refreshValues(ConfigBuilder.connection, true)
                    }
                    return "<unknown>"
                }
            }
            if (null == value) {
                if (enumVal == 0 && field.isOpt) {
                    return ""
                }
                return "<unknown>"
            }
            return value
        }

        /**
         * Plain concatenation with no separator; formatMessageList uses it for each sub-message.
         */
        fun concatChildren(field: FormField, msg:Message) : String {
            var value = ""
            for (iter in field.fields) {
                value += iter.formatValue(msg)
            }
            return value
        }

        /**
         * Walks boolMap keys in ascending order and returns the label of the first key whose
         * boolean is true. If none is true, it returns the label of the last key whose ValueKey
         * isSet, or "" when there is none.
         */
        fun formatBoolName(field: FormField, msg: Message) : String {
            val keyIter = field.boolMap.keyIterator()
            var value = ""
            while (keyIter.hasNext()) {
                val id = keyIter.nextInt()
                val type = ValueKey.of(id)
                if (type.isSet) {
                    value = field.boolMap.get(id, "")
                }
                val atBool = msg.getBooleanOr(type, false)
                if (atBool) {
                    return field.boolMap.get(id, "")
                }
            }

            return value
        }

        /**
         * Formats each sub-message by concatenating the first child's children against it. Without
         * a first child every entry is skipped, giving "".
         */
        fun formatMessageList(field: FormField, msg: Message) : String {
            val subMsgs = msg.getMessages(field.id, emptyArray())
            val found = mutableListOf<String?>()
            for (subMsg in subMsgs) {
                val child = field.fields.getOrNull(0)
                if (null == child) continue
                found.add(concatChildren(child, subMsg))
            }
            return found.joinToString(", ")
        }

        /**
         * Float division: 15 with scale 10 gives "1.5". A scale of 0 gives Infinity or NaN instead
         * of throwing.
         */
        fun formatFloatRatio(field: FormField, msg: Message) : String {
            return ((msg.getIntegerOr(field.id, 0)!!.toFloat()) / (field.scale.toFloat())).toString()
        }

        /**
         * Formats seconds as ±HH:MM, so 19800 gives "+05:30" and -1800 gives "-00:30". Kotlin's /
         * and % truncate toward zero, so both parts of a negative offset stay negative until they
         * are flipped below.
         */
        fun formatUtcOffset(field: FormField, msg: Message): String {
            val offset = msg.getIntegerOr(field.id, 0)!!
            var offset_minutes = (offset / 60) % 60
            var offset_hours = offset / 60 / 60
            var negative = false
            // The sign is taken from the offset itself: -1800 has 0 hours and is still negative.
            if (offset < 0) negative = true
            if (negative) {
                offset_hours = -offset_hours
                offset_minutes = -offset_minutes
            }

            // Pads to two digits, but an hour count of 100 or more stays wider.
            val sOffsetHours = (if (offset_hours < 10) "0" else "") + offset_hours
            val sOffsetMinutes = (if (offset_minutes < 10) "0" else "") + offset_minutes

            return StringBuilder().append(if (negative) "-" else "+")
                .append(sOffsetHours)
                .append(":")
                .append(sOffsetMinutes)
                .toString()
        }

        /**
         * Each line is the child's toString, then ": ", then the child's value.
         */
        fun formatNamedChildren(field: FormField, msg: Message) : String {
            val vlist = mutableListOf<String>()
            for (iter in field.fields) {
                val innerValue = iter.formatValue(msg)
                vlist += "$iter: $innerValue"
            }
            return vlist.joinToString("\n")
        }

        /**
         * A non-zero value picks modes[0], and zero or an absent value picks modes[1], so modes
         * needs two entries.
         */
        fun formatBoolLabel(field: FormField, msg: Message) : String {
            val attr : Int? = msg.getIntegerOr(field.id, 0)
            if (attr != 0) {
                return field.modes[0]
            } else {
                return field.modes[1]
            }
        }

        /**
         * Every entry is followed by " | ", so the result ends with a separator: [7, 9] gives "0:
         * 7 | 1: 9 | ".
         */
        fun formatIndexedInts(field: FormField, msg: Message) : String {
            var value = StringBuilder("")
            val intArray = msg.getIntArrayOr(field.id, intArrayOf())
            for ((i, element) in intArray.withIndex()) {
                value.append("$i: $element | ")
            }

            return value.toString()
        }

        /**
         * Skips children with empty text. Each of the others becomes "prefix text postfix" and is
         * then trimmed, so an empty prefix or postfix leaves no stray space at the ends.
         */
        fun formatTrimmedChildren(field: FormField, msg: Message) : String {
            val sep = field.sep
            val vlist = mutableListOf<String>()
            for ( iter in field.fields ) {
                val iterString = iter.formatValue(msg)
                if (iterString.length == 0) continue
                val prefix = iter.prefix
                val postfix = iter.postfix
                val vAdded = "$prefix $iterString $postfix"

                // Trim the leading and trailing whitespace
                vAdded.trim { it <= ' ' }.let{vlist.add(it)}
            }
            return vlist.joinToString(sep)
        }

        fun formatOptionalChildren(field: FormField, msg: Message) : String {
            val vlist = mutableListOf<String>()

            if (!field.id.isSet) {
                val flag = msg.getBooleanOr(field.id, false)
                if (!flag) return "Nothing"
            }

            // Each child becomes a "child: value" line, with blanks kept.
            for (iter in field.fields) {
                val str = iter.formatValue(msg)
                vlist.add("$iter: $str")
            }

            return vlist.joinToString("\n")
        }

        /**
         * A union holds one of its fields: the first whose value the message has.
         */
        fun formatUnion(field: FormField, msg: Message): String {
            return field.fields.firstOrNull { msg.hasField(it.id) }?.formatValue(msg) ?: ""
        }

        /**
         * Reads the value as unsigned and uses the largest suffix whose power of 1000 divides it
         * exactly, checking only the powers below the value. So 2000000 gives "2M", 1500000 gives
         * "1500k", 999 stays "999", and -1 (4294967295) stays as digits.
         */
        fun formatUnsignedSize(field: FormField, msg: Message): String {
            val integer = msg.getIntegerOr(field.id, 0)!!
            val unsized = integer.toUInt()
            val fmtString: String
            fmtString = if (unsized < 1000u) {
                unsized.toString()
            } else if (unsized < 1000u * 1000u) {
                if (unsized % 1000u == 0u) "${unsized / 1000u}k" else unsized.toString()
            } else if (unsized < 1000u * 1000u * 1000u) {
                if (unsized % (1000u * 1000u) == 0u) "${unsized / (1000u * 1000u)}M"
                else if (unsized % 1000u == 0u) "${unsized / 1000u}k"
                else unsized.toString()
            } else {
                if (unsized % (1000u * 1000u * 1000u) == 0u) "${unsized / (1000u * 1000u * 1000u)}G"
                else if (unsized % (1000u * 1000u) == 0u) "${unsized / (1000u * 1000u)}M"
                else if (unsized % 1000u == 0u) "${unsized / 1000u}k"
                else unsized.toString()
            }
            return fmtString
        }

        /**
         * Upper-case hex characters indexed by a nibble value from 0 to 15, used by macToString.
         */
        private val hexDigits = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'A',
            'B',
            'C',
            'D',
            'E',
            'F'
        )
    }
}
