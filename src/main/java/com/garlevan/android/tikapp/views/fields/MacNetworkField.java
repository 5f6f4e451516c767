/*
 * A TextField for a MAC address with an optional "/" and mask in the same six-pair hex form.
 * getValue puts the address in the primary value and always adds a mask under the field's mask id,
 * except when the text is empty on a non-optional field. setValue expands an Integer from 0 to 255
 * into six equal bytes, as MacAddressField does.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import com.garlevan.android.tikapp.views.fields.HexUtil;

import java.util.Arrays;

public class MacNetworkField extends TextField {
    public MacNetworkField(Context context, FormField field, FieldManager manager) {
		super(context, field, manager);
	}
    public String getRegexp() {
        return "([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})(\\/([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2}))?";
    }

    public FieldValue getValue() {
        if (getText().isEmpty()) {
            // An empty optional field reports an all-zero address with an all-zero mask; a
            // non-optional one reports only its id.
            if(getField().isOpt()){
                FieldValue ret =  new FieldValue(getField().getId(), new byte[]{0,0,0,0,0,0});
                ret.valuesByKey.put(getField().getMaskId(), new byte[]{0,0,0,0,0,0});
                return ret;
            }
            else{
                return new FieldValue(getField().getId());
            }

        } else {
            // With a "/" the second part becomes the mask. Without one, an all-zero address takes
            // itself as the mask, and any other address gets a full mask of six 0xFF bytes. For
            // example, "00:11:22:33:44:55" reports mask FF:FF:FF:FF:FF:FF.
            String[] addressNetmask = getText().split("/");
            byte[] bytes = HexUtil.toBytes(addressNetmask[0]);
            FieldValue ret = new FieldValue(getField().getId(), bytes);

            if(addressNetmask.length > 1){
                bytes = HexUtil.toBytes(addressNetmask[1]);
                ret.valuesByKey.put(getField().getMaskId(), bytes);
            }else{
                if(Arrays.equals(bytes, new byte[]{0,0,0,0,0,0})){
                    ret.valuesByKey.put(getField().getMaskId(), ret.value);
                }else{
                    ret.valuesByKey.put(getField().getMaskId(), new byte[]{-1,-1,-1,-1,-1,-1});
                }
            }
            return ret;
        }
    }

    @Override
    public void setValue(ValueNode val) {
        if(val.getRawValue() instanceof Integer){
            int idx = val.getIntFromRaw();
            if(idx >= 0 && idx <=255){
                val.setValue(new byte[]{(byte)idx,(byte)idx,(byte)idx,(byte)idx,(byte)idx,(byte)idx});
            }
        }
        super.setValue(val);
    }
}
