package app.logging

import android.util.Log

/** Notes for a later look at a fault: the last screen shown, ... written to the log by key. */
object AppLog {
    private const val TAG = "AppLog"

    @JvmStatic
    fun record(key: String, value: String) {
        Log.i(TAG, "$key=$value")
    }
}
