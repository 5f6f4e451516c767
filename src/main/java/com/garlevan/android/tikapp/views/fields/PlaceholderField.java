/*
 * A field with no behaviour of its own: it ignores values and enable calls and always reports an
 * empty value for its id. RowsFieldView uses it as the invisible field of its template row.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import app.form.FormField;
import app.format.ValueNode;

public class PlaceholderField extends FieldView {
    public PlaceholderField(Context context, FormField field, FieldManager options) { super(context, field, options); }

    @Override
    public void setValue(ValueNode valueObject) {

    }

    @Override
    public void setEnabled(boolean enable) {

    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId());
    }
}
