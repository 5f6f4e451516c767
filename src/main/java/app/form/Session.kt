package app.form

/**
 * The logged-in session a group's values are read in.
 */
class Session(val user: User) {
  /** The logged-in user; only some may read secret values in clear. */
  class User(val name: String, private val viewSecrets: Boolean) {
    fun canViewSecrets() = viewSecrets
  }
}
