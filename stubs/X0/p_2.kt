// Stand-in for a shrunk list helper of a library that no registry serves (X0.p_2). Only the one
// member LineBuffer.trimIfNeeded calls: E(list, n) drops the first n entries of list in place,
// the oldest lines of a terminal buffer that grew past its limit.
package X0

object p_2 {
    @JvmStatic
    fun <T> E(list: MutableList<T>, n: Int) {
        list.subList(0, minOf(n, list.size)).clear()
    }
}
