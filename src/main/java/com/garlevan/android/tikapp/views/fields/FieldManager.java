package com.garlevan.android.tikapp.views.fields;

import com.garlevan.android.tikapp.services.ConnectionService;

import app.form.StoreManager;
import connection.Connection;

/**
 * What the field views ask of the session they are shown in; a connection's service manager is
 * one. The name stores are those of the live connection, none without one (names typed into
 * address editors are then not looked up).
 */
public class FieldManager {
    /**
     * Whether password editors start with the text shown.
     */
    public static boolean defaultShowPassword = false;

    /**
     * Maps names to ids for the router paths the editors name (interfaces, VRFs).
     */
    public StoreManager getStoreManager() {
        Connection connection = ConnectionService.getConnection();
        return connection == null ? null : connection.getStoreManager();
    }
}
