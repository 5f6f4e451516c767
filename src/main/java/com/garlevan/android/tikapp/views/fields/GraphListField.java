package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import app.form.FormField;
import app.form.Graph;
import app.format.ValueNode;

/**
 * Field with few graphs
 */

public class GraphListField extends FieldView
{

	/**
	 * One GraphField per subfield, in field order.
	 */
	private ArrayList graphs = new ArrayList();

	public GraphListField(Context context, FormField field, FieldManager manager, Bundle cache) {
		super(context, field, manager);
		initGraphs(field, cache);

	}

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
		for(Object item : graphs)
		{
			GraphField g = (GraphField)item;
			// Every graph receives the same node and picks its own series from it.
			g.setValue(val);
		}
	}
	
	/**
	 * Every subfield must be a GraphInfo. All graphs share the same cache bundle. The row layout
	 * is already inflated by the constructor.
	 */
	public void initGraphs(FormField field, Bundle cache)
	{

		for(FormField f : field.getFields())
		{
			Graph g = (Graph)f;
			GraphField graphField = new GraphField(getContext(), g, options, cache);
			graphField.setLabel(g.getName());

			addView(graphField);
			graphs.add(graphField);
		}

	}



}
