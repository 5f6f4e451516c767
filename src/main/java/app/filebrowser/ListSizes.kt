package app.filebrowser

/** Sizes of the list table: column width factor and text sizes (sp). */
object ListSizes {
    /** Applied to a field's configured width to give its column width in dp. */
    const val widthFactor = 1f
    /** Width in dp per character of a column name. */
    const val defaultTextSize = 8f
    /** Column scale in form mode. */
    const val scaleFactor = 0.8f
    const val commentTextSize = 12f
    const val titleTextSize = 14f
}
