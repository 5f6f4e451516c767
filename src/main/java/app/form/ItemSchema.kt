package app.form

/**
 * One section of the menu config (ConfigBuilder.ConfigReader.parseSection): a menu entry with the
 * groups it opens.
 */
class ItemSchema(var group: String, var name: String, var title: String, var priority: Int) {
  var dname = ""
  /** The service manager of the session the section was loaded in: what its screens may do. */
  var settings: util.ActivityUtils = util.ActivityUtils.instance
  var section = ""
  var sectionPrio = 0
  var sectionIcon: Icon? = null
  var icon: Icon? = null
  var groupIcon: Icon? = null
  var pred: ValueFilter = ValueFilter.empty()
  var isNonPublic = false; fun setNonPublic() { isNonPublic = true }
  val children = ArrayList<CodeMap>()

  fun addChild(map: CodeMap) {
    map.schema = this
    children.add(map)
  }

  /** The menu text: dname, else title, else name. */
  val displayName get() = dname.ifEmpty { title.ifEmpty { name } }
}
