package com.garlevan.android.tikapp.views.fields

import android.view.ContextThemeWrapper
import app.format.ListItem
import app.format.ValueNode
import app.packet.Message
import com.garlevan.android.tikapp.R
import config.ConfigBuilder.ConfigReader
import json.JsonMap
import org.robolectric.RuntimeEnvironment

/** Builds field editors the way the item editor does: a group of the menu config, an item of it, FieldView.create. */
open class FieldViews {
    val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** The item of a group with these fields (JSON objects), filled from a message. */
    fun item(fields: String, msg: Message = Message()): ListItem =
        ListItem.fromMessage(msg, ConfigReader.parseGroup(JsonMap.parse("""{"name": "g", "c": [$fields]}""")), false)

    /** The editor of a node, showing it and bound to it. */
    fun edit(node: ValueNode): FieldView =
        FieldView.create(context, node.definition, FieldManager()).apply { setValue(node); setListValue(node) }

    /** The editor of the one field of a group, over a message. */
    fun edit(field: String, msg: Message = Message()): FieldView = edit(item(field, msg).getNodes()[0])

    /** Types a text as the user does. */
    fun FieldView.type(text: String) = (this as TextField).editText.setText(text)

    val FieldView.text get() = (this as TextField).text
}
