package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ListItem;
import app.format.ValueNode;

/**
 * Base of field views that show a value of a whole item, which other fields change (links copy
 * values between items): after a change the form binds the view to the item again.
 */
public abstract class LinkedFieldView extends FieldView {
    public LinkedFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
    }

    /**
     * Binds the view to its field's node in the item and shows that node; an item without the
     * field leaves the view as it is.
     */
    public void bindItem(ListItem item) {
        ValueNode node = item == null ? null : item.getValue(getField());
        if (node != null) {
            setListValue(node);
            setValue(node);
        }
    }
}
