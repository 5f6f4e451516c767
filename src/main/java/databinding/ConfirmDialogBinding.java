/*
 * Inflates the confirmation dialog layout unattached and keeps its LinearLayout root and the view
 * with id ok_button, looked up once when built. The root must be a LinearLayout, or the cast in
 * the constructor throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garlevan.android.tikapp.R;

/** View binding of layout/confirm_dialog.xml (written by hand: the build's aapt makes none). */
public final class ConfirmDialogBinding {
    private final LinearLayout root;
    public final Button okButton;

    private ConfirmDialogBinding(View view) {
        root = (LinearLayout) view;
        okButton = view.findViewById(R.id.ok_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        return new ConfirmDialogBinding(inflater.inflate(R.layout.confirm_dialog, null, false));
    }
}
