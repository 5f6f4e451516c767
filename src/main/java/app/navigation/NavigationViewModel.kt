/*
 * Holds the navigation screen's display strings and a private list of FragmentLink values, which
 * callers reset with clearLinks and extend with addLink. FragmentLink is a value type whose
 * equality and hash treat its path array by content. Its secondary constructor builds a link from
 * an ActivityProvider.
 */
package app.navigation

import app.packet.MessageKey
import app.base.ActivityProvider
import androidx.lifecycle.ViewModel

class NavigationViewModel : ViewModel() {
    var url= ""
    var title= ""
    var subtitle= ""
    var caption= ""
    var summary= ""
    var label= ""
    class FragmentLink(
        val type: Int,
        val path: IntArray?,
        val name: String,
        val stdId: MessageKey,
        val visible: Boolean
    ){
        /**
         * Every field must match, and path uses contentEquals, so separate arrays with equal
         * elements, or two null paths, count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if(this === other)
                return true
            if(other !is FragmentLink)
                return false
            if(this.type != other.type)
                  return false
            if(!this.path.contentEquals(other.path))
                return false
            if(this.name != other.name)
                  return false
            if(this.stdId != other.stdId)
                return false
            if(this.visible != other.visible)
                return false
              return true
        }
        /**
         * Mixes the same fields as equals with multiplier 31, hashing path by content and a null
         * path as 0, so equal links give equal hashes.
         */
        override fun hashCode(): Int {
            var result = this.type
            result = 31 * result + (path?.contentHashCode() ?: 0)
            result = 31 * result + this.name.hashCode()
            result = 31 * result + this.stdId.hashCode()
            result = 31 * result + (if (this.visible) 1 else 0)
            return result
        }
        override fun toString(): String {
            return "WbFragmentLink(type=${type}, path=${path.contentToString()}, name=${name}, stdid=${stdId}, visible=$visible)"
        }
        /**
         * Takes tab id, ids, name and message id from the provider, and visibility from the
         * caller.
         */
        constructor(f: ActivityProvider, visible: Boolean):
            this(
                f.getTabId(), f.getIds(), f.getName(), f.getMessageId(), visible
            )
    }

    private val links= ArrayList<FragmentLink>()
    fun clearLinks(){ links.clear() }
    fun addLink(link: FragmentLink){ links.add(link) }
}
