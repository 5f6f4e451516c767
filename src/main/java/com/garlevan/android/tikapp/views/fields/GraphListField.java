package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Field with few graphs
 */

public class GraphListField extends FieldView
{

	/**
	 * One GraphField per subfield, in field order.
	 */
	private ArrayList graphs = new ArrayList();

	public GraphListField(Context context, Model.Field field, Ui.FieldManager manager, Bundle cache) {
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
	public void setValue(Values.ValueNode val)
	{
		for(Object item : graphs)
		{
			GraphField g = (GraphField)item;
			// Every graph receives the same node and picks its own series from it.
			g.setValue(val);
		}
	}
	
	/**
	 * Every subfield must be a GraphInfo. All graphs share the same cache bundle.
	 */
	public void initGraphs(Model.Field field, Bundle cache)
	{
		init(getContext(), field);

		for(Model.Field f : (ArrayList<Model.Field>)field.getFields())
		{
			Model.GraphInfo g = (Model.GraphInfo)f;
			GraphField graphField = new GraphField(getContext(), g, manager, cache);
			graphField.setLabel(g.getName());

			addView(graphField);
			graphs.add(graphField);
		}

	}



}
