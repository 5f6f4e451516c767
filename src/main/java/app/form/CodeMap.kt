package app.form

import android.util.SparseArray
import app.format.ListItem
import app.packet.Message
import config.ConfigBuilder
import config.ConfigBuilder.FieldType

/**
 * One group of the menu config (ConfigBuilder.ConfigReader.parseGroup): a router object type or
 * a form, with its path, commands, fields and display rules.
 */
class CodeMap @JvmOverloads constructor(
  var group: String = "",
  var name: String = "",
  var title: String = "",
  var priority: Int = 500
) {
  /** The section that holds this group. */
  var schema: ItemSchema? = null
  /** The menu config the group was loaded with: where the groups its buttons open are found. */
  var mapRegistry: app.config.MenuConfig? = null
  /** The logged-in session, for who may read secrets. */
  var session: Session? = null

  // Flags, each set by its config key.
  var isNonPublic = false; fun setNonPublic() { isNonPublic = true }
  var isHide = false; fun setHide() { isHide = true }
  var isReadOnly = false; fun setReadOnly() { isReadOnly = true }
  var isLogStyle = false; fun setLogStyle() { isLogStyle = true }
  var isOrdered = false; fun setOrdered() { isOrdered = true }
  var isRemovable = false; fun setRemovable() { isRemovable = true }
  var isAutoStop = false; fun setAutoStop() { isAutoStop = true }
  var isAutoReset = false; fun setAutoReset() { isAutoReset = true }
  var isAutoStart = false; fun setAutoStart() { isAutoStart = true }
  var isAutoClose = false; fun setAutoClose() { isAutoClose = true }
  var isNonAddable = false; fun setNonAddable() { isNonAddable = true }
  var isAutoScroll = false; fun setAutoScroll() { isAutoScroll = true }
  var isRefetchOnChange = false; fun setRefetchOnChange() { isRefetchOnChange = true }

  // Request codes and numbers.
  var cmd = 0
  var getCmd = 0
  var setCmd = 0
  var maxObjs = 0
  var pollCmd = 0
  var startCmd = 0
  var cancelCmd = 0
  var getAllCmd = 0
  var typeValue = 0
  var writePerm = 0
  var autoLimit = 0
  var autoRefresh = 0
  var refreshFilter = 0
  var refetchOnOpen = 0

  // Texts.
  var def = ""
  var tab = ""
  var open = ""
  var type = ""
  var alias = ""
  var typeOn = ""
  var prefix = ""
  var treeOn = ""
  var iconOn = ""
  var uptime = ""
  var inherit = ""
  var generic = ""
  var confirm = ""
  var highlight = ""
  var fullTitle = ""
  var maxObjsMsg = ""
  var errorPrefix = ""
  var filterOn = ""

  /** How an object's name is made from its fields. */
  var nameVal = Separator()
  var pred: ValueFilter = ValueFilter.empty()
  var path = IntArray(0)
  val fields = ArrayList<FormField>()
  val status = ArrayList<FormField>()
  val conditions = ArrayList<FormField>()
  val toggles = ArrayList<FormField>()
  val requests = ArrayList<FormField>()
  val colors = ArrayList<ColorRule>()
  /** Icons by the value of the "iconon" field. */
  val icons = SparseArray<Icon>()

  fun addField(field: FormField) { fields.add(field) }
  fun addStatus(field: FormField) { status.add(field) }
  fun addCondition(field: FormField) { conditions.add(field) }
  fun addToggle(field: FormField) { toggles.add(field) }
  fun addRequest(field: FormField) { requests.add(field) }
  fun addColor(rule: ColorRule) { colors.add(rule) }
  fun setIcon(value: Int, icon: Icon) = icons.put(value, icon)

  /** The group's path as its size: ConfigBuilder tells some groups apart by it. */
  fun getSize(): IntArray = path
  fun isHostNonZero() = fields.any { it.isHostNonZero }
  fun isDuplicate() = !isNonAddable

  val displayName get() = title.ifEmpty { name }

  // What a table of these objects reads: the field that filters rows, the row colours and
  // whether rows keep their places.
  val keyName get() = filterOn
  val sortKeys get() = colors
  val hasSortOrder get() = colors.isNotEmpty()
  val keepsIndex get() = isOrdered
  val fieldList get() = fields
  /** A table refreshes its rows again after each load when it refreshes itself. */
  fun watchMode() = autoRefresh > 0
  /** The per-row actions: the group's context menu fields. */
  val buttons: List<FormField> get() = fields.filter { it.type == FieldType.CONTEXTMENU }

  /** The names of the group's columns: public ones only, named ones only. */
  fun columnNames(publicOnly: Boolean, namedOnly: Boolean): List<String> =
    fields.filter { (!publicOnly || !it.isNonPublic) && (!namedOnly || it.name.isNotEmpty()) }.map { it.name }

  /** A field of the group by name, among its fields and their children. */
  fun getField(name: String?): FormField? =
    (fields + fields.flatMap { it.getAllFields() }).firstOrNull { it.name == name }
  /** A field by name, a condition too (the field a table's rows are filtered on may be one). */
  fun findField(name: String) = getField(name) ?: conditions.firstOrNull { it.name == name }
  fun fieldByName(name: String) = getField(name)

  /** An object's display name, made by nameVal from its message; "" when nameVal names none. */
  fun getName(msg: Message): String = nameVal.format(ListItem.fromMessage(msg, this, false))

  /** Ids of the values an object of this group has. */
  fun getCodes(): IntArray = fields.map { it.id.id }.filter { it >= 0 }.toIntArray()

  // The requests a list, item or action screen sends for this group: the message id is the
  // command and the request path is the group's path. A list's paged query and an action both
  // start with startcmd, poll with pollcmd and end with cancelcmd; name stores load with
  // getallcmd (all objects) and getcmd (one).
  fun getIdList() = path
  fun getFieldIds() = path
  fun getActionType(): FieldType = ConfigBuilder.parseFieldType(type)
  fun getRequestId() = cmd
  fun getDoItRequestId() = startCmd
  fun getMessageType() = pollCmd
  fun getResetRequestId() = cancelCmd
  fun getQueryType() = startCmd
  fun getFetchType() = pollCmd
  fun getCloseType() = cancelCmd
  fun getOptions() = refreshFilter
  fun getPollInterval(): Long = autoRefresh.toLong()
  fun getTimeoutMs() = autoRefresh
  /** Input fields of an action ("request"); its output fields are the group's fields. */
  fun getActionFields() = requests
  fun getFormFields() = fields
  /** The group's fields that hold fields of their own. */
  fun getGroups(): List<FormField> = fields.filter { it.hasChildren }
  /** Text of a form's submit button: the group's title. */
  fun getActionText(): CharSequence = displayName
  /** Text shown under an action form's header. */
  fun getHelpText(): CharSequence = fullTitle
}
