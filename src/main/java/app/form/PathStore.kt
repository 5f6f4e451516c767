/*
 * Caches the messages of one path by integer id, each stored with a display name worked out when
 * it was put in, and answers name and id lookups from that cache. When an id is not cached, a
 * placeholder is stored and a request goes out through the manager's connection: a full store
 * request if the cache is empty, a single-id update otherwise. load keeps listeners until release,
 * which clears the hold, calls the manager's callback, then calls and drops every listener.
 */
package app.form

import android.util.SparseArray
import androidx.core.util.keyIterator
import androidx.core.util.valueIterator
import app.constants.ValueKey
import app.packet.Message
import app.format.ListItem

/**
 * Individual path store
 */
class PathStore(
  private val manager: StoreManager,
  private val path: IntArray,
  val cmap: CodeMap
) {
  /**
   * Names are computed once by addMessage or getMessage; later code-map changes leave them stale.
   */
  private val messages = SparseArray<Pair<String, Message>>()
  private val listeners = ArrayList<Listener>()
  /**
   * Epoch milliseconds; 0 means not held.
   */
  private var holdUntil: Long = 0

  @Synchronized
  fun addMessage(id: Int, message: Message) {
    messages.put(id, Pair(displayName(message), message))
  }

  @Synchronized
  fun collectNames(spec: Rule?, list: ArrayList<*>?, field: FormField?): SparseArray<String> {
    val names = SparseArray<String>()
    for (key: Int in messages.keyIterator()) {
      val entry = messages.get(key)
      val message = entry.second

      if (spec != null || (list != null && list.isNotEmpty())) {
        val item = ListItem.fromMessage(message, cmap, true)
        // Only the predicate test needs both a spec and a field; every entry that passes it gets
        // its name.
        if (spec != null && field != null) {
          if (!spec.getPredicate().isNone()) {
            val predicate = spec.getPredicate()
            val utils = manager.connection.getServiceManager()
            if (!predicate.validate(utils, field, item)) {
              continue
            }
          }
        }
        // An empty item name falls back to the STD_NAME field, or "" when that field is missing.
        if (item.getName().isEmpty()) {
          names.put(key, message.getStringValueOr(ValueKey.STD_NAME, ""))
        } else {
          names.put(key, item.getName())
        }
      } else if (entry.first.isEmpty()) {
        names.put(key, displayName(message))
      } else {
        names.put(key, entry.first)
      }
    }
    return names
  }

  @Synchronized
  fun findId(name: String): Int {
    for (key: Int in messages.keyIterator()) {
      if (messages.get(key).first == name) {
        return key
      }
    }
    // nameOf goes through getMessage, so a result code that is not a key adds a placeholder entry
    // and sends a request; iterating the copy from messageList keeps that insert from disturbing
    // the loop.
    for (message in messageList()) {
      val id = message.getResultCode()
      if (nameOf(id) == name) {
        return id
      }
    }
    return -1
  }

  @Synchronized
  fun getMessage(id: Int): Message {
    return if (messages.indexOfKey(id) >= 0) {
      messages.get(id)?.second ?: Message()
    } else {
      // A placeholder is stored before requesting: id 0 gets an empty name, any other id gets
      // "unknown". The caller receives that placeholder unless the request filled the entry in
      // before returning.
      if (messages.size() == 0) {
        if (id == 0) {
          messages.put(id, Pair("", Message().setField(ValueKey.STD_NAME, "")))
        } else {
          messages.put(id, Pair("unknown", Message().setField(ValueKey.STD_NAME, "unknown")))
        }
        reload()
        messages.get(id)?.second ?: Message()
      } else {
        if (id == 0) {
          messages.put(id, Pair("", Message().setField(ValueKey.STD_NAME, "")))
        } else {
          messages.put(id, Pair("unknown", Message().setField(ValueKey.STD_NAME, "unknown")))
        }
        requestUpdate(id)
        messages.get(id)?.second ?: Message()
      }
    }
  }

  @Synchronized
  fun messageList(): Collection<Message> {
    // Copies the values so callers can iterate outside the lock.
    val list = ArrayList<Message>()
    for (next in messages.valueIterator()) {
      list.add(next.second)
    }
    return list
  }

  fun nameOf(id: Int): String = displayName(getMessage(id))

  fun displayName(message: Message): String {
    val name = cmap.getName(message)
    return if (name.isEmpty()) {
      message.getStringValueOr(ValueKey.STD_NAME, "")
    } else {
      name
    }
  }

  /**
   * True for 1000 ms after hold(), or until release() resets it.
   */
  fun isHeld(): Boolean = holdUntil > System.currentTimeMillis()

  fun reload() {
    load(null)
  }

  fun requestUpdate(id: Int) {
    manager.connection.requestStoreUpdate(this, path, cmap.getCodes(), id)
  }

  fun load(listener: Listener?) {
    if (listener != null) {
      // A listener added twice is notified twice.
      listeners.add(listener)
    }
    manager.connection.sendStoreRequest(this, path, cmap.getCodes())
  }

  fun release() {
    holdUntil = 0
    manager.listener?.onUpdated(this)
    for (listener in listeners) {
      listener.onLoaded()
    }
    listeners.clear()
  }

  fun hold() {
    holdUntil = System.currentTimeMillis() + 1000
  }

  interface Listener {
    fun onLoaded()
  }
}
