/*
 * Keeps one PathStore per path, keyed by the path elements joined with "_", so [1, 2, 3] becomes
 * "1_2_3". A new store gets its code map from the service manager and is reloaded before it is
 * cached. An existing store reloads only when update is true. The listener field is read by
 * PathStore.release.
 */
package app.form

import connection.Connection

/**
 * Manages value stores from connection
 */
class StoreManager(val connection: Connection) {

  private val stores = HashMap<String, PathStore>()
  var listener: Callback? = null

  // region nested classes

  interface Callback {
    fun onUpdated(store: PathStore)
  }
  // endregion

  fun getStore(path: IntArray): PathStore {
    return getOrCreate(path, false)
  }

  fun getOrCreate(path: IntArray, update: Boolean): PathStore {
    val hashKey = path.joinToString("_")

    return if (stores.containsKey(hashKey)) {
      if (update) stores[hashKey]?.reload()
      stores[hashKey]!!
    } else {
      // Passes a copy, so the code map does not share the path array the store keeps.
      val codeMap = connection.getServiceManager().getCodeMap(true, path.copyOf())
      val pathStore = PathStore(this, path, codeMap)
      pathStore.reload()
      stores[hashKey] = pathStore
      pathStore
    }
  }
}
