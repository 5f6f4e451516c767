/*
 * Shows two int lists as toggle rows, one row per value, with a flag telling which list the value
 * is in. setValue builds the rows once into an empty layout: first the main array with flags off,
 * then the array under the field's oid with flags on. getValue splits the rows back by their
 * current flags, keeping row order in each list.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import app.form.FormField;
import app.format.ValueNode;

public class SelectionListField extends RowsFieldView
{
	public SelectionListField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldValue getValue()
	{
		List<Integer> deselectedValues = new LinkedList<>();
		List<Integer> selectedValues = new LinkedList<>();
		for (int i = 0; i < getRows().size(); i++)
		{
			RowView row = getRows().get(i);
			FieldValue rowValue = row.getValue();
			int val = (int)rowValue.value;
			// The flag is read under the opt id that setValue gave this row's field, so toggling a
			// row moves its value between the two arrays.
			boolean flag = (boolean) rowValue.getValueFor(row.getView().getField().getOptId());
			if (!flag) {
				deselectedValues.add(val);
			} else {
				selectedValues.add(val);
			}
		}
		int[] deselected = new int[deselectedValues.size()];
		for (int i = 0; i < deselectedValues.size(); i++) {
			deselected[i] = deselectedValues.get(i);
		}
		int[] selected = new int[selectedValues.size()];
		for (int i = 0; i < selectedValues.size(); i++) {
			selected[i] = selectedValues.get(i);
		}
		// Unflagged values form the main value and flagged ones go under the oid: rows 2 off, 5
		// on, 7 off give [2, 7] and [5].
		FieldValue fv = new FieldValue(getField().getId(), deselected);
		fv.valuesByKey.put(getField().getOid(), selected);
		return fv;
	}
	@Override
	public void setValue(ValueNode value)
	{
		if (getField().isHide() || getField().isNonPublic() || value.getIntArray().length == 0 && getField().isHideOnEmpty())
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int[] values = value.getIntArray();
		int[] meta = value.getIntArrayValue(getField().getOid());
		// Later calls only change visibility and leave the rows and flags as the user set them.
		if (getFieldsLayout().getChildCount() < 1)
		{
			for (int v : values)
			{
				RowView row = createRow();
				var f = row.getView().getField();
				var flagKey = new app.constants.ValueKey.FlagKey(1);
				f.setOptId(flagKey);

				ValueNode newValue = new ValueNode(row.getView().getField(), value.getSchema());
				newValue.setValue(v);
				newValue.putValue(flagKey, false);
				row.setValue(newValue);
				addView(row);
				addRow(row);
			}
			for (int v : meta)
			{
				RowView row = createRow();
				var f = row.getView().getField();
				var flagKey = new app.constants.ValueKey.FlagKey(1);
				f.setOptId(flagKey);

				ValueNode newValue = new ValueNode(row.getView().getField(), value.getSchema());
				newValue.setValue(v);
				newValue.putValue(flagKey, true);
				row.setValue(newValue);
				addView(row);
				addRow(row);
			}
		}
	}
	@Override
	public RowView createRow()
	{
		var child = getField().getFields().get(0);

		ToggleFieldView fw = new ToggleFieldView(getContext(), child, options);

		RowView fr = new RowView(getContext(),this, fw, getField().isRo());

		return fr;
	}
}
