package app.nat

/** Where the router keeps what the NAT rule editor reads and writes. */
object Editor {
    /** A router path: the request ids of its objects. */
    class Path(private vararg val path: Int) {
        fun ids(): IntArray = path.copyOf()
    }

    /** The NAT rules. */
    @JvmField val ruleFields = Path(22, 2)
    /** The interfaces (names, types). */
    @JvmField val interfaces = Path(20, 0)
    /** The interface lists (LIST holds the list's name). */
    @JvmField val interfaceLists = Path(20, 4)
}
