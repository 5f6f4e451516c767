package app.form

import app.constants.ValueKey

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
}
