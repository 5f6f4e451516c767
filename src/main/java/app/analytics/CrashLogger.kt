package app.analytics

import android.util.Log

/** Logs keys that tell what the app was doing (the last screens opened). */
object CrashLogger {
    @JvmStatic
    fun setKey(key: String, value: String) {
        Log.i("CrashLogger", "$key=$value")
    }
}
