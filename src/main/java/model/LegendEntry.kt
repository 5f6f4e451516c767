package model

/**
 * A name with a unit or a reading: a graph's legend entry (name and unit) or the value to show
 * beside it (name and reading; NaN when there is none).
 */
class LegendEntry(val name: String, val unit: String, val value: Float) {
    constructor(name: String, unit: String) : this(name, unit, Float.NaN)
    constructor(name: String, value: Float) : this(name, "", value)
}
