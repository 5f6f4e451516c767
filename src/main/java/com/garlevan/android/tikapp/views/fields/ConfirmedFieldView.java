/*
 * Wraps one inner field view, built from the field's first sub-field, and can ask for confirmation
 * before a changed value is committed. Each change the inner view reports is first applied to the
 * inner view. It is then committed at once when the field has no confirm text; otherwise a yes/no
 * dialog either commits it through applyValue or puts lastValue back into the inner view.
 * Committing writes the inner view's list value into the owner of this view's list value.
 * setListValue and setValue hand the first child node down to the inner view.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

public class ConfirmedFieldView extends FieldView {
    FieldView innerView;
    /**
     * Holds the last committed value: the one shown by setValue, then each confirmed change. Without
     * one, the first change is taken as it is.
     */
    Object lastValue = null;
    public ConfirmedFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        // The inner view gets the options that the superclass constructor stored.
        innerView = FieldView.create(context,field.getFields().get(0), this.options);
        addView(innerView);
        innerView.setValueChangeListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(FieldValue value) {
            	innerView.applyChange(value);
            	// A change that leaves the inner node empty is neither asked about nor committed.
            	if(innerView.getListValue().getRawValue()==null) return;
            	// Values are compared by content (arrays element by element).
            	if(!java.util.Objects.deepEquals(lastValue, value.value)) {
            		String confirmText = field.getConfirm();
            		if(confirmText.isEmpty()) {
            			applyValue(value);
            			return;
            		}
            		else if(lastValue == null) {
            			// The value is only remembered here; the owner is not written until a
            			// later change is committed.
            			lastValue = value.value;
            			return;
            		}
            		new AlertDialog.Builder(getContext())
                        .setMessage(confirmText)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	applyValue(value);
                            }
                        })
                        .setNegativeButton(android.R.string.no,	new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //restore value
                            	ValueNode listValue = innerView.getListValue();
               					listValue.setValue(lastValue);
               					innerView.setValue(listValue);
                            }
                        })
                        .show();
            	}
            }
        });
    }
    private void applyValue(FieldValue value) {
    	innerView.applyChange(value);
        // The inner view's node is written to the owner of this view's node. lastValue is updated
        // afterwards, so later changes are compared with what was committed.
        getListValue().getOwner().setFieldValue(
                getField(),
                innerView.getListValue());
    	this.lastValue = value.value;
    }
    @Override
    public FieldValue getValue() {
        // The inner view's value becomes the single item of a value that carries this field's id.
        FieldValue value = new FieldValue(getField().getId());
        value.items.add(innerView.getValue());
        return value;
    }

    public void refresh() {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner view is switched; this wrapper's own enabled state is left alone.
        innerView.setEnabled(enabled);
    }

    @Override
    public void setListValue(ValueNode vnode) {
        super.setListValue(vnode);
        // vnode must have at least one child, because its first child becomes the inner view's
        // node.
        innerView.setListValue((ValueNode) vnode.getChildren().get(0));
    }
    @Override
    public void setValue(ValueNode vnode) {
    	innerView.setValue((ValueNode) vnode.getChildren().get(0));
    	// The value shown is the committed one, so the first change is asked about too.
    	lastValue = ((ValueNode) vnode.getChildren().get(0)).getRawValue();
    }
}
