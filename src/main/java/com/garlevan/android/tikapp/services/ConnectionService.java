package com.garlevan.android.tikapp.services;

import connection.Connection;

/**
 * Holds the live connection: the one logged in last, until it is closed.
 */
public class ConnectionService {

    private static volatile Connection connection;

    public static Connection getConnection() {
        return connection;
    }

    public static void setConnection(Connection live) {
        connection = live;
    }

    public static synchronized void remove(Connection closed) {
        if (connection == closed) {
            setConnection(null);
        }
    }
}
