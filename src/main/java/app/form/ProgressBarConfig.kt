package app.form

import json.JsonMap

/**
 * ProgressBar configuration
 */
data class ProgressBarConfig(
  var max: Long? = null,
  var offset: Int = 0,
  var style: Int = 1,
  var maxname: String? = null
) {
  companion object {
    /**
     * Keys that are missing keep their defaults: offset 0, style 1, and no max or maxname (null), so
     * that a progress field falls back to its own maximum.
     */
    fun fromJson(jfield: JsonMap): ProgressBarConfig {
      val progressBar = ProgressBarConfig()

      if (jfield.containsKey("maxval")) {
        val rawValue = jfield["maxval"]
        // Any Number is widened to Long. style and offset must already be Int, or the cast throws.
        progressBar.max = (rawValue as Number).toLong()
      }
      if (jfield.containsKey("maxname")) {
        val rawValue = jfield["maxname"]
        // A null JSON value becomes the text "null".
        progressBar.maxname = rawValue.toString()
      }
      if (jfield.containsKey("style")) {
        val rawValue = jfield["style"]
        progressBar.style = rawValue as Int
      }
      if (jfield.containsKey("offset")) {
        val rawValue = jfield["offset"]
        progressBar.offset = rawValue as Int
      }
      return progressBar
    }
  }

  override fun toString(): String = "ProgressBar(max=$max, offset=$offset, style=$style, maxname=$maxname)"
}
