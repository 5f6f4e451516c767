/*
 * Groups child fields behind a toggle button. The expanded flag, XORed with the field's inv flag,
 * is the group's own boolean value. Children are built from the subfields, have their labels
 * hidden and sit in a layout beside the button. A change in a child is applied to that child; if
 * the child's list entry is selected, the group is marked selected and reports its whole value.
 * That value is the flag plus one item per child, in creation order. setValue and the button both
 * end in updateToggle, which refreshes the icon, reapplies to the children and calls onReady on
 * each child.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;

import app.resources.DrawableIds;
import app.form.FormField;
import app.format.ValueNode;

public class ExpandableGroupField extends FieldView {
    private boolean expanded = false;
    private ImageButton toggleButton;
    private LinearLayout childrenLayout;
    /**
     * Kept in the same order as the subfields. getValue, setEnabled, setListValue and onReady walk
     * this list.
     */
    private ArrayList<FieldView> children = new ArrayList<>();
    private boolean inverted = false;

    public ExpandableGroupField(Context context, FormField field, FieldManager options) {
        super(context, field, options);

        inverted = field.isInv();

        getFieldsLayout().setOrientation(LinearLayout.HORIZONTAL);
        getFieldsLayout().setGravity(Gravity.CENTER_VERTICAL);

        toggleButton = new ImageButton(context);
        toggleButton.setImageResource(DrawableIds.expandMore);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                // The new state is reported before the icon changes; with inv set, expanding
                // reports false.
                getValueChangeListener().onValueChanged(new FieldValue(getField().getId(), expanded != inverted));
                updateToggle();
            }
        });

        childrenLayout = new LinearLayout(context);
        childrenLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        addView(toggleButton);
        addView(childrenLayout);

        for (FormField child : field.getFields()
                ) {
            FieldView childView = FieldView.create(context, child, this.options);
            childView.setValueChangeListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(FieldValue values) {
                    childView.applyChange(values);
                    // Only a change on a selected child goes up to the group's listener; other
                    // changes stay applied to the child alone.
                    if (childView.getListValue().isSelected()) {
                        getListValue().setSelected(true);
                        getValueChangeListener().onValueChanged(getValue());
                    }
                }
            });
            addChild(childView);
        }
    }

    public void addChild(FieldView child) {
        childrenLayout.addView(child);
        children.add(child);
        // The child's label is hidden for good, so inside the group only the children's inputs
        // show.
        child.hideLabelPermanently();
    }

    public void updateToggle() {
        if (expanded) {
            toggleButton.setImageResource(DrawableIds.expandLess);
        } else {
            toggleButton.setImageResource(DrawableIds.expandMore);
        }

        applyToChildren();
        onReady();
    }

    @Override
    public FieldValue getValue() {
        // Like the click callback, this applies inv.
        FieldValue valueObject = new FieldValue(getField().getId(), Boolean.valueOf(expanded != inverted));
        for (FieldView child : children) {
            valueObject.items.add(child.getValue());
        }
        return valueObject;
    }

    @Override
    public void setEnabled(boolean enable) {
        toggleButton.setEnabled(enable);
        for (FieldView child : children) {
            child.setEnabled(enable);
        }
    }

    @Override
    public void setListValue(ValueNode listValue) {
        super.setListValue(listValue);
        for (FieldView child : children) {
            // Each child is bound to its own entry inside this group's list value, so
            // super.setListValue must run first.
            child.setListValue(getListValue().findChild(child.getField()));
        }
    }

    @Override
    public void setValue(ValueNode valueObject) {
        if (valueObject == null) {
            // A null sample collapses the group and refreshes the icon and the children.
            expanded = false;
            updateToggle();
            return;
        }
        expanded = valueObject.getBool() != inverted;

        for (FieldView child : children) {
            // Child values are looked up on the sample's owner node, beside the group's own value.
            // A child with no value there keeps what it shows.
            ValueNode childValue = valueObject.getOwner().getValue(child.getField());
            if (childValue != null) {
                child.setValue(childValue);
            }
        }
        updateToggle();
    }

    @Override
    public void onReady() {
        for (FieldView child : children) {
            child.onReady();
        }
    }
}
