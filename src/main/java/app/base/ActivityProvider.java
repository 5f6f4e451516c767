package app.base;

import androidx.fragment.app.Fragment;

import com.garlevan.android.tikapp.activities.WinboxActivity;

import app.packet.MessageKey;
import connection.Connection;

/**
 * Base of the session's screens: a fragment shown in WinboxActivity's fragment container. It names
 * the screen (tab id, path, name, std id) for the navigation links and the toolbar, and hands the
 * screen its activity and the router connection. Java, so that Kotlin callers can use the getters
 * both as calls and as properties (getConnection() / connection).
 */
public abstract class ActivityProvider extends Fragment {

    public int getTabId() {
        return 0;
    }

    public String getLabel() {
        return getName();
    }

    public int[] getIds() {
        return null;
    }

    public MessageKey getMessageId() {
        return new MessageKey(null, null);
    }

    public String getName() {
        return "";
    }

    public String getDisplayName() {
        return getLabel();
    }

    public String getDescription() {
        return "";
    }

    /** Names of router objects came in (a name store loaded): values shown by name may change. */
    public void onNamesLoaded() {
    }

    /** Called when the session restarts, so a running request can be ended. */
    public void onReset() {
    }

    /** Back pressed while this screen is shown: leaves the screen unless overridden. */
    public void onBackPressed() {
        goBack();
    }

    public WinboxActivity getWinboxActivity() {
        return getActivity() instanceof WinboxActivity ? (WinboxActivity) getActivity() : null;
    }

    public Connection getConnection() {
        WinboxActivity activity = getWinboxActivity();
        return activity != null ? activity.getConnection() : null;
    }

    public void goBack() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
