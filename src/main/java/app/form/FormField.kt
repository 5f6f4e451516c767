package app.form

import android.util.SparseArray
import app.constants.ValueKey
import app.format.ListItem
import app.packet.Message
import config.ConfigBuilder
import config.ConfigBuilder.FieldType
import connection.Connection
import util.ActivityUtils

/**
 * One field of the router's menu config (ConfigBuilder.ConfigReader.parseField): its type, value
 * ids, limits, flags, children and value names. ValueNode holds a value of it; formatValue shows
 * a message's value of it as text.
 */
open class FormField @JvmOverloads constructor(var name: String = "") {
  companion object {
    /** Name of the hidden row-number field that map and query groups get. */
    val commentKey = "#"
  }

  var id: ValueKey = ValueKey.defaultKey()
    private set
  var typeName = ""
    private set
  var type = FieldType.UNKNOWN
    private set

  val fields = ArrayList<FormField>()
  val children get() = fields
  @get:JvmName("hasChildren") val hasChildren get() = fields.isNotEmpty()

  fun setId(key: ValueKey): FormField { id = key; return this }

  fun setType(typeName: String): FormField {
    this.typeName = typeName
    type = ConfigBuilder.parseFieldType(typeName)
    return this
  }

  var isNonPublic = false
    private set

  fun setNonPublic(): FormField { isNonPublic = true; return this }

  fun addField(field: FormField) { fields.add(field) }

  /** This field's descendants, depth first. */
  fun getAllFields(): List<FormField> = fields.flatMap { listOf(it) + it.getAllFields() }

  // Flags, each set by its config key.
  var isRo = false; fun setRo() { isRo = true }
  var isOpt = false; fun setOpt() { isOpt = true }
  var isInv = false; fun setInv() { isInv = true }
  var isHold = false; fun setHold() { isHold = true }
  var isHide = false; fun setHide() { isHide = true }
  var isBand = false; fun setBand() { isBand = true }
  var isRadio = false; fun setRadio() { isRadio = true }
  var isRange = false; fun setRange() { isRange = true }
  var isIpList = false; fun setIpList() { isIpList = true }
  var isMakeRo = false; fun setMakeRo() { isMakeRo = true }
  var isAlwaysShown = false; fun setAlwaysShown() { isAlwaysShown = true }
  var isSorted = false; fun setSorted() { isSorted = true }
  var isSingle = false; fun setSingle() { isSingle = true }
  var isGlobal = false; fun setGlobal() { isGlobal = true }
  var isCombine = false; fun setCombine() { isCombine = true }
  var isCompact = false; fun setCompact() { isCompact = true }
  var isOverride = false; fun setOverride() { isOverride = true }
  var isRelative = false; fun setRelative() { isRelative = true }
  var isSeparate = false; fun setSeparate() { isSeparate = true }
  var isRandomDef = false; fun setRandomDef() { isRandomDef = true }
  var isAutoStart = false; fun setAutoStart() { isAutoStart = true }
  var isNonGlobal = false; fun setNonGlobal() { isNonGlobal = true }
  var isOnCommited = false; fun setOnCommited() { isOnCommited = true }
  var isHardFilter = false; fun setHardFilter() { isHardFilter = true }
  var isResolvAddr = false; fun setResolvAddr() { isResolvAddr = true }
  var isHostNonZero = false; fun setHostNonZero() { isHostNonZero = true }
  var isZeroInvalid = false; fun setZeroInvalid() { isZeroInvalid = true }
  var isHideOnEmpty = false; fun setHideOnEmpty() { isHideOnEmpty = true }
  var isSortByValue = false; fun setSortByValue() { isSortByValue = true }
  var isGlobalButton = false; fun setGlobalButton() { isGlobalButton = true }
  var isWithoutTitle = false; fun setWithoutTitle() { isWithoutTitle = true }
  var isQr = false; fun setQr() { isQr = true }
  var isHideDynamicly = false; fun setHideDynamicly() { isHideDynamicly = true }
  var isStrict = false; fun setStrict() { isStrict = true }
  var isAllowIpv4 = false; fun setAllowIpv4() { isAllowIpv4 = true }

  // Numbers. scale and radix divide and print values, so they start at 1 and 10.
  var cmd = 0
  var min = 0
  var max = 0
  var cols = 0
  var lines = 0
  var width = 0
  var scale = 1
  var radix = 10
  var optVal: Int? = null
  var defLen = 0
  var defMask = 0
  var columns = 0
  var priority = 0
  var autoRefresh = 0

  var default: Any? = null
  var defLow: Any? = null
  var defHigh: Any? = null

  // Texts.
  var `val` = ""
  var allow = ""
  var ok = ""
  var on = ""
  var oron = ""
  var tab = ""
  var sep = ""
  var hint = ""
  var open = ""
  var value = ""
  var group = ""
  var title = ""
  var selOn = ""
  var confirm = ""
  var prefix = ""
  var postfix = ""
  var filterOn = ""
  var errorPrefix = ""
  var modes: Array<String> = arrayOf()
  var keys: Array<String> = arrayOf()

  // Ids of the values besides the main one. Unset ids are ValueKey.none(), which no message holds.
  var oid: ValueKey = ValueKey.none()
  var optId: ValueKey = ValueKey.none()
  var portId: ValueKey = ValueKey.none()
  var maskId: ValueKey = ValueKey.none()
  var highId: ValueKey = ValueKey.none()
  var avgId: ValueKey = ValueKey.none()
  var minId: ValueKey = ValueKey.none()
  var maxId: ValueKey = ValueKey.none()
  var sigId: ValueKey = ValueKey.none()
  var valueId: ValueKey = ValueKey.none()
  val freqIds = ArrayList<ValueKey>()
  val freqId: ValueKey get() = freqIds.firstOrNull() ?: ValueKey.none()

