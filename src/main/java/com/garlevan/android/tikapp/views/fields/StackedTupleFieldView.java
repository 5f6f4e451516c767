package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.ArrayList;
import app.form.FormField;

// Tuple view laid out in a single row, with the labels of its child views hidden.
public final class StackedTupleFieldView extends TupleFieldView {

    public StackedTupleFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
    }

    @Override
    public void buildChildren() {
        // Children must be built before they can be locked and have their labels hidden.
        super.buildChildren();
        for (FieldView fView : tupleViews) {
            fView.lock();
            fView.hideLabelPermanently();
        }
    }

    @Override
    public boolean isHorizontal() {
        // Returning true makes the base build lay children out as weighted columns in a horizontal
        // row.
        return true;
    }
}
