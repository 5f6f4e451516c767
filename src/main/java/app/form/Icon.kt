package app.form

/**
 * A menu or field icon: a drawable and the colour it is tinted with.
 */
class Icon(val resId: Int?, val tint: Int)
