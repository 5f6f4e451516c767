// Stand-in for a list helper of a library that no registry serves. Only the one member
// LineBuffer.trimIfNeeded calls: removeFirst(list, n) drops the first n entries of list in place,
// the oldest lines of a terminal buffer that grew past its limit.
package collections

object MutableLists {
    @JvmStatic
    fun <T> removeFirst(list: MutableList<T>, n: Int) {
        list.subList(0, minOf(n, list.size)).clear()
    }
}
