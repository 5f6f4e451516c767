/*
 * Builds identity keys for Message objects: keyOf uses the message's result code as the tag, or
 * the message's parent when that code is -1. Keys are equal by value in equals and hashCode. The
 * companion Comparator orders them by tag first, then by message field count, field ids and field
 * values, so keys can be sorted or used in ordered collections. isInvalid and toString both treat
 * a -1 tag as absent.
 */
package app.packet

import androidx.core.util.valueIterator
import java.util.Comparator

/**
 * Identifies a Message either by its result code or by its message fields.
 */
class MessageKey(
    val tag: Int?,
    val message: Message?,
) {
    fun isValid(): Boolean = !isInvalid()

    fun isInvalid(): Boolean {
        // the key is invalid when all fields are null, the tag is -1 or the message is empty
        return !((tag != null || message != null) &&
                (tag == null || tag != -1) &&
                (message == null || !message.isEmpty))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageKey) return false

        if (tag != other.tag) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tag?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        // A -1 tag falls through to the message branch, so a key with tag -1 and a null message
        // prints BADID.
        if (tag != null && tag != -1) {
            return "*$tag"
        } else if (message != null) {
            var s = "#"
            for (field in message.fields.valueIterator()) {
                if (s != "#") s += ","
                // Each field prints as its fieldId, a colon and its own string form, with commas
                // between fields, e.g. "#1:a,2:b".
                s += field.fieldId().toString() + ":" + field
            }
            return s
        } else {
            return "BADID"
        }
    }

    companion object : Comparator<MessageKey> {
        fun empty(): MessageKey {
            return MessageKey(null, null)
        }

        fun invalid(): MessageKey = empty()

        fun create(): MessageKey = empty()

        val comparator: Comparator<MessageKey> get() = this

        fun compareKeys(a: MessageKey, b: MessageKey): Int {
            // compareValues orders a null tag before any non-null tag.
            val tagdiff = compareValues(a.tag, b.tag)
            if (tagdiff != 0) return tagdiff

            val ma = a.message
            val mb = b.message

            if(ma == null && mb == null) return 0
            if(ma == null) return -1
            if(mb == null) return 1

            val fa = ma.fields
            val fb = mb.fields

            // Messages with fewer fields sort first, so the loop below only walks field sets of
            // equal size and keyAt(i) is valid for both.
            var diff = fa.size().compareTo(fb.size())
            if(diff != 0) return diff

            for(i in 0 until fa.size()) {
                diff = fa.keyAt(i).compareTo(fb.keyAt(i))
                if(diff != 0) return diff

                // A value that isn't Comparable becomes null, so two such values compare equal,
                // and one of them sorts before any Comparable value.
                diff = compareValues(fa.valueAt(i) as? Comparable<Any?>, fb.valueAt(i) as? Comparable<Any?>)
                if(diff != 0) return diff
            }

            return 0
        }

        /** create a key to identify a message */
        fun keyOf(msg: Message): MessageKey {
            val tag = msg.resultCode

            // A result code of -1 means no tag, so the key falls back to the parent message; e.g.
            // resultCode 5 gives MessageKey(5, null), printed as "*5".
            return if (tag == -1) {
                val parent = msg.parent
                MessageKey(null, parent)
            } else {
                MessageKey(tag, null)
            }
        }

        override fun compare(a: MessageKey, b: MessageKey): Int {
            return compareKeys(a, b)
        }
    }
}
