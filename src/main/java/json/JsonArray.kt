package json

import org.json.JSONArray
import org.json.JSONObject

/**
 * A JSON array of the router's menu config; elements as in JsonMap.
 */
class JsonArray : ArrayList<Any?>() {
  companion object {
    fun parse(text: String): JsonArray = from(JSONArray(text))

    fun from(json: JSONArray): JsonArray {
      val array = JsonArray()
      for (i in 0 until json.length()) array.add(value(json.get(i)))
      return array
    }

    internal fun value(v: Any?): Any? = when (v) {
      is JSONObject -> JsonMap.from(v)
      is JSONArray -> from(v)
      JSONObject.NULL -> null
      else -> v
    }
  }
}
