package com.garlevan.android.tikapp.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.garlevan.android.tikapp.services.ConnectionService;

import connection.Connection;

/**
 * The session screen opened after login, on the connection ConnectionService holds. The session
 * area fills in its menu and screens.
 */
public class WinboxActivity extends AppCompatActivity {

    /** True while the session's connection is open. */
    public static boolean isConnected() {
        Connection c = ConnectionService.getConnection();
        return c != null && c.isConnected();
    }
}
