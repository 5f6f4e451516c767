/*
 * Edits a whole number typed in the field's radix, or picked by its label when the field has a
 * value holder. validate checks the number against the field's min and max, and getRegexp limits
 * the characters that can be typed. getValue turns the text into the integer to send.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import app.resources.ResourceIdTable;

public class EditTextFieldView extends TextField {

  /**
   * Set once from the field's value holder; it switches getRegexp and getValue to label handling.
   */
  protected boolean usesOptions = false;

  public EditTextFieldView(Context context, FormField field, FieldManager options) {
    super(context, field, options);
    setMaxLen(10);
    usesOptions = field.hasValueHolder();
 
    // The number-only input type is used only for radix 10 or lower, because higher radixes need
    // letters.
    if (!usesOptions && field.getRadix() <= 10) {
      getEditText().setInputType(getEditText().getInputType() | InputType.TYPE_CLASS_NUMBER);
    }
  }

  @Override
  public String validate(String text) {
    if (getField().hasValueHolder()) {
      return "";
    }
    int max = getField().getMax();
    int min = getField().getMin();
    // A bound of 0 means no bound on that side, and when both are 0 no range check is made. With
    // min 1 and max 100, the text "200" in radix 10 fails, as does any text of 10 or more
    // characters.
    if (max != 0 || min != 0) {
      boolean shortEnough = text.length() < 10;

      Number val = 0;

      // Empty or non-integer text is checked as the value 0; a number is read in the field's radix,
      // as it is sent.
      if (shortEnough && !text.isEmpty() && HexUtil.isNumeric(text, getField().getRadix())) {
        val = Long.valueOf(text, getField().getRadix());
      }

      if (!shortEnough || (max != 0 && max < val.intValue()) || (min != 0 && min > val.intValue())) {
        String err = getResources().getString(ResourceIdTable.value_out_of_range, min, max);
        return err;
      }

    }
    return "";
  }

  @Override
  public String getRegexp() {
    if (usesOptions) {
      return super.getRegexp();
    }
    // The digits of the field's radix: 0-9 and a-f for radix 16.
    int letters = getField().getRadix() - 11;
    return letters >= 0 ? "[0-9A-" + (char) ('A' + letters) + "a-" + (char) ('a' + letters) + "]+" : "[\\d]+";
  }


  @Override
  public FieldValue getValue() {
    if (getText().isEmpty()) {
      // Empty text sends the field's optional default when it has one.
      if (getField().isOpt() && getField().getOptVal() != null) {
        return new FieldValue(getField().getId(), getField().getOptVal());
      }

      return new FieldValue(getField().getId());
    }
    // convert to numeric value
    if (usesOptions) {
      SparseArray<String> values = getField().getValueHolder().getNames();
      for (int i = 0; i < values.size(); i++) {
        int key = values.keyAt(i);
        String label = values.valueAt(i);
        // Labels must match exactly; if none does, the text is still read as a number below.
        if (label.equals(getText())) {
          return new FieldValue(getField().getId(), key);
        }
      }
    }
    if (!HexUtil.isNumeric(getText(), getField().getRadix())) {
      return new FieldValue(getField().getId());
    }
    long number = Long.valueOf(getText(),  getField().getRadix());
    return new FieldValue(getField().getId(), (int)number);
  }
}
