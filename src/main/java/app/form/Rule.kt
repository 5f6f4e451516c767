package app.form

import android.util.SparseArray
import app.constants.ValueKey
import config.ConfigBuilder
import config.ConfigBuilder.FieldType

/**
 * A value map of the menu config (ConfigBuilder.ConfigReader.parseValueMap): names of a field's
 * values (enum names, flag and bit names), kept as a field's value holder. A map with a "path"
 * also takes the names of the router objects under that path (FormField.refreshValues).
 */
class Rule {
  /** value → name; for bit fields, bit number → name. */
  val names = SparseArray<String>()
  val optionalNames get() = names
  var type = FieldType.UNKNOWN
  var defId = 0
  var defName = ""
  var slot = ""
  var master = ""
  var valuesName = ""
  var namesRef = ""
  var values: Rule? = null
  private var predicate = ValueFilter.empty()
  var path = IntArray(0)
  val filters = ArrayList<Entry>()
  val children = ArrayList<Rule>()
  val params = HashMap<String, Any?>()
  val paramNames = LinkedHashMap<ValueKey, String>()
  /** False until the names of the path's objects came in, and again after reload(). */
  var isLoaded = false
    private set

  fun setType(typeName: String) { type = ConfigBuilder.parseFieldType(typeName) }
  fun setPred(pred: ValueFilter) { predicate = pred }
  fun getPredicate() = predicate
  fun setNames(names: String) { namesRef = names }
  fun putMap(key: Int, name: String) = names.put(key, name)
  fun clearMap() = names.clear()
  fun addFilter(entry: Entry) { filters.add(entry) }
  fun addChild(rule: Rule) { children.add(rule) }
  fun putParam(key: String, value: Any?) { params[key] = value }
  /** Ids of a slot list's names (valuesid) and of their bit numbers (bvaluesid). */
  val namesKey get() = params["valuesid"] as ValueKey? ?: ValueKey.none()
  val idsKey get() = params["bvaluesid"] as ValueKey? ?: ValueKey.none()
  fun addParam(key: ValueKey, name: String) { paramNames[key] = name }

  fun addNames(loaded: SparseArray<String>) {
    for (i in 0 until loaded.size()) names.put(loaded.keyAt(i), loaded.valueAt(i))
    isLoaded = true
  }

  fun reload() { isLoaded = false }

  /** Takes the names of the nested value map ("values") this one is built on. */
  fun load() { values?.let { addNames(it.names) } }

  /** The name of a value, or null when the map has none. */
  fun labelOf(value: Int?): String? = if (value == null) null else names.get(value)

  fun nameOr(value: Int?, other: String): String? = labelOf(value) ?: other

  /**
   * True when the names are not keyed 0, 1, 2, ... (the object form of "map"): bit fields then
   * take the names in key order for bits 0, 1, 2, ...
   */
  val isSparse: Boolean get() = (0 until names.size()).any { names.keyAt(it) != it }

  /** One entry of "filters": a value id and the predicate under which it is offered. */
  class Entry {
    var id = 0
    var predicate: ValueFilter = ValueFilter.empty()
    fun setPred(pred: ValueFilter) { predicate = pred }
  }
}
