/*
 * Holds one group's fields and orders a group list by following parentId links. The expanded flag
 * is kept in a static map keyed by id, not in the object, so every instance with the same id reads
 * and writes the same flag.
 */
package app.model

import android.util.LongSparseArray

class BoardGroup {

    var id: Long = 0

    var name: String = ""

    var parentId: Long = 0

    var sortOrder = 0L

    var deviceCount = 0

    var isExpanded: Boolean
        get() = isExpanded(id)
        set(isExpanded) = setExpanded(id, isExpanded)

    companion object {
        // Shared by all instances and never cleared here; an id that was never set reads as false.
        var expandedGroups = LongSparseArray<Boolean>()
            private set

        fun isExpanded(id: Long): Boolean {
            return expandedGroups.get(id, false)
        }

        fun setExpanded(id: Long, expanded: Boolean) {
            expandedGroups.put(id, expanded)
        }

        // Follows the parent chain starting from the root (parentId 0), prepending each
        // group; groups without a matching parent are taken in list order.
        fun sortByParent(groups: MutableList<BoardGroup>): Collection<BoardGroup> {
            val sorted = ArrayList<BoardGroup>()
            if (groups.isEmpty()) {
                return sorted
            }
            var prevId = 0L
            while (!groups.isEmpty()) {
                var next = groups[0]
                for (group in groups) {
                    if (group.parentId == prevId) {
                        next = group
                        break
                    }
                }
                prevId = next.id
                // Prepending reverses the chain. For example, A(id 1, parent 0) and B(id 2, parent
                // 1) are picked as A then B, which gives [B, A].
                sorted.add(0, next)
                // Removes the group from the caller's list, so that list is empty when the method
                // returns.
                groups.remove(next)
            }
            return sorted
        }
    }
}
