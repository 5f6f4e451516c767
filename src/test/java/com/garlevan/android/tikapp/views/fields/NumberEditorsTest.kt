package com.garlevan.android.tikapp.views.fields

import app.constants.ValueKey
import app.packet.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: number editors show a value, check what is typed and give back the number. */
@RunWith(RobolectricTestRunner::class)
class NumberEditorsTest : FieldViews() {

    @Test
    fun numbersInTheirRadixAndScale() {
        val hex = edit("""{"name": "id", "type": "number", "id": "u1", "radix": 16}""", Message().setField(ValueKey.KeyId(1), 10))
        assertEquals(EditTextFieldView::class.java, hex.javaClass)
        hex.type("ff")
        assertEquals(255, hex.listValue.int)
        hex.type("fg")
        assertEquals("Invalid value", hex.error)
        assertEquals(255, hex.listValue.int)

        // A decimal shown divided by its scale takes a point (it used to throw).
        val dec = edit("""{"name": "d", "type": "decimal", "id": "u2", "scale": 10}""")
        dec.type("2.5")
        assertEquals(25, dec.listValue.int)
    }
}
