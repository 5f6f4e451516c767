package app.form

/**
 * A graph field of the menu config (ConfigBuilder parseGraph): curves drawn from the values of
 * its model field.
 */
class Graph(name: String) : FormField(name) {
  val curves = ArrayList<Curve>()
  var model: FormField? = null

  fun addCurve(curve: Curve) { curves.add(curve) }
  /** Whether the values come as one int array of records (a model with an array id). */
  val isArrayFormat get() = id.isIntArray

  /** One line of a graph: its name, and the names of the time and value fields it plots. */
  class Curve(var name: String) {
    var time = ""
    var value = ""
    var isLl = false
    fun setLl() { isLl = true }
  }
}
