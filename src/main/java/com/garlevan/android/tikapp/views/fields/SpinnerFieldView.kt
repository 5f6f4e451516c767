/*
 * Presents the field's boolMap entries as spinner options and maps the selection to and from
 * per-key booleans. init fills an OptionAdapter with each key and name, and reports every
 * selection through valueChangeListener. getValue marks the selected key true and the others
 * false. setValue selects the first key the sample reports true, or else the default key's id.
 */
package com.garlevan.android.tikapp.views.fields

import adapters.Option
import adapters.OptionAdapter
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.resources.IdResources
import app.resources.LayoutResources
import app.constants.ValueKey
import com.garlevan.android.tikapp.views.fields.FieldManager
import app.form.FormField as Field
import app.format.ValueNode as FieldSample

class SpinnerFieldView (context: Context?, field: Field, mgr: FieldManager?) : FieldView(context, mgr)  {
    private val spinner: Spinner;
    private var adapter: OptionAdapter?;

    init {
        this.setSecondaryId(field)
        inflate(context, LayoutResources.spinnerField, this)

        spinner = findViewById(IdResources.spinner);

        this.bindViews(field, findViewById<TextView>(IdResources.spinnerTitle),
                findViewById<LinearLayout>(IdResources.fieldLayout));

        adapter = OptionAdapter(this.context, android.R.layout.simple_spinner_dropdown_item);
        val values = field.boolMap

        for (i in 0 until values.size()) {
            val id = values.keyAt(i);
            val name = values.valueAt(i)

            adapter!!.addOption(id, name);
        }

        spinner.setAdapter(adapter);

        adapter!!.update();
        adapter!!.notifyDataSetChanged();

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Reports the whole mapped value on each selection change, including changes made by
            // setValue through setSelection.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                valueChangeListener.onValueChanged(this@SpinnerFieldView.getValue());
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    override fun getValue(): FieldValue {
        val values = field.boolMap

        // The result is keyed by the default key with a null value; the per-key booleans go into
        // valuesByKey.
        val value = FieldValue(ValueKey.getDefault(), null);
        for (i in 0 until values.size()) {
            val id = values.keyAt(i);
            val valueKey = ValueKey.fromId(id);

            // Ignored keys are left out of valuesByKey entirely, not stored as false.
            if (valueKey.isIgnored()) {
                continue;
            }

            // A key is true only when it equals the spinner's selected item id converted to Int.
            if (spinner.selectedItemId.toInt() == id) {
                value.valuesByKey.put(valueKey, true);
            } else {
                value.valuesByKey.put(valueKey, false);
            }
        }

        return value;
    }

    override fun setEnabled(enabled: Boolean) {
        spinner.isEnabled = enabled;
    }

    override fun setValue(sample: FieldSample) {
        val values = field.boolMap

        var selectedId = ValueKey.getDefault().id;

        for (i in 0 until values.size()) {
            val id = values.keyAt(i);

            // The first key in boolMap order that the sample reports true wins; if none does, the
            // default key's id stays.
            if (sample.getBoolean(ValueKey.fromId(id))) {
                selectedId = id
                break
            }
        }

        val adapter = this.adapter
        if (adapter != null) {
            // Selects the adapter position whose option id matches. If no option has that id, the
            // spinner keeps its current selection.
            for (i in 0 until adapter.count) {
                val item: Option? = adapter.getItem(i);
                if (item != null && item.id == selectedId) {
                    spinner.setSelection(i);
                }
            }
        }
    }
}
