package adapters

/**
 * One choice of an OptionAdapter: the id it stands for and the text shown.
 */
class Option(val id: Int, val label: String) {
    override fun toString(): String = label
}
