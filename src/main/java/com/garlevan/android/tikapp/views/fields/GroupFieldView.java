/*
 * Shows a collapsible group of child views built from the form field's sub-fields. The expanded
 * flag is the group's own value. Clicking the expand button flips it, reports it to the value
 * change listener and shows or hides the fields layout. setValue reads the flag from the value
 * node and pushes the matching child node into each child. setListValue and onReady are passed
 * down to every child the same way.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import app.form.FormField;
import app.format.ValueNode;

public class GroupFieldView extends FieldView {

    private boolean expanded;
    /**
     * Kept in addChild order, so setValue, setListValue and onReady reach every child added.
     */
    private ArrayList<FieldView> childViews = new ArrayList<>();

    public GroupFieldView(Context context, FormField field, FieldManager fieldManager) {
        super(context, field, fieldManager);
        setOrientation(VERTICAL);

        getExpandButton().setVisibility(VISIBLE);
        getExpandButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // The listener gets the new flag before the layout is updated.
                getValueChangeListener().onValueChanged(
                        new FieldValue(getField().getId(), expanded)
                );
                updateExpandedState();
            }
        });
        ArrayList<FormField> fields = field.getFields();
        for (FormField field1 : fields) {
            addChild(FieldView.create(context, field1, this.options));
        }
    }

    public void addChild(FieldView child) {
        // Adding to the layout and to the list together keeps the shown children and the children
        // that receive values the same.
        getFieldsLayout().addView(child);
        childViews.add(child);
    }

    public void updateExpandedState() {
        if (expanded) {
            getExpandButton().setImageResource(Icons.collapseIcon);
            getFieldsLayout().setVisibility(VISIBLE);
        } else {
            getExpandButton().setImageResource(Icons.expandIcon);
            getFieldsLayout().setVisibility(GONE);
        }
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId(), expanded);
    }

    @Override
    public void setEnabled(boolean enabled) {
        getExpandButton().setEnabled(enabled);
    }

    @Override
    public void setListValue(ValueNode listValue) {
        super.setListValue(listValue);
        for (FieldView child : childViews) {
            child.setListValue(
                    listValue.findChild(child.getField())
            );
        }
    }

    @Override
    public void setValue(ValueNode value) {
        // A definition marked expanded by default keeps the group open whatever boolean the node
        // holds.
        expanded = value.getDefinition().getId().isExpandedByDefault() || value.getBool();
        updateExpandedState();
        for (FieldView childView : childViews) {
            childView.setValue(
                    value.findChild(childView.getField())
            );
        }
    }

    @Override
    public void onReady() {
        for (FieldView childView : childViews) {
            childView.onReady();
        }
    }
}
