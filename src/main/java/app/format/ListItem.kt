package app.format

import android.os.Bundle
import app.form.CodeMap
import app.form.FormField
import app.constants.ValueKey
import app.packet.FieldValue
import app.packet.Message
import app.packet.MessageKey
import config.ConfigBuilder.FieldType

/**
 * One object (or form) of a group: a value tree (ValueNode) per field of its CodeMap, filled from
 * the object's message. Nodes are kept parents ahead of their descendants, as ValueNode.copyTree
 * adds them.
 */
class ListItem(val codeMap: CodeMap) {
    var message: Message? = null
    private val nodes = ArrayList<ValueNode>()
    /** The nodes of the fields the item was made for, without their descendants. */
    private val roots = ArrayList<ValueNode>()

    companion object {
        /** An empty item with a node tree for each of the group's fields. */
        @JvmStatic
        fun create(codeMap: CodeMap): ListItem = create(codeMap, codeMap.fields)

        @JvmStatic
        fun create(codeMap: CodeMap, fields: List<FormField>): ListItem {
            val item = ListItem(codeMap)
            for (field in fields) item.addTree(ValueNode.build(field, codeMap, item, true))
            item.resetAll()
            return item
        }

        /** The item a message of the group describes. */
        @JvmStatic
        fun fromMessage(msg: Message?, codeMap: CodeMap?, initValues: Boolean): ListItem {
            val map = codeMap ?: CodeMap()
            val item = ListItem(map)
            item.message = msg
            for (field in map.fields) {
                val node = ValueNode.build(field, map, item, initValues)
                if (msg != null) fill(node, msg)
                item.addTree(node)
            }
            item.resetAll()
            return item
        }

        /** A node tree for one field, filled from a message. */
        @JvmStatic
        fun nodeFromMessage(msg: Message, field: FormField, codeMap: CodeMap, owner: ListItem?): ValueNode {
            val node = ValueNode.build(field, codeMap, owner, false)
            fill(node, msg)
            return node
        }

        private fun fill(node: ValueNode, msg: Message) {
            node.setFromMessage(msg)
            if (node.definition.type == FieldType.MULTI) {
                // The field's child is the template of each message of the array.
                node.children.clear()
                node.addChildren(node.buildMultiChildren(node.definition))
            } else {
                for (child in node.children) fill(child as ValueNode, msg)
            }
        }

        /** The request fields of the nodes; nonNull leaves out values that are not set. */
        @JvmStatic
        fun encodeValues(nodes: List<*>, nonNull: Boolean): List<FieldValue> {
            val list = ArrayList<FieldValue>()
            for (node in nodes.filterIsInstance<ValueNode>()) {
                if (node.definition.id.isContainer) continue
                val value = node.rawValue
                if (value != null || !nonNull) list.add(FieldValue(node.definition.id, value))
                for ((key, v) in node.valueMap) if (v != null || !nonNull) list.add(FieldValue(key as ValueKey, v))
            }
            return list
        }
    }

    fun addNode(node: ValueNode) { nodes.add(node) }

    /** The node of the field with this id; an empty node when there is none. */
    fun getNode(key: ValueKey): ValueNode =
        nodes.firstOrNull { it.definition.id == key } ?: ValueNode(FormField().setId(key), codeMap, this)

    /** Keeps a node as the item's node of a field (in place of the one it had). */
    fun setFieldValue(field: FormField, node: ValueNode) {
        val at = nodes.indexOfFirst { it.definition === field }
        if (at >= 0) nodes[at] = node else nodes.add(node)
    }

    private fun addTree(node: ValueNode) {
        roots.add(node)
        addNode(node)
        for (child in node.descendants) addNode(child as ValueNode)
    }

    fun getNodes(): List<ValueNode> = nodes

    /** The item's group path and object id, as a screen's arguments. */
    fun toBundle(@Suppress("UNUSED_PARAMETER") extra: Any?): Bundle = Bundle().apply {
        putIntArray("path", codeMap.path)
        putInt("id", message?.getResultCode() ?: -1)
    }
    fun getAllItems(): List<ValueNode> = nodes
    fun getItems(): List<ValueNode> = roots

    /** The request fields of every node; nonNull leaves out values that are not set. */
    fun encodeAll(nonNull: Boolean): List<FieldValue> = encodeValues(nodes, nonNull)

    fun findValue(field: FormField): ValueNode? = getValue(field)

    /** The node of the field with this id, or null. */
    fun findByKey(key: ValueKey): ValueNode? = nodes.firstOrNull { it.definition.id == key }

    /** The node of a field; an empty one when the item has none. */
    fun find(field: FormField): ValueNode = getValue(field) ?: ValueNode(field, codeMap, this)

    /** The node of a field, or null when the item has none. */
    fun getValue(field: FormField): ValueNode? = nodes.firstOrNull { it.definition === field }

    /** The node of the field with this name; an empty node when there is none. */
    fun getChild(name: String): ValueNode =
    nodes.firstOrNull { it.definition.name == name } ?: ValueNode(FormField(name), codeMap, this)

    /** Whether the object is a default one (its "default" field is set). */
    fun isDefault() = getChild("default").bool

    fun getName(): String = codeMap.nameVal.format(this)

    /** The key requests use to name this object. */
    fun getStdId(): MessageKey = message?.let { MessageKey.keyOf(it) } ?: MessageKey.empty()

    fun isMessageEmpty() = message?.isEmpty ?: true

    /** Fills the nodes again from the message. */
    fun refresh() {
        val msg = message ?: return
        for (node in nodes) node.setFromMessage(msg)
    }

    /**
     * Marks each node as applying to the item (dirty: shown and editable) when its field's
     * predicate holds on the item's values; done again after a value changed.
     */
    fun resetAll() {
        val utils = codeMap.schema?.settings
        for (node in nodes) node.isDirty = node.definition.evaluate(utils, this)
    }
}