  fun addFreqId(key: ValueKey) { freqIds.add(key) }

  var path = IntArray(0)
  var vals = IntArray(0)
  var bools = SparseArray<String>()
  val boolMap get() = bools
  var valueHolder: Rule? = null
  @get:JvmName("hasValueHolder") val hasValueHolder get() = valueHolder != null
  /** The group a "model" key describes (a table's rows). */
  var codeMap: CodeMap? = null
  var predicate: ValueFilter? = null
  var icon: Icon? = null
  var progressBar: ProgressBarConfig? = null
  val listeners = ArrayList<Link>()
  val isLinked get() = listeners.isNotEmpty()
  private val options = HashMap<String, Any?>()

  fun setConfigGroup(group: CodeMap) { codeMap = group }
  fun addListener(link: Link) { listeners.add(link) }
  fun putOption(key: String, value: Any?) { options[key] = value }
  fun getOption(key: String): Any? = options[key]

  val src get() = options["src"] as String?
  val dst get() = options["dst"] as String?
  val offset: Long get() = (options["offset"] as Int?)?.toLong() ?: 0L
  @Suppress("UNCHECKED_CAST")
  val colors: List<ColorRule> get() = options["colors"] as List<ColorRule>? ?: emptyList()
  val mapTab get() = tab
  val errorContext get() = errorPrefix

  /** Every id this field reads besides the main one, as ValueNode fills it from a message. */
  val idList: List<ValueKey>
    get() = (listOf(oid, optId, portId, maskId, highId, avgId, minId, maxId, sigId, valueId) + freqIds +
      (0 until bools.size()).map { ValueKey.of(bools.keyAt(it)) }).filter { it != ValueKey.none() }

  /** Defaults of the secondary ids. */
  val idMap: Map<ValueKey, Any?> get() = HashMap<ValueKey, Any?>().apply {
    if (defHigh != null && highId != ValueKey.none()) put(highId, defHigh)
    if (defMask != 0 && maskId != ValueKey.none()) put(maskId, defMask)
  }

  // What the value tree and the screens ask of a field.
  val isReadOnly get() = isRo
  val isEditable get() = !isRo
  val isSecret get() = type == FieldType.SECRET || type == FieldType.PASSWORD
  fun hasSecret() = isSecret
  val isNullable get() = isOpt
  val isMergeAll get() = isCombine
  val isMergeEmpty get() = isOpt
  val isAlwaysMerge get() = isOverride
  val isNotConditional get() = type != FieldType.CONDITION
  val isDoIt get() = type == FieldType.DO_IT
  val isSeparator get() = type == FieldType.SEPARATOR || type == FieldType.BUTTON_SEP
  val isValueBarType get() = type == FieldType.X_VALUEBAR
  /** Display fields drawn by their own view (bars, resource views): shown as that view inline. */
  val isAllEmpty get() = isValueBarType || type == FieldType.X_RESOURCEVIEW || type == FieldType.X_SPECTOGRAM
  /** What the item editor checks a value against: its length (text) or its number (range). */
  val constraints get() = Constraints(type)

  class Constraints(type: FieldType) {
    /** One of the field's children is picked. */
    val isChoice = type == FieldType.UNION || type == FieldType.DECK
    val isTextType = type == FieldType.STRING || type == FieldType.COMMENT || type == FieldType.SCRIPT ||
      type == FieldType.SECRET || type == FieldType.PASSWORD || type == FieldType.MULTILINE_STRING
    val isRangeType = type == FieldType.NUMBER || type == FieldType.INTEGER || type == FieldType.ENUM ||
      type == FieldType.BIG_NUMBER || type == FieldType.DECIMAL
  }

  /** Takes the names of the values (the value holder) from another field. */
  fun copyValuesFrom(other: FormField) { valueHolder = other.valueHolder }
  val isPrefixed get() = prefix.isNotEmpty()

  /** Column width, scaled. */
  fun measure(factor: Float): Float =
    (if (width > 0) width.toFloat() else ConfigBuilder.defaultWidth(type)) * factor

  /** Whether the field's predicate holds for an item; true without one. */
  fun evaluate(utils: ActivityUtils?, item: ListItem): Boolean = predicate?.validate(utils, this, item) ?: true

  /** A message's value of this field as text (no prefix, postfix or secret mask). */
  fun formatValue(msg: Message?): String =
    ListItem.nodeFromMessage(msg ?: Message(), this, CodeMap(), null).toString()

  /** A message's value of this field as shown in the given group, with prefix and postfix. */
  fun formatValueWith(msg: Message, map: CodeMap): String =
    ListItem.nodeFromMessage(msg, this, map, null).getDisplayText()

  /**
   * Fetches the names of a value map that lists router objects (its "path") and adds them to the
   * map when they arrive. force reloads a store that was already fetched.
   */
  fun refreshValues(conn: Connection?, force: Boolean) {
    val holder = valueHolder ?: return
    if (holder.path.isEmpty()) return
    val store = conn?.storeManager?.getOrCreate(holder.path, force) ?: return
    store.load(object : PathStore.Listener {
      override fun onLoaded() = holder.addNames(store.collectNames(holder, null, this@FormField))
    })
  }

  fun updateValues(conn: Connection) = refreshValues(conn, false)

  override fun toString(): String = title.ifEmpty { name }
}
