/*
 * Edits a list of Message records, one row per element, with each row's view built from the
 * field's first sub-field. A CodeMap that knows only that element field turns incoming Messages
 * into value nodes and gives each new row a blank node. getValue rebuilds one Message per row, in
 * row order, from the rows' views or nodes. setValue builds rows only into an empty layout, adding
 * a single blank row when there are no values.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import app.form.CodeMap;
import app.form.FormField;
import app.format.ListItem;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import app.packet.Message;
import config.ConfigBuilder.FieldType;

public class ListFieldView extends RowsFieldView {
    FormField elementField;
    CodeMap codec;

    public ListFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
        elementField = getField().getFields().get(0);
        codec = new CodeMap();
        codec.addField(elementField);
    }

    private Message buildRowValue(RowView row) {
    	Message rowValue = new Message();
		FieldView view = row.getView();
		if (elementField.getType() == FieldType.ADDRESS) {
                    // Address rows return their view's own Message as the row value, instead of
                    // filling rowValue.
                    return (Message)view.getValue().value;
		} else if (view.getField().getType().equals(FieldType.TUPLE) || view.getField().getType().equals(FieldType.TAG)) {
                    // Tuple and tag rows gather the non-null entries of their parts; other kinds
                    // take every entry of the row's list node.
                    rowValue.addAll(collectTupleValues(view));
		} else {
                    ValueNode listValue = view.getListValue();
                    rowValue.addAll(listValue.collectEntries());
		}
		return rowValue;
    }

    /**
     * The view must be a TupleFieldView, since it is cast unchecked. Each part adds its non-null
     * entries to one flat list.
     */
    public ArrayList collectTupleValues(FieldView view) {
        TupleFieldView tupleView = (TupleFieldView)view;
        ArrayList rowValue = new ArrayList<>();
        Collection subvalues;
        for (FieldView fieldView : tupleView.getTupleViews()) {
            ValueNode valueNode = fieldView.getListValue();
            if (fieldView.getField().getType().equals(FieldType.UNION)) {
                UnionFieldView unionFieldView = (UnionFieldView)fieldView;
                // A union part adds only its detected alternative's entries, and nothing when none
                // is detected.
                if (unionFieldView.getDetected()!=null) {
                    subvalues = unionFieldView.getDetectedView().getListValue().collectNonNullEntries();
                    rowValue.addAll(subvalues);
                }
            } else if (!valueNode.getDefinition().isRo()) {
                subvalues = valueNode.collectNonNullEntries();
                rowValue.addAll(subvalues);
            }
        }
        return rowValue;
    }

    @Override
    public FieldValue getValue() {
        ArrayList<RowView> rows = getRows();
        FieldValue fieldValue;
        // One Message per row; the array stays empty when there are no rows.
        Message[] message = new Message[rows.size()];
        for (int i = 0; i < rows.size(); i++)
            message[i] = buildRowValue(rows.get(i));
        fieldValue = new FieldValue(getField().getId(), message);
        return fieldValue;
    }

    @Override
    public void setValue(ValueNode vnode) {
        // The raw value is cast to Message[], so the node must hold such an array or null.
        Message[] values = (Message[])vnode.getRawValue();
        if (getField().isHide() || getField().isNonPublic()
                || ((values==null || values.length==0) && getField().isHideOnEmpty())) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            // Rows are built from values only while the layout is empty. An empty layout without
            // values gets one blank row; a layout that has rows is left as it is.
            if (values!=null && getFieldsLayout().getChildCount()<1){
                for (Message value : values) {
                	ValueNode node;
                	if (elementField.getType() == FieldType.ADDRESS) {
                		// Address values are put into a fresh node of the element field; other
                		// kinds are decoded through the codec, taking the first node of the
                		// resulting item.
                		node = new ValueNode(elementField,null,null);
                		node.setValue(value);
                	} else node = ListItem.fromMessage(value, codec, false).getNodes().get(0);
                	RowView row = createRow();
                	row.setValue(node);
                	// The row reports its node, so a row left as loaded keeps its values (address
                	// rows report their view's Message).
                	if (elementField.getType() != FieldType.ADDRESS) row.setListValue(node);
                	addView(row);
                	addRow(row);
                }
            } else if (getFieldsLayout().getChildCount()<1) {
            	RowView row = createRow();
            	addView(row);
            	addRow(row);
            }
        }
    }

    @Override
    public RowView createRow() {
        RowView row = new RowView(
                getContext(), this,
                FieldView.create(getContext(), elementField, options),
                getField().isRo());
        // Each new row starts with a blank node from the codec, so a row added by the user also
        // has a list node for buildRowValue to read.
        row.setListValue(ListItem.create(codec).getNodes().get(0));
        return row;
    }
}
