package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

/**
 * A text field whose text is shown but never sent back.
 */
public class UnsentTextField extends TextField {
  public UnsentTextField(Context context, FormField field, FieldManager options) {
    super(context, field, options);
  }

  /**
   * The entered text is never sent. Only the field id goes into the value.
   */
  @Override
  public FieldValue getValue() {
    return new FieldValue(getField().getId());
  }
}
