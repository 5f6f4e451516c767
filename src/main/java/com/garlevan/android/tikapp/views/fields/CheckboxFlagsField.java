/*
 * Shows a bit-flag integer as a set of checkboxes, one per named flag, and folds the checked boxes
 * back into one integer. The boxes come from setup, which reads a rule's name table, or from
 * setListValue, which handles SLOTENUM rules from name and id arrays held by the list node's
 * owner. setValue then ticks each box whose bit is set in the raw integer. Every check change
 * sends a freshly computed getValue to the value change listener, so the reported value always
 * covers all boxes.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.TreeMap;
import app.form.FormField;
import app.form.Rule;
import app.format.ValueNode;

/**
 * Composition of checkboxes for field with flag values
 * Uses setListValue or setup method to initialize
 */

public class CheckboxFlagsField extends FieldView
{
	/**
	 * Holds FlagCheckBox items in creation order; getValue, setEnabled and setValue all walk this
	 * list.
	 */
	ArrayList checkBoxes = new ArrayList();


	private class FlagCheckBox
	{
		public CheckBox checkBox;
		public int flag;

		public FlagCheckBox(int flag, String label)
		{
			// If the inflated layout's root is not a CheckBox, a plain CheckBox is created so the
			// field still works.
			View item = View.inflate(getContext(), Res.LayoutResources.checkboxItem, null);
			if(item instanceof CheckBox)
			{
				checkBox = (CheckBox)item;
			}
			else
				checkBox = new CheckBox(getContext());

			checkBox.setText(label);
			this.flag = flag;
		}

		/**
		 * True when the value shares any bit with this flag, for example value 5 with flag 4 gives
		 * 4, while flag 2 gives 0.
		 */
		public boolean matches(int val)
		{
			return (val&flag) > 0;
		}

		public int getBits()
		{
			return checkBox.isChecked() ? flag : 0;
		}
	}

	public CheckboxFlagsField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);
	}


	
	@Override
	public FieldValue getValue()
	{
		int val = 0;


		for(Object item : checkBoxes)
		{
			FlagCheckBox cb  = (FlagCheckBox)item;
			val = (val | cb.getBits());
		}

		// The value is the OR of all checked flags; the mask entry holds its complement, so flags
		// 1 and 4 checked give 5 and mask ~5, which is -6.
		FieldValue fv = new FieldValue(getField().getId(), val);
		fv.valuesByKey.put(getField().getMaskId(), ~val);

		return fv;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		for(Object item : checkBoxes)
		{
			FlagCheckBox cb = (FlagCheckBox)item;
			cb.checkBox.setEnabled(enabled);
		}
	}


	public void setListValue(ValueNode val)
	{
		super.setListValue(val);

		Rule valueHolder = getField().getValueHolder();

		if(valueHolder.getType() == config.ConfigBuilder.FieldType.SLOTENUM)
		{
			TreeMap<Integer, String> map = new TreeMap<Integer, String>();
			// The boxes of an earlier call are replaced, not added to.
			for(Object item : checkBoxes) getFieldsLayout().removeView(((FlagCheckBox)item).checkBox);
			checkBoxes.clear();

			// The loop indexes ids by the length of the names array, so the ids array must be at
			// least as long.
			String[] values =  val.getOwner().getNode(valueHolder.getNamesKey()).getStringArray();
			int[] ids =  val.getOwner().getNode(valueHolder.getIdsKey()).getIntArray();
			for(int i = 0; i < values.length; i++)
			{
				// The TreeMap orders the entries by ascending id, and a repeated id keeps the last
				// name given for it.
				map.put(ids[i], values[i]);
			}

			int idx = 1;

			for(java.util.Map.Entry<Integer, String> entry : map.entrySet())
			{
				// Sparse rules number the flags 1, 2, 4 in id order; otherwise the id is the bit
				// position, so id 3 becomes flag 8.
				int flag = valueHolder.isSparse() ? idx : (1<<entry.getKey());

				FlagCheckBox cb = new FlagCheckBox(flag, entry.getValue().toString());
				idx = (idx << 1);
				checkBoxes.add(cb);
				addView(cb.checkBox);

				cb.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b)
					{
						getValueChangeListener().onValueChanged(getValue());
					}
				});
			}
		}
	}

	public void setValue(ValueNode val)
	{
		if(val != null)
		{
			// A null node leaves every box as it was.
			int flags = val.getIntFromRaw();

			for(Object item : checkBoxes)
			{
				FlagCheckBox cb  = (FlagCheckBox)item;
				cb.checkBox.setChecked(cb.matches(flags));
			}
		}
	}
	
	public void setup(Rule info)
	{
		// SLOTENUM boxes are built only in setListValue, because their names come from the list
		// node.
		if(info.getType() == config.ConfigBuilder.FieldType.SLOTENUM)
			return; // handled in setListValue

		SparseArray<String> values = info.getNames();

		int idx = 1;

		for(int i = 0; i < values.size(); i++)
		{
			int key = values.keyAt(i);
			String s = values.valueAt(i);

			// SparseArray keys run in ascending order, so sparse flags follow key order here too.
			int flag = info.isSparse() ? idx : (1<<key);
			FlagCheckBox cb = new FlagCheckBox(flag, s);
			idx = (idx << 1);
			checkBoxes.add(cb);
			addView(cb.checkBox);

			// A box with an empty name keeps its bit and list slot but is hidden, so setValue can
			// still tick it and getValue still counts it.
			if(s.isEmpty())
			{
				cb.checkBox.setVisibility(GONE);
			}


			cb.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b)
				{
					getValueChangeListener().onValueChanged(getValue());
				}
			});

		}
	}


}
