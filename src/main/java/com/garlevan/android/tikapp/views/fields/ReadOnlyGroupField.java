/*
 * Shows a group's subfields as disabled child views and permanently hides the group's own label.
 * setValue gives each child the node that findChild returns for its form field, and onReady is
 * passed on to every child. The group's value carries only its id, and setEnabled does nothing, so
 * the children stay disabled.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.ArrayList;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Small group that displays other read only fields
 */

public class ReadOnlyGroupField extends FieldView
{
	ArrayList readOnlyFields = new ArrayList();



	@Override
	public FieldValue getValue()
	{
		return new FieldValue(getField().getId());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
	}

	@Override
	public void setValue(ValueNode val)
	{
		for(Object item : readOnlyFields)
		{
			FieldView view = (FieldView)item;
			ValueNode node = val.findChild(view.getField());
			view.setValue(node);
		}
	}

	public ReadOnlyGroupField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);

		ArrayList<FormField> fields = field.getFields();

		for(FormField f : fields)
		{
			FieldView view = FieldView.create(context, f, this.options);
			view.setEnabled(false);
			readOnlyFields.add(view);
			addView(view);

		}

		hideLabelPermanently();
	}

	@Override
	public void onReady()
	{
		for(Object item : readOnlyFields)
		{
			FieldView f = (FieldView) item;
			f.onReady();
		}
	}
}
