/*
 * Read-only view that renders a node's int array as a table. The first row is a bold header with
 * the titles of the definition's sub-fields, then one row follows for each run of columnsTotal
 * values. Each cell borrows the column's child ValueNode to format its number with that column's
 * prefix and postfix, then clears it again. getValue returns only the field id, and setEnabled
 * does nothing.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevan.android.tikapp.activities.MainActivity;

import app.form.FormField;
import app.resources.DrawableIds;
import app.format.ValueNode;

public class TableFieldView extends FieldView {
    /**
     * One LayoutParams instance with weight 1 is shared by every row and cell, so they split the
     * width evenly.
     */
    private ViewGroup.LayoutParams rowLayoutParams;

    public TableFieldView(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
        setOrientation(LinearLayout.VERTICAL);
        rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId());
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setValue(ValueNode node) {
        LinearLayout layout;
        getFieldsLayout().removeAllViews();
        int r, c, columnsTotal;
        columnsTotal = node.getDefinition().getFields().size();
        int[] selected = node.getIntArray();
        // Integer division drops any incomplete last row; for example, 7 values in 3 columns give
        // 2 rows, and the seventh value is not shown.
        int rowCount = selected.length / columnsTotal;

        // header row with the column titles
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(rowLayoutParams);
        layout.setBackgroundResource(DrawableIds.tableRowBackground);

        for (c = 0; c < columnsTotal; c++) {
            FormField cellDefinition = node.getDefinition().getFields().get(c);

            TextView viewCell = new TextView(getContext());
            viewCell.setText(cellDefinition.toString());
            viewCell.setLayoutParams(rowLayoutParams);
            viewCell.setTypeface(null, Typeface.BOLD);
            // 4 dp of vertical padding, converted to pixels by the screen density.
            viewCell.setPadding(0, (int) (4*MainActivity.getDensity()),0, (int) (4*MainActivity.getDensity()));
            layout.addView(viewCell);
        }
        addView(layout);

        // the flat array holds the cells row by row
        for (r = 0; r < rowCount; r++) {

            layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(rowLayoutParams);
            layout.setBackgroundResource(DrawableIds.tableRowBackground);

            for (c = 0; c < columnsTotal; c++) {
                // Child c of the node is taken to describe column c and is filled temporarily to
                // format the cell.
                ValueNode cellValue = (ValueNode) node.getChildren().get(c);
                // The array is read row by row; with 3 columns, row 1 and column 2 read index 5.
                cellValue.setValue(selected[r * columnsTotal + c]);

                TextView viewCell = new TextView(getContext());
                viewCell.setText(cellValue.getDefinition().getPrefix() + cellValue.toString() + cellValue.getDefinition().getPostfix());
                viewCell.setLayoutParams(rowLayoutParams);
                viewCell.setPadding(0, (int) (4*MainActivity.getDensity()),0, (int) (4*MainActivity.getDensity()));
                layout.addView(viewCell);
                // Cleared after formatting so that the shared child node does not keep the last
                // cell's value.
                cellValue.setValue(null);
            }
            addView(layout);

        }
    }
}
