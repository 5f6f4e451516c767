/*
 * Edits text over several lines, or, when the field is read-only, hides the edit box and shows the
 * text in a separate TextView. The value is the text split at newlines, so "a\nb" gives the two
 * elements a and b.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import app.form.FormField;
import app.format.ValueNode;

/**
 * Input field for multiple lines
 */

public class MultiLineTextField extends GridImageFieldView
{
	private TextView readOnlyText;

	public MultiLineTextField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);

		if(field.isRo())
		{
			getEditText().setVisibility(GONE);
			// readOnlyText is assigned only on this branch; setValue makes the same isRo check
			// before it uses readOnlyText.
			readOnlyText = (TextView)findViewById(Res.IdResources.readOnlyTextId);
			readOnlyText.setVisibility(View.VISIBLE);
		}
		else
		{
			getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			getEditText().setSingleLine(false);
			getEditText().setMovementMethod(new ScrollingMovementMethod());
			// The edit box grows to at most 20 lines, and the scrolling movement method lets the
			// rest of the text scroll.
			getEditText().setMaxLines(20);
		}
	}

	@Override
	public FieldValue getValue()
	{
		return new FieldValue(getField().getId(), getText().split("\n"));
	}

	@Override
	public void setValue(ValueNode value)
	{
		if(getField().isRo())
		{
			readOnlyText.setText(value.toString());
		}
		else
		{
			super.setValue(value);
		}
	}

}
