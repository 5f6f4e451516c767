package com.garlevan.android.tikapp.activities;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.garlevan.android.tikapp.R;
import com.garlevan.android.tikapp.services.ConnectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.base.ActivityProvider;
import app.config.MenuConfig;
import app.config.MenuKeys;
import app.form.CodeMap;
import app.form.PathStore;
import app.menu.MenuFragment;
import app.navigation.NavigationViewModel;
import app.packet.Message;
import app.wifi.QuickSetupFragment;
import connection.Connection;
import requests.WinboxRequest;
import util.ActivityUtils;

/**
 * The session screen after login: fetches the router's menu config over the connection, shows its
 * sections (MenuFragment) and opens their screens in the fragment container, with the toolbar
 * showing the screen's title and the router as subtitle.
 */
public class WinboxActivity extends AppCompatActivity {

    private Connection connection;
    private Toolbar toolbar;
    private NavigationViewModel navigation;
    private MenuConfig config;
    private final Set<PathStore> loadedStores = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** True while the session's connection is open. */
    public static boolean isConnected() {
        Connection c = ConnectionService.getConnection();
        return c != null && c.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winbox);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigation = new ViewModelProvider(this).get(NavigationViewModel.class);
        connection = ConnectionService.getConnection();
        if (connection != null) {
            connection.getStoreManager().setListener(this::onStoreLoaded);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateNavigation);
        restartWith("");
    }

    public Connection getConnection() {
        return connection;
    }

    public ActivityUtils getServiceManager() {
        return connection != null ? connection.getServiceManager() : null;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public NavigationViewModel getNavigation() {
        return navigation;
    }

    public MenuConfig getConfig() {
        return config;
    }

    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * Starts the session over: every screen is closed, the menu config fetched again and the menu
     * shown; a non-empty name then opens the section of that name.
     */
    public void restartWith(String name) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.fragmentContainer);
        if (shown instanceof ActivityProvider) {
            ((ActivityProvider) shown).onReset();
        }
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        navigation.clearLinks();
        toolbar.setTitle(getAppName());
        toolbar.setSubtitle(R.string.session_loading);
        if (connection == null) {
            showError(getString(R.string.session_not_connected));
            return;
        }
        MenuConfig.load(connection, loaded -> runOnUiThread(() -> {
            config = loaded;
            showScreen(new MenuFragment(), false);
            if (!name.isEmpty()) {
                MenuConfig.Section section = loaded.findSection(name);
                if (section != null) {
                    openSection(section);
                }
            }
        }), error -> showError(error));
    }

    /** A section with one screen opens it; one with several lists them. */
    public void openSection(MenuConfig.Section section) {
        List<CodeMap> maps = section.visibleMaps(getServiceManager());
        if (maps.size() == 1) {
            openMap(maps.get(0));
        } else {
            MenuFragment menu = new MenuFragment();
            menu.setSection(section);
            showScreen(menu, true);
        }
    }

    /** Opens the quick setup wizard at its first page; it reads the router's quick-set settings. */
    public void openQuickSetup() {
        QuickSetupFragment wizard = new QuickSetupFragment();
        wizard.setWbVc(this);
        if (wizard.submitSettings()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, wizard)
                    .addToBackStack("qs")
                    .commit();
        }
    }

    /** Opens the screen the map's open/type names. */
    public void openMap(CodeMap map) {
        ActivityProvider screen = MenuConfig.createScreen(map);
        if (screen == null) {
            showError(getString(R.string.session_no_screen, map.getTitle()));
            return;
        }
        showScreen(screen, true);
    }

    /** Opens the screen of the map named by the request, for the object with its std id. */
    public void openRequest(WinboxRequest request, boolean addToBackStack) {
        CodeMap map = config != null ? config.findMap(request.getName()) : null;
        ActivityProvider screen = map != null ? MenuConfig.createScreen(map, request.getStdId()) : null;
        if (screen == null) {
            showError(getString(R.string.session_no_screen, request.getName()));
            return;
        }
        showScreen(screen, addToBackStack);
    }

    public void showScreen(ActivityProvider screen, boolean addToBackStack) {
        navigation.addLink(new NavigationViewModel.FragmentLink(screen, true));
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, screen);
        if (addToBackStack) {
            t.addToBackStack(screen.getName());
        }
        t.commit();
        getSupportFragmentManager().executePendingTransactions();
        updateNavigation();
    }

    private void updateNavigation() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        String title = shown instanceof ActivityProvider ? ((ActivityProvider) shown).getLabel() : "";
        navigation.setTitle(title.isEmpty() ? getAppName() : title);
        navigation.setSubtitle(connection != null ? connection.getServiceManager().getDisplayName() : "");
        toolbar.setTitle(navigation.getTitle());
        toolbar.setSubtitle(navigation.getSubtitle());
    }

    /**
     * A name store loaded: the shown screen shows its values again, the first time each store
     * comes in (a value whose name stays unknown would otherwise load the store over and over).
     */
    private void onStoreLoaded(PathStore store) {
        if (loadedStores.add(store)) {
            runOnUiThread(() -> {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (shown instanceof ActivityProvider) {
                    ((ActivityProvider) shown).onNamesLoaded();
                }
            });
        }
    }

    /** Shows an error; may be called from any thread. */
    public void showError(String text) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Reads a file from the router and saves it under the app's download folder.
     */
    public void downloadFile(String name) {
        Message request = new Message(true, MenuKeys.CMD_FILE_READ, MenuKeys.FILE_PATH);
        request.setField(MenuKeys.FILE_NAME, name);
        connection.sendMessage(request, reply -> {
            if (reply.isError()) {
                showError(reply.getMessageText());
                return;
            }
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, new File(name).getName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(reply.getBytes(MenuKeys.FILE_DATA, new byte[0]));
            } catch (IOException e) {
                showError(e.getMessage());
                return;
            }
            runOnUiThread(() -> Toast.makeText(this,
                    getString(R.string.session_downloaded, file.getPath()), Toast.LENGTH_LONG).show());
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.fragmentContainer);
        if (fm.getBackStackEntryCount() > 0 && shown instanceof ActivityProvider) {
            ((ActivityProvider) shown).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
