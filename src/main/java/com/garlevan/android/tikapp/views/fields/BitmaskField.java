/*
 * Shows an int bit set as one toggle row per labelled bit. setValue reads two ints, the field's
 * value and the one under its mask id, and makes a row for each label key whose bit is set in
 * either. Each row holds its bit number and a flag. getValue rebuilds two ints from the rows,
 * sorting each row's bit by its flag.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import app.form.FormField;
import app.format.ValueNode;

public class BitmaskField extends RowsFieldView
{
	public BitmaskField(Context context, FormField field, FieldManager fm)
	{
		super(context, field, fm);
	}
	@Override
	public FieldValue getValue()
	{
		FieldValue fv = new FieldValue(getField().getId());
		int mask = 0;
		int maskValues = 0;

		for (int i = 0; i < getRows().size(); i++)
		{
			RowView row = getRows().get(i);
			int val = (int)row.getValue().value;
			var rowValue = row.getValue();
			var fld = row.getView().getField();

			// The flag sits under the opt id that setValue gave the row's field. A row for bit 3
			// flagged true adds 8 to the int put under the mask id; unflagged, the 8 goes into the
			// main value.
			var flag = (boolean)rowValue.valuesByKey.get(fld.getOptId());
			if (flag)
				mask |= 1 << val;
			else
				maskValues |= 1 << val;

		}
		fv.value = maskValues;

		fv.valuesByKey.put(getField().getMaskId(), mask);
		return fv;
	}
	@Override
	public void setValue(ValueNode value)
	{
		if (getField().isHide() || getField().isNonPublic() || (value.getIntArray().length == 0 && getField().isHideOnEmpty()))
		{
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int intValues = value.getInt();
		int maskValues = value.getInt(getField().getMaskId());

		if (getFieldsLayout().getChildCount() < 1)
		{
			FormField child = getField().getFields().get(0);
			var valHolder = child.getValueHolder();
			// one row for every bit that is set in either value
			SparseArray<String> words = valHolder.getNames();
			// The label keys are the bits scanned. Java int shifts use only the low 5 bits, so keys
			// must stay below 32.
			for (int i = 0; i < words.size(); i++)
			{
				int bit = words.keyAt(i);
				int flag = 1 << bit;
				if ((intValues & flag) != 0 || (maskValues & flag) != 0)
				{
					RowView row = createRow();
					var f = row.getView().getField();
					var flagKey = new app.constants.ValueKey.FlagKey(1);
					f.setOptId(flagKey);

					ValueNode newValue = new ValueNode(row.getView().getField(), value.getSchema());
					newValue.setValue(bit);
					// The row's flag is true only when the bit is set in the value read under the
					// mask id.
					newValue.putValue(flagKey, (flag & maskValues) != 0);
					row.setValue(newValue);
					addView(row);
					addRow(row);
				}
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
