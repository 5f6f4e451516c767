/*
 * One check box per setting key is built in code. Each change is written to the "settings"
 * preferences at once, and a whole new Settings snapshot is loaded into MainActivity.settings.
 * load reads all five keys, a missing one as false.
 */
package com.garlevan.android.tikapp.activities

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.garlevan.android.tikapp.R

/**
 * The settings screen: one check box per setting, kept in the "settings" preferences and read
 * back into [MainActivity.settings].
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        // LABELS fixes both which keys get a box and the order they appear in.
        for ((key, label) in LABELS) {
            val box = CheckBox(this)
            box.setText(label)
            box.isChecked = prefs.getBoolean(key, false)
            box.setOnCheckedChangeListener { _, checked ->
                prefs.edit().putBoolean(key, checked).apply()
                // Settings holds only vals, so a fresh snapshot is read from the preferences,
                // which apply has already updated in memory.
                MainActivity.settings = load(this)
            }
            layout.addView(box)
        }
        setContentView(layout)
    }

    class Settings(
        val biometrics: Boolean = false,
        private val managedMode: Boolean = false,
        val isAgentVisible: Boolean = false,
        val logging: Boolean = false,
        val offline: Boolean = false
    ) {
        fun isManagedMode() = managedMode
    }

    companion object {
        const val PREFS = "settings"
        const val BIOMETRICS = "biometrics"
        const val MANAGED = "managed"
        const val AGENT = "agent"
        const val LOGGING = "logging"
        const val OFFLINE = "offline"
        private val LABELS = listOf(BIOMETRICS to R.string.setting_biometrics, MANAGED to R.string.setting_managed,
            AGENT to R.string.setting_agent, LOGGING to R.string.setting_logging, OFFLINE to R.string.setting_offline)

        /**
         * Reads the preferences on every call rather than using the cached MainActivity.settings.
         */
        @JvmStatic
        fun isBiometricsEnabled(context: Context) = load(context).biometrics

        fun load(context: Context): Settings {
            val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // The values are passed by position, so their order must match the Settings
            // constructor.
            return Settings(p.getBoolean(BIOMETRICS, false), p.getBoolean(MANAGED, false), p.getBoolean(AGENT, false),
                p.getBoolean(LOGGING, false), p.getBoolean(OFFLINE, false))
        }
    }
}
