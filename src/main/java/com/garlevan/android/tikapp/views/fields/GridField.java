package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevan.android.tikapp.activities.MainActivity;

import java.util.Vector;
import app.form.FormField;
import app.form.Rule;
import app.format.ValueNode;

/**
 * Field for representing grid of squares or more complicated structures
 */

public class GridField extends FieldView
{

	private Vector fieldViews = new Vector();
	private Vector keys = new Vector();
	private int[] values = new int[0];

	public GridField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);

        // Generate grid fields from the slots of the value holder

		Rule valueHolder = field.getValueHolder();
        if(valueHolder != null)
        {
            SparseArray<String> slots = field.getValueHolder().getNames();
            // Right padding for the first item in each row. For example, 12 at density 2.0 gives
            // 24 px.
            int padding = (int)(MainActivity.getDensity() * 12);

            // The first subfield serves as the template for every cell, and it takes the grid's
            // prefix and postfix.
            FormField gridField = field.getFields().get(0);
			gridField.setPostfix(field.getPostfix());
			gridField.setPrefix(field.getPrefix());

            LinearLayout row = null;
            int count = 0;

            for(int i = 0; i < slots.size(); i++)
            {
                if(row == null)
                {
                    row = new LinearLayout(context);
                    row.setGravity(Gravity.BOTTOM);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                }

                int idx = slots.keyAt(i);
                String name = slots.valueAt(i);

                LinearLayout gridItem = new LinearLayout(context);
                gridItem.setGravity(Gravity.CENTER_VERTICAL);
                gridItem.setOrientation(LinearLayout.HORIZONTAL);

				TextView label = new TextView(context);
				label.setText(name);
				gridItem.addView(label);

                final FieldView cell = FieldView.create(context, gridField, manager);
				cell.lock();

				gridItem.addView(cell);
				cell.setValueChangeListener(new FieldView.ValueChangeListener()
				{
					@Override
					public void onValueChanged(FieldValue value)
					{
						cell.applyChange(value);
						getValueChangeListener().onValueChanged(getValue());
					}
				});

                gridItem.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

				if(count == 0)
				{
					gridItem.setPadding(0, 0, padding, 0);
				}

                row.addView(gridItem);

				// Rows hold two items. With an odd count, the last row holds one item and is added
				// after the loop.
				if(++count >= 2)
				{
					// two items in the row
					getFieldsLayout().addView(row);
					count = 0;
					row = null;
				}

				fieldViews.add(cell);
				// keys runs parallel to fieldViews. Each key is the slot's index into values.
				keys.add(idx);
            }

			if(row != null)
				getFieldsLayout().addView(row);
        }
	}

	@Override
	public FieldValue getValue()
	{
		// Relies on setValue having filled values with room for the largest key. Cells whose value
		// is not an Integer keep the previous entry. The cells go into a copy, so the node's own
		// array stays as it was until applyChange compares and stores them.
		int[] values = this.values.clone();
		for(int i = 0; i < keys.size(); i++)
		{
			int key = (int)keys.get(i);
			FieldView v = (FieldView)fieldViews.get(i);

			Object val = v.getValue().value;
			if(val instanceof Integer)
			{
				values[key] = (int)val;
			}
		}

		return new FieldValue(getField().getId(), values);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
	}

	@Override
	public void setValue(ValueNode val)
	{
		// set initial value
		values = val.getIntArray();

		for(int i = 0; i < keys.size(); i++)
		{
			int key = (int)keys.get(i);

			FieldView v = (FieldView)fieldViews.get(i);
			// Only text cells are filled with the loaded number.
			if(v instanceof TextField)
			{
				((TextField)v).setText(String.valueOf(values[key]));
			}
		}
	}


}
