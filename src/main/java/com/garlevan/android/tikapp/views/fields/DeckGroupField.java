/*
 * Shows a form field made of groups, each group being a list of child fields, all added to one
 * fields layout with a fixed label. The constructor builds a FieldView for every field of every
 * group and keeps each group together with its views in children. Values, enabled state, list
 * values, stored values and readiness are passed down to these views in group order.
 * applyVisibility shows a child only when the switch entries of both its group and itself are
 * dirty in the given list item.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import app.form.FormField;
import app.format.ListItem;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;

import java.util.ArrayList;

/**
 * Редактор цепочек раздач
 *
 */
public class DeckGroupField extends FieldView{
	
	/**
	 * There is one entry per group, in form order: the group's FormField, used to look up its
	 * node, and its child views.
	 */
	private ArrayList<Pair<FormField, ArrayList<FieldView>>> children = new ArrayList<Pair<FormField, ArrayList<FieldView>>>();

	public DeckGroupField(Context context, FormField field, FieldManager options){
		super(context, field, options);
		setOrientation(VERTICAL);

		getExpandButton().setVisibility(View.GONE);
		getLabelView().setVisibility(View.VISIBLE);
		getLabelView().setText("Decks....");
		for(FormField group : field.getFields()){
			ArrayList<FieldView> deck = new ArrayList<FieldView>();
			for(FormField lineField : group.getFields()){
				FieldView fieldView = FieldView.create(context, lineField, this.options);
				deck.add(fieldView);
				addChildView(fieldView);
			}
			children.add(new Pair<FormField, ArrayList<FieldView>>(group, deck));
		}
	}

	@Override
	public FieldValue getValue(){
		FieldValue value = new FieldValue(getField().getId());
		for(Pair<FormField, ArrayList<FieldView>> line : children){			
			for(FieldView fieldView : line.second) {
				// The children's values go into one flat list, so group boundaries are not kept in
				// the result.
				value.items.add(fieldView.getValue());
			}
		}
		return value;
	}

	@Override
	public void setEnabled(boolean enabled){
		for(Pair<FormField, ArrayList<FieldView>> line : children){			
			for(FieldView fieldView : line.second) {
				fieldView.setEnabled(enabled);
			}
		}
	}

	@Override
	public void setListValue(ValueNode value){
		super.setListValue(value);

		for(Pair<FormField, ArrayList<FieldView>> line : children){			
			for(FieldView fieldView : line.second) {
				// Each child gets its own node, found in its group's node.
				fieldView.setListValue(value.findChild(line.first).findChild(fieldView.getField()));
			}
		}
	}

	@Override
	public void setValue(ValueNode value){
		// super.setValue is not called here; only the children are set, each from its own node
		// inside its group's node.
		for(Pair<FormField, ArrayList<FieldView>> line : children){			
			for(FieldView fieldView : line.second) {
				fieldView.setValue(value.findChild(line.first).findChild(fieldView.getField()));
			}
		}
	}
	
	@Override
	public void onReady(){
		for(Pair<FormField, ArrayList<FieldView>> line : children){			
			for(FieldView fieldView : line.second) {
				fieldView.onReady();
			}
		}
	}

	public void applyVisibility(ListItem listItem){
		for(Pair<FormField, ArrayList<FieldView>> line : children){
			// A group's switch is on when the list item's child named by the group's getOn() is
			// dirty, and each child view also needs its own switch on.
			boolean on = listItem.getChild(line.first.getOn()).isDirty();			
			for(FieldView fieldView : line.second) {
				boolean thisOn = listItem.getChild(fieldView.getField().getOn()).isDirty();
				if(on && thisOn){
					fieldView.setVisibility(VISIBLE);
				}else{
					fieldView.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Add child view into fields layout
	 *
	 * @param child
	 */
	public void addChildView(FieldView child){
		getFieldsLayout().addView(child);
	}

}
