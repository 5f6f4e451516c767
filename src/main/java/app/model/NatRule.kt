package app.model

import app.constants.FirewallRuleKeys
import app.constants.Nova
import app.constants.ValueKey
import app.packet.FieldValue
import app.packet.Message

/**
 * Fields of a destination-NAT (port forward) rule as the router keeps it. Each range has a set
 * flag beside its ends; to-addresses are host numbers in the router's LAN; destination ports are
 * start/end pairs, two ints per entry.
 */
class NatRule {
    companion object {
        @JvmField val TO_ADDRESSES_SET: ValueKey = ValueKey.KeyB(0xFE0710)
        @JvmField val TO_ADDRESS_START: ValueKey = ValueKey.KeyId(0xFE0711)
        @JvmField val TO_ADDRESS_END: ValueKey = ValueKey.KeyId(0xFE0712)
        @JvmField val TO_PORTS_SET: ValueKey = ValueKey.KeyB(0xFE0713)
        @JvmField val TO_PORT_START: ValueKey = ValueKey.KeyId(0xFE0714)
        @JvmField val TO_PORT_END: ValueKey = ValueKey.KeyId(0xFE0715)
        @JvmField val DST_PORTS_SET: ValueKey = ValueKey.KeyB(0xFE0716)
        @JvmField val DST_PORTS: ValueKey = ValueKey.KeyUpperU(0xFE0717)
        @JvmField val DST_COUNT_SET: ValueKey = ValueKey.KeyB(0xFE0718)

        /** Fields that address a request rather than belong to the rule. */
        private val REQUEST_KEYS = listOf(ValueKey.ID, ValueKey.IDS, ValueKey.SEQUENCE, ValueKey.FLAGGED)
    }

    /** One rule, read from and written to its message; id -1 (no RESULT_CODE) is a new rule. */
    class Rule(private val message: Message) {
        object Protocol {
            @JvmStatic fun tcp(): Int = 6
            @JvmStatic fun udp(): Int = 17
        }

        fun getId(): Int = message.getResultCode()

        /** The rule's message, as the item editor opens it. */
        fun getMessage(): Message = message

        fun getDescr(): String? = message.getStringValueOr(Nova.STD_DESCR, null)
        fun setDescr(descr: String) { message.setField(Nova.STD_DESCR, descr) }

        fun getProtocol(): Int = message.getIntOr(FirewallRuleKeys.PROTOCOL, Protocol.tcp())
        fun setProtocol(protocol: Int) { message.setField(FirewallRuleKeys.PROTOCOL, protocol) }

        fun setWanRangeEnabled(enabled: Boolean) { message.setBoolean(TO_ADDRESSES_SET, enabled) }
        fun setWanRangeStart(address: Int) { message.setField(TO_ADDRESS_START, address) }
        fun setWanRangeEnd(address: Int) { message.setField(TO_ADDRESS_END, address) }

        /** Host numbers "a" or "a-b"; null when the rule has no to-addresses. */
        fun getToAddress(): String? {
            if (!message.getBooleanValueOr(TO_ADDRESSES_SET, false)) return null
            val start = message.getIntOr(TO_ADDRESS_START, 0)
            return range(start, message.getIntOr(TO_ADDRESS_END, start))
        }

        fun setDstRangeEnabled(enabled: Boolean) { message.setBoolean(TO_PORTS_SET, enabled) }
        fun setDstRangeStart(port: Int) { message.setField(TO_PORT_START, port) }
        fun setDstRangeEnd(port: Int) { message.setField(TO_PORT_END, port) }

        /** "p" or "p1-p2"; null when the rule has no to-ports. */
        fun getToPort(): String? {
            if (!message.getBooleanValueOr(TO_PORTS_SET, false)) return null
            val start = message.getIntOr(TO_PORT_START, 0)
            return range(start, message.getIntOr(TO_PORT_END, start))
        }

        fun setDstPorts(pairs: IntArray) { message.setField(DST_PORTS, pairs) }
        fun getDstPorts(): IntArray? = message.getIntArrayValueOr(DST_PORTS, null)
        fun setDstPortsFlag(set: Boolean) { message.setBoolean(DST_PORTS_SET, set) }
        fun setDstCountSet(set: Boolean) { message.setBoolean(DST_COUNT_SET, set) }

        /** Number of destination-port entries. */
        fun getDstCount(): Int = (getDstPorts()?.size ?: 0) / 2

        /** "80,8000-8080"; null when the rule has no destination ports. */
        fun getDstPort(): String? {
            val pairs = getDstPorts() ?: return null
            if (!message.getBooleanValueOr(DST_PORTS_SET, false)) return null
            return (0 until pairs.size / 2).joinToString(",") { range(pairs[2 * it], pairs[2 * it + 1]) }
        }

        /** The rule's fields for a create or set request. */
        fun getFieldList(): List<FieldValue> {
            val list = ArrayList<FieldValue>()
            val fields = message.getFields()
            for (i in 0 until fields.size()) {
                val field = fields.valueAt(i)
                if (REQUEST_KEYS.none { it.id == field.fieldId() }) list.add(field)
            }
            return list
        }

        private fun range(start: Int, end: Int) = if (start == end) "$start" else "$start-$end"
    }
}
