/*
 * Checks the navigation model's title and subtitle as screens change, and the value equality of
 * screen links. At first the title is the app name and the subtitle is the router's name, which
 * the toolbar mirrors; opening Identity from the menu retitles both, and going back restores the
 * app title.
 */
package app.session

import app.navigation.NavigationViewModel.FragmentLink
import app.packet.MessageKey
import app.session.MenuTest.Companion.texts
import com.garlevan.android.tikapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19: the session's title, subtitle and screen links. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val harness = SessionHarness().start()

    @After fun stop() = harness.stop()

    @Test fun titleFollowsTheShownScreen() {
        val winbox = harness.session()
        val nav = winbox.navigation
        assertEquals("TikApp", nav.title)
        assertEquals("router", nav.subtitle)
        assertEquals("router", winbox.toolbar.subtitle)
        texts(winbox.findViewById(R.id.fragmentContainer), "Identity").single().performClick()
        assertEquals("Identity", nav.title)
        assertEquals("Identity", winbox.toolbar.title)
        winbox.onBackPressed()
        // Back pops the fragment back stack through a pending transaction, so it is executed
        // before the title is read.
        winbox.supportFragmentManager.executePendingTransactions()
        assertEquals("TikApp", nav.title)
    }

    /**
     * Two distinct arrays with the same elements must give equal links, so equality has to compare
     * the path by content rather than by array identity.
     */
    @Test fun linksWithEqualPathsAreEqual() {
        val key = MessageKey(3, null)
        assertEquals(FragmentLink(1, intArrayOf(20, 0), "a", key, true),
            FragmentLink(1, intArrayOf(20, 0), "a", key, true))
    }
}
