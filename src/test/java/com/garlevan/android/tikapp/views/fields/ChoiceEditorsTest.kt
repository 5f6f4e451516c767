/*
 * Builds choice editors from JSON descriptions with a starting message, then checks both what they
 * show and the value message they give back after a click, a selection or typed text. The tests
 * cover inverted booleans, bit sets with a mask key, a spinner over several booleans, enum
 * choosers that take typed labels, and rows of per-bit toggles; box reads the check box at a child
 * index of an editor's fieldsLayout.
 */
package com.garlevan.android.tikapp.views.fields

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Spinner
import app.constants.ValueKey
import app.packet.Message
import app.resources.IdResources
import com.garlevan.android.tikapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J10: check boxes, flag sets, spinners, toggles and enum choosers. */
@RunWith(RobolectricTestRunner::class)
class ChoiceEditorsTest : FieldViews() {
    /**
     * Check boxes sit directly in fieldsLayout, one per flag, so index i is flag i.
     */
    private fun FieldView.box(i: Int) = fieldsLayout.getChildAt(i) as CheckBox

    @Test
    fun invertedCheckBoxAndFlagSet() {
        val off = edit("""{"name": "disabled", "type": "bool", "id": "b1", "inv": true}""", Message().setField(ValueKey.KeyB(1), false))
        // An inverted box shows the opposite of the stored value: false is shown checked.
        assertEquals(true, off.box(0).isChecked)
        // The inverted box gives back the value it was given (getValue and onReady ignored inv).
        assertEquals(false, off.value.value)
        // After onReady, listValue still holds the stored false rather than the checked state.
        off.onReady()
        assertEquals(false, off.listValue.bool)
        off.box(0).performClick()
        // The click unchecks the box, which for an inverted field means true.
        assertEquals(true, off.listValue.bool)

        val flags = edit("""{"name": "f", "type": "set", "id": "u2", "maskid": "u3", "values": {"map": ["read", "write", "test"]}}""",
            Message().setField(ValueKey.KeyId(2), 5))
        // 5 is bits 0 and 2, so read and test are checked.
        assertEquals(listOf(true, false, true), (0..2).map { flags.box(it).isChecked })
        flags.box(1).performClick()
        // Checking write adds bit 1: 5 | 2 = 7.
        assertEquals(7, flags.listValue.int)
        // Here the mask key holds the complement of the value.
        assertEquals(7.inv(), flags.listValue.getValue(ValueKey.KeyId(3)))
    }

    @Test
    fun spinnerOfBoolsAndEnumChooser() {
        val modes = edit("""{"name": "mode", "type": "enmbools", "bools": [{"name": "a", "id": "b1"}, {"name": "b", "id": "b2"}]}""",
            Message().setField(ValueKey.KeyB(2), true))
        val spinner = modes.findViewById<Spinner>(IdResources.spinner)
        // Only the second boolean is true, so position 1 is selected.
        assertEquals(1, spinner.selectedItemPosition)
        spinner.setSelection(0)
        // Spinner selection callbacks are posted to the main looper, so it is idled before the
        // value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, modes.listValue.getValue(ValueKey.KeyB(1)))
        // Selecting one entry sets its boolean and clears the other.
        assertEquals(false, modes.listValue.getValue(ValueKey.KeyB(2)))

        val choice = edit("""{"name": "e", "type": "enm", "id": "u4", "values": {"map": ["off", "on"]}}""", Message().setField(ValueKey.KeyId(4), 0))
        // Value 0 shows the label at map index 0.
        assertEquals("off", choice.text)
        choice.type("on")
        // The typed label maps back to its index.
        assertEquals(1, choice.listValue.int)
        choice.type("maybe")
        assertEquals("Invalid value", choice.error)
    }

    @Test
    fun toggleRowsOfTheBitsNamed() {
        // The value 0b0010 has bit 1 set, and the mask 0b1000 has bit 3 set.
        val bits = edit("""{"name": "bits", "type": "multitristate", "id": "u1", "maskid": "u2",
            "c": [{"name": "bit", "type": "enm", "values": {"map": {"1": "a", "3": "b"}}}]}""",
            Message().setField(ValueKey.KeyId(1), 0b0010).setField(ValueKey.KeyId(2), 0b1000)) as RowsFieldView
        // Rows for the named bits 1 and 3 (the label positions 0 and 1 were scanned).
        assertEquals(listOf("a", "b"), bits.rows.map { (it.view.fieldsLayout.getChildAt(1) as FieldView).text })
        // At a phone's width each row's On/Off button keeps its image's width beside the row's text.
        bits.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        // Child 0 of each row is the toggle, and child 1 is the bit's label editor.
        val toggle = bits.rows[0].view.fieldsLayout.getChildAt(0) as ImageButton
        assertTrue(toggle.measuredWidth > 0)
        toggle.performClick()
        // The click switches the toggle to its on image.
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.drawable).createdFromResId)
        // The row keeps its bit, the flag beside it (the flag took the bit's place).
        assertEquals(1, bits.rows[0].view.listValue.rawValue)
        // Toggling the first row moves bit 1 from the value to the mask: the value 0b0010 becomes
        // 0, and the mask 0b1000 becomes 0b1010.
        assertEquals(0, bits.listValue.int)
        assertEquals(0b1010, bits.listValue.getValue(ValueKey.KeyId(2)))
    }
}
