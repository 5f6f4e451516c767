package app.util.io

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun theme() {
        val ctx = RuntimeEnvironment.getApplication()
        val t = com.google.android.material.button.MaterialButton(android.view.ContextThemeWrapper(ctx, com.garlevan.android.tikapp.R.style.AppTheme))
        assertEquals("TikApp", ctx.getString(com.garlevan.android.tikapp.R.string.app_name))
    }
}
