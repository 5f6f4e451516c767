/*
 * Builds trees of typed predicates. Each node holds a type code, an optional value, ordered
 * children and a mask. matches tests the ActivityUtils environment. validate tests a form field's
 * value in a ListItem. check tests a raw value. validate sends codes of 100 and above to matches
 * and leaf value codes to check, while and, anyTrue and not combine their children. Trees are
 * built by chaining addChild, setMask and setOnField.
 */
package app.form

import android.util.Log
import util.ActivityUtils
import app.format.ListItem
import java.io.Serializable

/**
 * Predicate: Validation rule with type and optional value. ConfigBuilder builds these trees under
 * the name ValueFilter, through the type getters at the end of the companion.
 */
class ValueFilter(
  private var type: Int,
  private var value: Any?
) : Serializable {
  /**
   * Used only by bitMask in check. With mask 0x0F, value 5 and checkValue 0x35: 0x35 and 0x0F is
   * 5, so the check passes.
   */
  private var element_mask = 0
  private val children = ArrayList<ValueFilter>()

  companion object {
    const val idMatch = 100
    const val stringValue = 103
    const val none = 0
    const val name = 101
    const val and = 1
    const val never = 105
    const val anyTrue = 2
    const val intValue = 104
    const val inList = 19
    const val or = 20
    const val debugAny = 21
    const val nullCheck = 10
    const val subfield = 4
    const val equality = 13
    const val zeroOrNull = 14
    const val bitMask = 15
    private const val inequality = 17
    private const val anyList = 16
    private const val anyOf = 11
    const val not = 3
    const val typeMatch = 102
    const val inSet = 18

    // A none node passes in matches, validate and check.
    fun empty(): ValueFilter = ValueFilter(none)

    // The config's predicate types (ConfigBuilder.parsePredicate) as the codes above. "or" is the
    // real OR (anyTrue): the `or` code passes every value. A number list holds Longs (see check).
    val andType get() = and
    val orType get() = anyTrue
    val notType get() = not
    val slotType get() = subfield
    val boolType get() = nullCheck
    val intType get() = equality
    val numberListType get() = zeroOrNull
    val bitmapType get() = bitMask
    val numArrayAnyType get() = inList
    val quicksetType get() = debugAny
    val supportMsgIdType get() = idMatch
    val boardType get() = name
    val archType get() = typeMatch
    val stringType get() = stringValue
    val addonType get() = stringValue
    val daughterboardType get() = stringValue
    val syscapType get() = intValue
    // Rules are tested in this client, so a "winbox" rule always holds.
    val winboxType get() = none

    // What a malformed config predicate becomes: an any-of list with no entries, which no value
    // passes.
    fun getAnyList(): ValueFilter = ValueFilter(anyList)
  }

  constructor(type: Int) : this(type, null)

  /**
   * Returns this for chaining. Order matters, because not reads only children[0].
   */
  fun addChild(child: ValueFilter): ValueFilter {
    children.add(child)
    return this
  }

  override fun toString(): String = value!!.toString()

  /**
   * With null utils, stringValue, intValue and typeMatch fail. none, or and debugAny always pass,
   * and never always fails.
   */
  fun matches(utils: ActivityUtils?): Boolean = when (type) {
    stringValue -> utils?.matchesString(value as String?) ?: false
    none -> true
    name -> utils?.name == value || utils?.displayName == value || utils?.shortName == value
    idMatch -> utils?.identifier == value
    anyTrue -> children.any { it.matches(utils) }
    and -> children.all { it.matches(utils) }
    not -> !children[0].matches(utils)
    or -> true
    typeMatch -> utils?.type == value
    intValue -> utils?.matchesInt((value as Int?) ?: 0) ?: false
    never -> false
    debugAny -> true
    else -> {
      Log.w("Predicate A", "CType not found ($type)")
      false
    }
  }

  /**
   * isNone is tested first, then every code of 100 or more goes to matches. For subfield, the
   * value names a child of item: "default" passes item.isDefault() to the first child's check, and
   * any other name validates the first child against that child's field.
   */
  fun validate(utils: ActivityUtils?, field: FormField, item: ListItem): Boolean = when {
    isNone() -> true
    type >= idMatch -> matches(utils)
    type == anyTrue -> children.any { it.validate(utils, field, item) }
    type == and -> children.all { it.validate(utils, field, item) }
    type == not -> !children[0].validate(utils, field, item)
    type == subfield -> {
      val subfield = value!!.toString()
      val slotField = item.getChild(subfield).getField()
      if (subfield == "default") {
        val isDefault = item.isDefault()
        children[0].check(utils, isDefault)
      } else {
        children[0].validate(utils, slotField, item)
      }
    }
    // bit number taken from the value, tested against the flags
    type == debugAny -> ((1 shl (value as Int)) and (utils?.flags ?: 0)) != 0 || utils?.flags == 0
    type == or -> true
    else -> {
      if (children.size > 0) {
        Log.w("Predicate B", "CType not found ($type)")
      }
      // A field with no value passes. A null raw value becomes 0 only for zeroOrNull and
      // inequality; for any other type it fails.
      val rawValue = item.getValue(field)
      if (rawValue == null) {
        true
      } else {
        var targetValue = rawValue.getRawValue()
        if (targetValue == null && (type == zeroOrNull || type == inequality)) {
          targetValue = 0
        }
        targetValue != null && check(utils, targetValue)
      }
    }
  }

  /**
   * Codes above idMatch go to matches first, so only idMatch itself reaches its branch below.
   */
  fun check(utils: ActivityUtils?, checkValue: Any): Boolean = when {
    type > idMatch -> matches(utils)
    type == none -> true
    type == equality -> value == checkValue
    // With no value, a Boolean passes when true and an Int passes when 0. With a value, a Boolean
    // is compared with value != 0: value 1 with true passes.
    type == nullCheck -> {
      if (value == null) {
        when (checkValue) {
          is Boolean -> checkValue
          is Int -> checkValue == 0
          else -> false
        }
      } else {
        if (checkValue is Boolean) checkValue == !(value == 0)
        else checkValue == value
      }
    }
    // The input becomes a list. A Boolean becomes 1L or 0L, and an Int becomes its unsigned Long,
    // so -1 becomes 4294967295. Arrays of Number are converted element by element. Matching uses
    // boxed equality, so Long 3 matches while Int 3 would not. For example, value [1L, 3L] with
    // checkValue 3 gives the list [3L] and passes.
    type == zeroOrNull -> {
      val list = ArrayList<Any?>()
      when (checkValue) {
        is Boolean -> list.add(if (checkValue) 1L else 0L)
        is Array<*> -> {
          if (checkValue.isArrayOf<Number>()) {
            @Suppress("UNCHECKED_CAST")
            val numbers = checkValue as Array<Number>
            for (number in numbers) {
              if (number is Int) list.add(number.toUInt().toLong()) else list.add(number)
            }
          }
        }
        is Number -> list.add(if (checkValue is Int) checkValue.toUInt().toLong() else checkValue)
      }
      @Suppress("UNCHECKED_CAST")
      val expected = (value as Array<Number>?)!!
      expected.any { list.contains(it) }
    }
    type == inList -> {
      // checkValue must be an IntArray, and the check passes if any element equals the Int value.
      val values = checkValue as IntArray
      values.any { it == value as Int }
    }
    type == inequality -> checkValue != value
    type == bitMask -> ((checkValue as Int) and element_mask) == (value as Int)
    type == debugAny -> {
      Log.w("Predicate C", "validate: ${value!!} == $checkValue")
      true
    }
    // Passes when any child passes, so with no children it always fails, as for getAnyList().
    type == anyOf || type == anyList || type == inSet || type == anyTrue -> children.any { it.check(utils, checkValue) }
    type == not -> !children[0].check(utils, checkValue)
    // Reads as (identifier null and value null) or identifier == value.
    type == idMatch -> utils?.identifier == null && value == null || utils?.identifier == value
    type == typeMatch -> utils?.type == value
    else -> {
      Log.w("Predicate C", "CType not found ($type)")
      false
    }
  }

  fun isNone(): Boolean = type == none

  fun setMask(mask: Int): ValueFilter {
    element_mask = mask
    return this
  }

  /**
   * validate reads this string as the subfield name.
   */
  fun setOnField(onField: String): ValueFilter {
    value = onField
    return this
  }
}
