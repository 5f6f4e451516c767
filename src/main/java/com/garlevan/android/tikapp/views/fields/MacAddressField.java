/*
 * A TextField for a six-byte MAC address whose pattern accepts pairs of hex digits joined by
 * colons or dashes. getValue turns non-empty text into bytes with HexUtil. Empty text yields an
 * all-zero address for optional fields and a null value otherwise.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import com.garlevan.android.tikapp.views.fields.HexUtil;

public class MacAddressField extends TextField {
    public MacAddressField(Context context, FormField field, FieldManager manager) {
		super(context, field, manager);
	}

    @Override
    public String getRegexp() {
        return "([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})";
    }

    public FieldValue getValue() {
        if(getText().isEmpty()) {
            return getField().isOpt()?new FieldValue(getField().getId(), new byte[]{0,0,0,0,0,0}):new FieldValue(getField().getId());
        } else {
            byte[] bytes = HexUtil.toBytes(getText());
            return new FieldValue(getField().getId(), bytes);
        }
    }

    @Override
    public void setValue(ValueNode val) {
        // An Integer raw value from 0 to 255 is replaced in the given node by six copies of that
        // byte; 255, for example, becomes six bytes of 0xFF. Values outside that range pass
        // through unchanged.
        if(val.getRawValue() instanceof Integer){
            int idx = val.getIntFromRaw();
            if(idx >= 0 && idx <=255){
                byte b = (byte)idx;
                val.setValue(new byte[]{b,b,b,b,b,b});
            }
        }
        super.setValue(val);
    }
}
