package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import app.form.FormField;

/**
 * Extension of TextField that controls the visibility of the entered password
 */

public class PasswordField extends TextField
{

	/**
	 * Starts at the manager's default; the constructor passes the negation to updatePasswordMode,
	 * whose argument is inverted, so the default decides the first mode.
	 */
	private boolean passwordVisible = FieldManager.defaultShowPassword;
	private ImageButton toggleButton;

	/**
	 * Constructor creates a text field with input type password programmatically
	 * @param context context for the views
	 * @param field field to be handled
	 * @param manager essential UI provider
	 */
	public PasswordField(Context context, FormField field, FieldManager manager)
	{
		super(context, field, manager);

		// The toggle button comes from the layout that TextField inflates, so it exists before any
		// mode update.
		toggleButton = (ImageButton) findViewById(Res.IdResources.passwordToggle);

		if(Compat.isModern())
		{
			toggleButton.setVisibility(VISIBLE);
			// The argument is inverted: passing false shows the text. This line shows it when
			// passwordVisible is true.
			updatePasswordMode(!passwordVisible);
			toggleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Passing the current state hides a shown password and shows a hidden one. The
					// flag is flipped only after that.
					updatePasswordMode(passwordVisible);
					passwordVisible = !passwordVisible;
				}
			});
		}
		else
		{
			// Older platforms always keep the text hidden and have no toggle.
			passwordVisible = false;
			toggleButton.setVisibility(GONE);
			updatePasswordMode(false);
		}

		getFieldsLayout().setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 lets the edit text take all the width the toggle leaves free.
        getEditText().setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		getFieldsLayout().setGravity(Gravity.CENTER_VERTICAL);

		lock();
	}

	/**
	 * The argument is inverted: false shows the text, true hides it. Showing only happens where
	 * Compat.isModern() holds.
	 */
	private void updatePasswordMode(boolean visible)
	{
		if(!visible && Compat.isModern())
		{
			// show password
			getEditText().setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			toggleButton.setImageResource(Res.DrawableIds.passwordShownIcon);
		}
		else
		{
			// hide password
			getEditText().setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			toggleButton.setImageResource(Res.DrawableIds.passwordHiddenIcon);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The toggle stays enabled whatever the argument is, so a disabled field's text can still
		// be revealed.
		toggleButton.setEnabled(true);
	}
}
