/*
 * Form field view for a group: a toggle button and a clickable, non-editable text field both
 * expand or collapse a vertical container of child field views, one built from each sub-field. The
 * group's reported value is the boolean `expanded != defaultState`, where defaultState comes from
 * field.isInv(), plus one value per child. Expanding shows the children and calls onReady on them.
 * Collapsing hides them and, for multi ids, reloads each child from its field definition. setValue
 * derives the expanded state from the node and then pushes matching values to the children, while
 * lock, setEnabled and onReady forward to every child.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.form.FormField;
import app.resources.DrawableIds;
import app.resources.IdResources;
import app.format.ValueNode;

public class ExpandableFieldView extends FieldView {
    private EditText inputField;
    private ArrayList<FieldView> childFields = new ArrayList<>();
    private LinearLayout childContainer;
    private ImageButton toggleButton;

    private boolean expanded = false;
    private boolean defaultState = false;

    public ExpandableFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);

        // The reported state is expanded != defaultState. When defaultState is true, a collapsed
        // group reports true.
        defaultState = field.isInv();
        // Looked up among views the superclass constructor set up, so it is only available after
        // super(...) has run.
        toggleButton = (ImageButton) findViewById(IdResources.toggleButton);
        toggleButton.setEnabled(true);
        toggleButton.setVisibility(VISIBLE);

        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                // For multi ids the new state is applied to the children before it is reported.
                // With defaultState true, expanding reports false.
                if(getField().getId().isMulti()) applyToChildren();
                getValueChangeListener().onValueChanged(new FieldValue(getField().getId(),
                        expanded != defaultState));
                updateView();
            }
        });

        getFieldsLayout().setOrientation(LinearLayout.HORIZONTAL);
        getFieldsLayout().setGravity(Gravity.CENTER_VERTICAL);

        childContainer = new LinearLayout(context);
        childContainer.setOrientation(LinearLayout.VERTICAL);
        childContainer.setLayoutParams(new LinearLayout.LayoutParams
                (0, LayoutParams.WRAP_CONTENT , 1.0f));

        inputField = new EditText(context);
        inputField.setEnabled(true);
        // Clickable but not focusable, so it serves as a tappable placeholder shown only while
        // collapsed and never takes text input.
        inputField.setFocusable(false);
        inputField.setLayoutParams(new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputField.setClickable(true);
        inputField.setLongClickable(false);

        inputField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles like the button but skips applyToChildren. The isEnabled check means
                // setEnabled(false) also stops this path.
                if(toggleButton.isEnabled()) {
                    expanded = !expanded;
                    getValueChangeListener().onValueChanged(new FieldValue(getField().getId(),
                            expanded != defaultState));
                    updateView();

                    // After toggling, focus moves to the first child.
                    FieldView initial = childFields.get(0);
                    if(initial != null) {
                        initial.requestFocus();
                    }
                }
            }
        });

        // The placeholder is the first view in childContainer, and addChildField appends the child
        // views after it.
        childContainer.addView(inputField);
        addView(childContainer);

        for(FormField child : field.getFields()) {
            FieldView childView = FieldView.create(context, child, options);
            childView.getListValue().loadFrom(child);
            // A child change is applied to that child; when the child ends up selected, this group
            // is marked selected and the whole group value is reported upward.
            childView.setValueChangeListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(FieldValue value) {
                    childView.applyChange(value);
                    if(childView.getListValue().isSelected()) {
                        getListValue().setSelected(true);
                        getValueChangeListener().onValueChanged(getValue());
                    }
                }
            });
            addChildField(childView);
        }

        // First render uses the collapsed state, since expanded starts false.
        updateView();
    }

    private void updateView() {
        if(expanded) {
            toggleButton.setImageResource(DrawableIds.iconExpanded);
            childContainer.setVisibility(VISIBLE);

            for(FieldView childView : childFields) {
                childView.showContent();
                if(getField().getId().isMulti()) {
                    childView.setValue(childView.getOriginalListValue());
                }
                // The check uses identity (==), so it matches only when the child's raw value is
                // the same object the field returns as its default.
                if(!getField().isPrefixed() && (childView.getListValue().getRawValue() == getField().getDefault())) {
                    childView.getListValue().setValue(getField().getDefault());
                    childView.applyToChildren();
                }
            }
            // Children are notified only on expansion, then the placeholder is hidden.
            onReady();
            inputField.setVisibility(GONE);
        } else {
            // Collapsing a multi group reloads each child from its field definition and re-applies
            // it, then applies this group's own state to its children.
            if(getField().getId().isMulti()) {
                for(FieldView childView : childFields) {
                    childView.getListValue().loadFrom(childView.getField());
                    childView.setValue(childView.getListValue());
                    childView.applyToChildren();
                }
                applyToChildren();
            }
            toggleButton.setImageResource(DrawableIds.iconCollapsed);
            for(FieldView childView : childFields) {
                childView.hideContent();
            }
            inputField.setVisibility(VISIBLE);
        }
    }

    public void addChildField(FieldView  childView) {
        childContainer.addView(childView);
        childFields.add(childView);
        // Each child is expanded in full but stays hidden until the group itself expands.
        childView.expandAll();
    }

    @Override
    public FieldValue getValue() {
        // Children are added in the order they were created.
        FieldValue groupValue = new FieldValue(getField().getId(), expanded != defaultState);
        for(FieldView childView : childFields) {
            groupValue.items.add(childView.getValue());
        }
        return groupValue;
    }

    @Override
    public void setValue(ValueNode node) {
        if(getField().getId().isScalar()) {
            // With defaultState true, a false bool makes the group expanded.
            expanded = (node.getBool() != defaultState);
        } else if (node.getDefinition().getId().isMulti() || node.getOwner().getCodeMap().isHostNonZero()) {
            // An array id (or a group with host bits allowed) opens when its first child holds a
            // value. Needs node to have at least one child.
            ValueNode initialValue = (ValueNode) node.getChildren().get(0);
            if((initialValue.getDefinition().hasValueHolder() && initialValue.getRawValue() == null) || (node.toString().isEmpty())) {
                expanded = false;
            } else {
                expanded = true;
            }
        }
        // The view is refreshed before the children receive node values, so these values win over
        // the reset to original values that expanding a multi group performs.
        updateView();

        for (FieldView childView : childFields) {
            ValueNode v = node.getOwner().getValue(childView.getField());
            // Each child's value is looked up by its field in the node's owner; a child with no
            // value there keeps its current one.
            if(v != null) {
                childView.setValue(v);
            }
        }
    }

    @Override
    public void setListValue(ValueNode node) {
        super.setListValue(node);
        for (FieldView childView : childFields) {
            // Each child receives the sub-node of this group's list value that matches its field.
            childView.setListValue(getListValue().findChild(childView.getField()));
        }
    }

    @Override
    public void lock() {
        super.lock();
        for (FieldView childView : childFields) {
            childView.lock();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (FieldView c : childFields) {
            c.setEnabled(enabled);
        }
        // The superclass is not called here; only the children, the toggle button and the
        // placeholder follow the flag.
        toggleButton.setEnabled(enabled);
        inputField.setEnabled(enabled);
    }

    @Override
    public void onReady() {
        // Only forwards to the children.
        for (FieldView fv : childFields) {
            fv.onReady();
        }
    }
}
