/*
 * Groups child field views, one built for each subfield of the form field and stacked in order.
 * setListValue, setValue and onReady are passed on to each child, which receives the node that
 * findChild returns for its own form field. The composite's own value carries only its id, and
 * setEnabled does nothing.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.ArrayList;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Field with few other fields that are bound and labels described in the field
 */


public class CompositeField extends FieldView
{
	private ArrayList fields = new ArrayList();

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
	public void setListValue(ValueNode val)
	{
		super.setListValue(val);

		for(Object item : fields)
		{
			FieldView f = (FieldView)item;
			ValueNode node = val.findChild(f.getField());
			f.setListValue(node);
		}
	}

	@Override
	public void setValue(ValueNode raw)
	{
		for(Object item : fields)
		{
			FieldView f = (FieldView)item;
			ValueNode node = raw.findChild(f.getField());
			f.setValue(node);
		}
	}

	@Override
	public void onReady()
	{
		for(Object item : fields)
		{
			FieldView f = (FieldView) item;
			f.onReady();
		}
	}

	public CompositeField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);
		ArrayList<FormField> f = field.getFields();

		for(FormField field1 : f)
		{
			// Children are made through FieldView.create and added to the fields layout, in the
			// same order as the subfields.
			FieldView fv = FieldView.create(context, field1, this.options);
			addField(fv);
		}
	}
	
	public void addField(FieldView view)
	{
		getFieldsLayout().addView(view);
		fields.add(view);
	}

}
