/*
 * Checks that container field editors built through FieldViews.edit move values between the node
 * and their child editors. Each test builds an editor from an inline JSON field definition and a
 * Message, reads what the children show, types or clicks, and reads the result back from listValue
 * or value. For the confirmed field, the change opens an AlertDialog. The test answers it with
 * answer, so each answer must come right after the change that opened its dialog.
 */
package com.garlevan.android.tikapp.views.fields

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import app.constants.ValueKey
import app.packet.Message
import app.resources.IdResources
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J10: groups, optional groups, tuples, grids, decks and confirmed fields carry their children's values. */
@RunWith(RobolectricTestRunner::class)
class ContainersTest : FieldViews() {
    /**
     * Key named by "u1" in the definitions below, since parseAttributeId reads "u" ids as KeyId
     * with hex digits; setting it in a Message fills every child with that id.
     */
    private val u1 = ValueKey.KeyId(1)

    @Test
    fun groupsAndOptionalGroups() {
        // The group has no id of its own, so only its child reads the message, and shows 5 as
        // text.
        val group = edit("""{"name": "g", "type": "group", "c": [{"name": "a", "type": "number", "id": "u1"}]}""", Message().setField(u1, 5))
        val child = group.fieldsLayout.getChildAt(0) as FieldView
        assertEquals("5", child.text)
        child.type("6")
        // Typing lands in the child's own listValue, parsed as an int, not in the group's.
        assertEquals(6, child.listValue.int)
        // One click on the expand button hides the layout that holds the children.
        group.expandButton.performClick()
        assertEquals(View.GONE, group.fieldsLayout.visibility)

        // The opt's on/off flag comes from "b2", which is KeyB(2), while its child still reads u1.
        val opt = edit("""{"name": "o", "type": "opt", "id": "b2", "c": [{"name": "a", "type": "number", "id": "u1"}]}""",
            Message().setField(ValueKey.KeyB(2), true).setField(u1, 7))
        assertEquals(true, opt.value.value)
        // The toggle flips the stored flag from true to false.
        opt.findViewById<ImageButton>(IdResources.toggleButton).performClick()
        assertEquals(false, opt.listValue.bool)

        // A negation kept inverted gives back what it was given (it flipped on each save).
        val not = edit("""{"name": "n", "type": "not", "id": "b3", "inv": true, "c": [{"name": "a", "type": "ipaddr", "id": "u1"}]}""",
            Message().setField(ValueKey.KeyB(3), true))
        assertEquals(true, not.value.value)
        // Here the switch is reached as the first child of fieldsLayout rather than by id; one
        // click stores false.
        not.fieldsLayout.getChildAt(0).performClick()
        assertEquals(false, not.listValue.bool)
    }

    @Test
    fun tuplesGridsAndDecks() {
        // Two columns keyed u1 and s2 (KeyLowerS(2)), shown in definition order.
        val tuple = edit("""{"name": "t", "type": "tuple", "c": [{"name": "a", "type": "number", "id": "u1"}, {"name": "b", "type": "string", "id": "s2"}]}""",
            Message().setField(u1, 1).setField(ValueKey.KeyLowerS(2), "x"))
        val parts = (tuple as TupleFieldView).tupleViews
        assertEquals(listOf("1", "x"), parts.map { it.text })
        parts[1].type("y")
        // Each tuple item is a FieldValue in column order: the untouched number stays 1 and the
        // second column carries the typed "y".
        assertEquals(listOf(1, "y"), tuple.value.items.map { (it as FieldView.FieldValue).value })

        // A grid cell edit gives a new array and marks the node (the node's own array was changed in place).
        val grid = edit("""{"name": "grid", "type": "gridmultinumber", "id": "U1", "values": {"map": ["a", "b", "c"]},
            "c": [{"name": "n", "type": "number", "id": "u2"}]}""", Message().setField(ValueKey.KeyUpperU(1), intArrayOf(1, 2, 3)))
        // Each row is a ViewGroup. With the map a, b, c over the array 1, 2, 3, the editor inside
        // row child 1 edits the second element, so typing 9 yields 1, 9, 3.
        val row = grid.fieldsLayout.getChildAt(0) as ViewGroup
        ((row.getChildAt(1) as ViewGroup).getChildAt(1) as FieldView).type("9")
        assertArrayEquals(intArrayOf(1, 9, 3), grid.listValue.intArray)
        // isSelected on the node's list value is the mark checked for the edit.
        assertTrue(grid.listValue.isSelected)

        // The cards have no type of their own. The deck's items list the values of both cards in
        // order: "p" from s1 and 4 from KeyId(2).
        val deck = edit("""{"name": "d", "type": "deck", "c": [{"name": "g1", "c": [{"name": "a", "type": "string", "id": "s1"}]},
            {"name": "g2", "c": [{"name": "b", "type": "number", "id": "u2"}]}]}""", Message().setField(ValueKey.KeyLowerS(1), "p").setField(ValueKey.KeyId(2), 4))
        assertEquals(listOf("p", 4), deck.value.items.map { (it as FieldView.FieldValue).value })
    }

    /**
     * Takes whatever dialog Robolectric saw last, then idles the main looper so work posted by the
     * click runs before the asserts.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confirmedFieldAsksBeforeKeepingAChange() {
        val confirmed = edit("""{"name": "c", "type": "group", "confirm": "Sure?", "c": [{"name": "a", "type": "number", "id": "u1"}]}""",
            Message().setField(u1, 3))
        // A "confirm" text makes create return a ConfirmedFieldView instead of a plain group
        // editor.
        assertEquals(ConfirmedFieldView::class.java, confirmed.javaClass)
        val inner = confirmed.fieldsLayout.getChildAt(0) as FieldView
        // The first change is asked about too (it was taken silently).
        inner.type("5")
        // Declining restores both the stored value and the shown text to the loaded 3.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(3, inner.listValue.int)
        assertEquals("3", inner.text)
        // A second change opens its own dialog; accepting keeps 6.
        inner.type("6")
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(6, inner.listValue.int)
    }
}
