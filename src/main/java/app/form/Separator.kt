package app.form

import app.format.ListItem

/**
 * How an object's name is made (a group's "nameval"): the first field's text, then sep and the
 * second's when it has one. Either part may itself be a separator.
 */
class Separator {
  var type = ""
  var sep = " "
  var firstName = ""
  var first: Separator? = null
  var secondName = ""
  var second: Separator? = null

  fun format(item: ListItem): String {
    val a = first?.format(item) ?: part(item, firstName)
    val b = second?.format(item) ?: part(item, secondName)
    return if (b.isEmpty()) a else if (a.isEmpty()) b else a + sep + b
  }

  private fun part(item: ListItem, name: String) = if (name.isEmpty()) "" else item.getChild(name).getDisplayText()
}
