package com.garlevan.android.tikapp.services;

import config.ConfigBuilder;
import connection.Connection;

/**
 * Holds the live connection: the one logged in last, until it is closed.
 */
public class ConnectionService {

    private static volatile Connection connection;

    public static Connection getConnection() {
        return connection;
    }

    /** Also the registry the pollers and forms send through. */
    public static void setConnection(Connection live) {
        connection = live;
        ConfigBuilder.registry = live;
    }

    public static synchronized void remove(Connection closed) {
        if (connection == closed) {
            setConnection(null);
        }
    }
}
