/*
 * Inflates the cellular resolver layout and looks up its views once, in the constructor, into
 * public final fields that callers use directly. getRoot gives the ScrollView to put on screen.
 * Each field is found by its id in the inflated tree, so an id missing from the layout leaves that
 * field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevan.android.tikapp.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout/cellular_resolver.xml (written by hand: the build's aapt makes none). */
public final class CellularResolverBinding {
    private final ScrollView root;
    public final TextInputLayout hostInput;
    public final ImageButton editButton;
    public final LinearLayout toggleButton;
    public final SwitchMaterial autoConnectSwitch;
    public final SwitchMaterial legacySwitch;
    public final LinearLayout statusContainer;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final TextView errorText;
    public final Button retryButton;
    public final Button connectButton;

    private CellularResolverBinding(View view) {
        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        root = (ScrollView) view;
        // findViewById's result is cast to the field's type, so a view of another class under this
        // id throws ClassCastException here.
        hostInput = view.findViewById(R.id.host_input);
        editButton = view.findViewById(R.id.edit_button);
        toggleButton = view.findViewById(R.id.toggle_button);
        autoConnectSwitch = view.findViewById(R.id.auto_connect_switch);
        legacySwitch = view.findViewById(R.id.legacy_switch);
        statusContainer = view.findViewById(R.id.status_container);
        progressBar = view.findViewById(R.id.progress_bar);
        statusText = view.findViewById(R.id.status_text);
        errorText = view.findViewById(R.id.error_text);
        retryButton = view.findViewById(R.id.retry_button);
        connectButton = view.findViewById(R.id.connect_button);
    }

    public ScrollView getRoot() {
        return root;
    }

    public static CellularResolverBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root comes back unattached, and the caller
        // must add it to a window or container itself.
        return new CellularResolverBinding(inflater.inflate(R.layout.cellular_resolver, null, false));
    }
}
