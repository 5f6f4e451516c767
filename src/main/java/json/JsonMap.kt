package json

import org.json.JSONObject

/**
 * A JSON object of the router's menu config, keys in their JSON order. Values are String,
 * Integer (whole numbers that fit an int), Long, Double, Boolean, JsonMap, JsonArray or null.
 */
class JsonMap : LinkedHashMap<String, Any?>() {
  companion object {
    fun parse(text: String): JsonMap = from(JSONObject(text))

    fun from(json: JSONObject): JsonMap {
      val map = JsonMap()
      for (key in json.keys()) map[key] = JsonArray.value(json.get(key))
      return map
    }
  }
}
