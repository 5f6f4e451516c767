/*
 * A button laid over a separate background view, inflated from its own layout. Its click listener,
 * text and colors are set through wrapper methods.
 */
package com.garlevan.android.tikapp.views.fields

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.IdResources
import app.resources.LayoutResources

class ToggleButtonView : ConstraintLayout {
    var button: Button
    var background: View
    var state_on: String = "Enabled";
    var state_off: String = "Disabled";

    constructor(context: Context) : super(context) {
        inflate(context, LayoutResources.toggleButton, this);

        button = this.findViewById(IdResources.button);
        background = this.findViewById(IdResources.background);
    }

    /**
     * Clicks reach only the inner button, not the whole layout.
     */
    public override fun setOnClickListener(listener: View.OnClickListener?) {
        this.button.setOnClickListener(listener);
    }

    fun setText(text: String) {
        this.button.setText(text);
    }

    /**
     * Takes a color resource id, not an ARGB value, resolved through ContextCompat.getColor;
     * setBackground works the same way.
     */
    fun setTextColor(color: Int) {
        this.button.setTextColor(ContextCompat.getColor(context, color));
    }

    fun setBackground(color: Int) {
        this.background.setBackgroundColor(ContextCompat.getColor(context, color));
    }
}
