package com.garlevan.android.tikapp.views.fields;

import app.form.StoreManager;

/**
 * What the field views ask of the session they are shown in. A connection's service manager is
 * one; a plain FieldManager (the default before a view is bound) has no stores, so names typed
 * into address editors are not looked up.
 */
public class FieldManager {
    /**
     * Whether password editors start with the text shown.
     */
    public static boolean defaultShowPassword = false;

    /**
     * Maps names to ids for the router paths the editors name (interfaces, VRFs); null here.
     */
    public StoreManager getStoreManager() {
        return null;
    }
}
