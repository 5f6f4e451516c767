/*
 * Combines several child field views into one compound value. buildChildren must be called to
 * create one child view per sub-field. Each child's change is applied to that child and then
 * reported upward as the whole tuple's value. getValue gathers the child values in order into the
 * items list, and setValue hands the sample's children to the views by position. A horizontal row
 * is used when isHorizontal returns true or a sub-field is prefixed.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Provides logic to handle fields that consist of several child fields.
 * Tuple field uses child fields as single compound value.
 */
public class TupleFieldView extends FieldView {


    /**
     * Package-visible so subclasses can adjust the children after buildChildren.
     */
    ArrayList<FieldView> tupleViews = new ArrayList<>();

    public TupleFieldView(
            Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
        getFieldsLayout().setOrientation(LinearLayout.VERTICAL);
    }

    public void buildChildren() {
        // Once a prefixed sub-field sets this, it stays true. That field and every later one get
        // weighted widths, but earlier ones do not.
        boolean requiredLayoutColumn = this.isHorizontal();
        for (FormField f : getField().getFields()) {
            final FieldView view = FieldView.create(getContext(), f, this.options);
            view.setEnabled(!f.isRo());
            view.setValueChangeListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(FieldValue value) {
                    view.applyChange(view.getValue());
                    getValueChangeListener().onValueChanged(getValue());
                }
            });

            if (f.isPrefixed()) {
                requiredLayoutColumn = true;
            }

            if (requiredLayoutColumn) {
                // Zero width with weights splits the row in proportion: one text child (5) beside
                // one other child (3) takes five eighths of it.
                float weight = 3.0f;
                if (view instanceof TextField) {
                    weight = 5.0f;
                }
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
            }
           addTupleView(view);
        }

        if (requiredLayoutColumn) {
            for (FieldView fView : tupleViews) {
                fView.lock();
            }
            getFieldsLayout().setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public ArrayList<FieldView> getTupleViews() {
        return tupleViews;
    }

    @Override
    public FieldValue getValue() {
        FieldValue result = new FieldValue(getField().getId());
        for (FieldView view : tupleViews) {
            result.items.add(view.getValue());
        }
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (FieldView fv : this.tupleViews) {
            fv.setEnabled(enabled);
        }
    }

    @Override
    public void setListValue(ValueNode listValue) {
        super.setListValue(listValue);
        for (FieldView fv : this.tupleViews) {
            ValueNode sample = getListValue().findChild(fv.getField());
            fv.setListValue(sample);
        }
    }

    @Override
    public void setValue(ValueNode sample) {
        getListValue().merge(sample);
        int i = 0;
        for (FieldView fView : tupleViews) {
                // When the sample has fewer children than there are views, the later views keep
                // their values; extra children are ignored.
                if (sample.getChildren().size() > i) {
                    fView.setValue((ValueNode) sample.getChildren().get(i));
                }
            i++;
        }
    }

    @Override
    public void onReady() {
        for (FieldView fView : this.tupleViews) {
            fView.onReady();
        }
    }

    public boolean isHorizontal() {
        return false;
    }

    public void addTupleView(FieldView view) {
        tupleViews.add(view);
        addView(view);
    }
}
