package app.form

/**
 * A colour of the menu config: a group's row colour with the field that switches it on
 * ("colors" of a group), or a level colour of a field's graph or bar ("colors" of a field).
 */
class ColorRule {
  /** RGB. */
  var color = 0
  var on = ""
  var colorHex = ""
  var label = ""
  var level = 0L

  fun fieldName() = on
  fun index() = color
}
