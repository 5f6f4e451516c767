package com.garlevan.android.tikapp.views.fields

import android.view.View
import app.constants.ValueKey
import app.packet.Message
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Vector

/** J10: list editors add and remove rows and give back the list. */
@RunWith(RobolectricTestRunner::class)
class ListEditorsTest : FieldViews() {
    private fun RowView.add() = getChildAt(2).performClick()
    private fun RowView.remove() = getChildAt(1).performClick()

    @Test
    fun rowsAreAddedWhereAskedAndRemovedDownToTheMinimum() {
        val list = edit("""{"name": "l", "type": "multinumber", "id": "U1", "min": 2, "c": [{"name": "n", "type": "number", "id": "u2"}]}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(1, 2))) as RowsFieldView
        assertEquals(listOf("1", "2"), list.rows.map { it.view.text })
        // Removing is refused at the minimum.
        list.rows[0].remove()
        assertEquals(2, list.rows.size)
        // A row added after the first is reported there (rows were reported in the order added).
        list.rows[0].add()
        list.rows[1].view.type("7")
        assertArrayEquals(intArrayOf(1, 7, 2), list.listValue.intArray)
        list.rows[0].remove()
        assertArrayEquals(intArrayOf(7, 2), list.listValue.intArray)

        val ranges = edit("""{"name": "r", "type": "multinetwork", "id": "U3", "c": [{"name": "n", "type": "network", "id": "u4"}]}""",
            Message().setField(ValueKey.KeyUpperU(3), intArrayOf(0x0100000A, 0x0A00000A))) as RowsFieldView
        assertEquals("10.0.0.1-10.0.0.10", ranges.rows[0].view.text)
        ranges.rows[0].view.type("10.0.0.2-10.0.0.3")
        assertArrayEquals(intArrayOf(0x0200000A, 0x0300000A), ranges.listValue.intArray)
    }

    /** Strings, big numbers and MAC networks show the rows they were given (they showed empty). */
    @Test
    fun loadedRowsShowTheirValues() {
        val strings = edit("""{"name": "s", "type": "multistring", "id": "S1", "c": [{"name": "s", "type": "string", "id": "s2"}]}""",
            Message().setField(ValueKey.KeyUpperS(1), arrayOf("a", "b"))) as RowsFieldView
        assertEquals(listOf("a", "b"), strings.rows.map { it.view.text })
        val numbers = edit("""{"name": "q", "type": "multibignumber", "id": "Q1", "radix": 16}""",
            Message().setField(ValueKey.KeyUpperQ(1), longArrayOf(255L))) as RowsFieldView
        assertEquals("ff", numbers.rows[0].view.text)
        // Given back unchanged (it was sent as 0).
        assertArrayEquals(longArrayOf(255L), numbers.value.value as LongArray)
        val macs = edit("""{"name": "m", "type": "multimacnetwork", "id": "R1", "maskid": "R2", "c": [{"name": "m", "type": "macnetwork", "id": "r3"}]}""",
            Message().setField(ValueKey.KeyUpperR(1), Vector(listOf(byteArrayOf(1, 2, 3, 4, 5, 6))))
                .setField(ValueKey.KeyUpperR(2), Vector(listOf(byteArrayOf(-1, -1, -1, 0, 0, 0))))) as RowsFieldView
        assertEquals("01:02:03:04:05:06/FF:FF:FF:00:00:00", macs.rows[0].view.text)
    }

    @Test
    fun messageRowsKeepTheirValuesAndARefreshAddsNoRow() {
        val s = ValueKey.KeyLowerS(2)
        val node = item("""{"name": "m", "type": "multi", "id": "M1", "c": [{"name": "s", "type": "string", "id": "s2"}]}""",
            Message().setField(ValueKey.KeyUpperM(1), arrayOf(Message().setField(s, "a"), Message().setField(s, "b")))).getNodes()[0]
        val list = edit(node) as RowsFieldView
        list.setValue(node)
        // A refresh leaves the rows as they are (it added a blank row each time).
        assertEquals(2, list.rows.size)
        list.rows[1].view.type("c")
        // The row left as loaded still gives its value.
        assertEquals(listOf("a", "c"), list.listValue.messageValues.map { it.getStringOr(s, "") })
    }

    @Test
    fun tupleRowsFollowTheColumnsAndLeaveTheScreenWhenFewer() {
        val node = item("""{"name": "t", "type": "multituple", "c": [
            {"name": "a", "type": "multinumber", "id": "U1", "c": [{"name": "a", "type": "number", "id": "u1"}]},
            {"name": "b", "type": "multistring", "id": "S2", "c": [{"name": "b", "type": "string", "id": "s2"}]}]}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(1, 2)).setField(ValueKey.KeyUpperS(2), arrayOf("x", "y"))).getNodes()[0]
        val rows = edit(node) as RowsFieldView
        assertEquals(2, rows.fieldsLayout.childCount)
        (node.children[0] as app.format.ValueNode).setValue(intArrayOf(5))
        (node.children[1] as app.format.ValueNode).setValue(arrayOf("z"))
        rows.setValue(node)
        // The row dropped from the list leaves the screen too (it stayed).
        assertEquals(1, rows.rows.size)
        assertEquals(1, rows.fieldsLayout.childCount)
    }

    @Test
    fun tupleRowsShowNewColumnsAndReadOnlyRowsStayLocked() {
        val node = item("""{"name": "t", "type": "multituple", "c": [
            {"name": "a", "type": "number", "id": "U1", "c": [{"name": "a", "type": "number", "id": "u1"}]}]}""",
            Message().setField(ValueKey.KeyUpperU(1), intArrayOf(1))).getNodes()[0]
        val rows = edit(node) as RowsFieldView
        (node.children[0] as app.format.ValueNode).setValue(intArrayOf(5, 6))
        rows.setValue(node)
        // The kept row shows its new value too (it kept the old one).
        assertEquals(listOf("5", "6"), rows.rows.map { (it.view as TupleFieldView).tupleViews[0].text })

        // A form enabling every field leaves a read-only list without buttons or input (it showed them).
        val ro = edit("""{"name": "l", "type": "multinumber", "id": "U2", "ro": 1, "c": [{"name": "n", "type": "number", "id": "u2"}]}""",
            Message().setField(ValueKey.KeyUpperU(2), intArrayOf(1))) as RowsFieldView
        ro.setEnabled(true)
        assertEquals(View.GONE, ro.rows[0].getChildAt(2).visibility)
        assertFalse((ro.rows[0].view as TextField).editText.isEnabled)
    }
}
