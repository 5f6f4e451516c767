package app.format

/** The item an action form is opened from: one of the session's list items. */
typealias GroupItem = ListItem
