/*
 * Checks the password, line-list and plain text editors. shown tests the visible-password
 * variation bits in the EditText's input type. The first test sets the static
 * FieldManager.defaultShowPassword before building the editor and restores it in finally, because
 * that shared setting would otherwise carry into later editors and tests.
 */
package com.garlevan.android.tikapp.views.fields

import android.text.InputType
import android.view.View
import android.widget.ImageButton
import app.constants.ValueKey
import app.packet.Message
import app.resources.IdResources
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: passwords with show/hide, multi-line and plain text. */
@RunWith(RobolectricTestRunner::class)
class TextEditorsTest : FieldViews() {
    /**
     * True only when every bit of the visible-password variation is set in the input type.
     */
    private fun FieldView.shown() =
        (this as TextField).editText.inputType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

    @Test
    fun passwordStartsAsTheSettingSaysAndToggles() {
        // Read when the editor is created, so it must be set before edit.
        FieldManager.defaultShowPassword = true
        try {
            // Shown when the setting says so (it started hidden).
            val secret = edit("""{"name": "key", "type": "secret", "id": "s1"}""")
            assertEquals(true, secret.shown())
            secret.findViewById<ImageButton>(IdResources.passwordToggle).performClick()
            // One click on the toggle switches a shown password to hidden.
            assertEquals(false, secret.shown())
            secret.type("secret99")
            // Toggling visibility leaves the typed text intact in listValue.
            assertEquals("secret99", secret.listValue.string)
        } finally {
            FieldManager.defaultShowPassword = false
        }
        // With the setting back to false, a new password editor starts hidden.
        assertEquals(false, edit("""{"name": "p", "type": "password", "id": "s2"}""").shown())
    }

    @Test
    fun linesAndPlainText() {
        // The array is joined with newlines for display, and typed text is split on newlines back
        // into an array.
        val lines = edit("""{"name": "l", "type": "stringarray", "id": "S1"}""", Message().setField(ValueKey.KeyUpperS(1), arrayOf("a", "b")))
        assertEquals("a\nb", lines.text)
        lines.type("x\ny\nz")
        assertArrayEquals(arrayOf("x", "y", "z"), lines.listValue.stringArray)

        val plain = edit("""{"name": "t", "type": "string", "id": "s2"}""")
        plain.type("home")
        assertEquals("home", plain.listValue.string)

        val readOnly = edit("""{"name": "r", "type": "multilinestring", "id": "s3", "ro": true}""", Message().setField(ValueKey.KeyLowerS(3), "one\ntwo"))
        // Read-only multi-line text hides the input and shows the value in the readOnlyText view
        // instead.
        assertEquals(View.GONE, (readOnly as TextField).editText.visibility)
        assertEquals("one\ntwo", readOnly.findViewById<android.widget.TextView>(IdResources.readOnlyText).text.toString())
    }
}
