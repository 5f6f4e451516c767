/*
 * Inflates the prompt dialog layout unattached and looks up, once, its five text views and the yes
 * and no buttons into public fields. The caller fills and wires these fields; getRoot returns the
 * LinearLayout to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevan.android.tikapp.R;

/** View binding of layout/prompt_dialog.xml (written by hand: the build's aapt makes none). */
public final class PromptDialogBinding {
    private final LinearLayout root;
    public final TextView titleText;
    public final TextView nameText;
    public final TextView uidText;
    public final TextView spnText;
    public final TextView aboutText;
    public final Button yesButton;
    public final Button noButton;

    private PromptDialogBinding(View view) {
        // The layout's root must be a LinearLayout, or this cast throws; an id absent from the
        // layout leaves its field null.
        root = (LinearLayout) view;
        titleText = view.findViewById(R.id.title_text);
        nameText = view.findViewById(R.id.name_text);
        uidText = view.findViewById(R.id.uid_text);
        spnText = view.findViewById(R.id.spn_text);
        aboutText = view.findViewById(R.id.about_text);
        yesButton = view.findViewById(R.id.yes_button);
        noButton = view.findViewById(R.id.no_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static PromptDialogBinding inflate(LayoutInflater inflater) {
        return new PromptDialogBinding(inflater.inflate(R.layout.prompt_dialog, null, false));
    }
}
