package com.garlevan.android.tikapp.views.fields;

import android.os.Build;

/**
 * Platform checks of the field views.
 */
public final class Compat {
    /**
     * True where the platform has the visible-password input type the password toggle switches to.
     */
    public static boolean isModern() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
