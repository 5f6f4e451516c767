package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.garlevan.android.tikapp.R;

import java.util.ArrayList;

import app.form.FormField;
import app.format.ValueNode;

/**
 * Text editor of one field, and the base of the typed editors. What the user types is checked at
 * once: the pattern of getRegexp (an empty text passes it), then validate, then getRangeError. A
 * wrong text shows its message and is not reported; a right one reports getValue to the value
 * change listener. The value of a plain text field is its text.
 */
public class TextField extends FieldView {
    private final AutoCompleteTextView editText;
    /** Set while the view itself writes the text, which is no edit to report. */
    private boolean showing = false;

    public TextField(Context context, FormField field, FieldManager manager) {
        super(context, field, manager);
        inflate(context, R.layout.text_field, getFieldsLayout());
        editText = findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!showing && checkText()) {
                    getValueChangeListener().onValueChanged(getValue());
                }
            }
        });
    }

    /**
     * Checks the text and shows the message of a wrong one; true when it is right.
     */
    public boolean checkText() {
        String text = getText();
        String error = "";
        if (!text.isEmpty() && !text.matches(getRegexp())) {
            error = getResources().getString(R.string.field_invalid_value);
        }
        if (error.isEmpty()) {
            error = validate(text);
        }
        if (error.isEmpty()) {
            error = getRangeError(text);
        }
        setError(error);
        updateErrorState();
        return error.isEmpty();
    }

    /** Only a right text can be sent; a wrong one leaves its message as the error. */
    @Override
    public boolean isEditable() {
        return checkText();
    }

    /**
     * The pattern a non-empty text must match; any text by default.
     */
    public String getRegexp() {
        return "(?s).*";
    }

    /**
     * The message for a text the kind refuses, "" when it takes it.
     */
    public String validate(String text) {
        return "";
    }

    /**
     * The message for a value outside the field's range, "" when inside.
     */
    public String getRangeError(String text) {
        return "";
    }

    /**
     * Shows the current error on the input, or clears it when there is none.
     */
    public void updateErrorState() {
        editText.setError(getError().isEmpty() ? null : getError());
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Shows a text; this is no edit, so nothing is reported.
     */
    public void setText(String text) {
        showing = true;
        editText.setText(text);
        showing = false;
    }

    public void setMaxLen(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void hideInput() {
        editText.setVisibility(GONE);
    }

    public void hideLabel() {
        getLabelView().setVisibility(GONE);
    }

    /**
     * Offers these texts while typing.
     */
    public void setSuggestions(SparseArray<String> values) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            texts.add(values.valueAt(i));
        }
        editText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, texts));
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    /**
     * Shows the value as the node formats it; no node shows nothing.
     */
    @Override
    public void setValue(ValueNode node) {
        setText(node == null ? "" : node.toString());
        setError("");
        updateErrorState();
    }

    @Override
    public FieldValue getValue() {
        return new FieldValue(getField().getId(), getText());
    }
}
