package app.form

import app.constants.ValueKey
import app.format.GroupItem
import app.format.ListItem

/**
 * A link of a field (its "link" list): the value of field src is handed to field dst, through
 * the conversion conv, with the ids aid, id and mid of the linked request.
 */
class Link(val src: String, val dst: String, val conv: String) {
  var aid: ValueKey? = null
  var id: ValueKey? = null
  var mid: ValueKey? = null

  /** As a row action's link: the row's field the value comes from, and the action's field. */
  val sourceName get() = src
  val paramName get() = dst

  /** Hands the value of field src of the item the link starts from to field dst of item. */
  fun applyTo(from: GroupItem, item: ListItem) {
    item.getChild(dst).assignFrom(from.getChild(src))
  }
}
