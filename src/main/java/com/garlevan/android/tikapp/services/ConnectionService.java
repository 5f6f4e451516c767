package com.garlevan.android.tikapp.services;

import config.ConfigBuilder;
import app.form.CodeMap;
import app.form.FormField;
import app.packet.MessageKey;
import app.poll.FieldMonitor;
import connection.Connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the live connection: the one logged in last, until it is closed.
 */
public class ConnectionService {

    private static volatile Connection connection;
    private static final List<FieldMonitor> monitors = new CopyOnWriteArrayList<>();

    public static Connection getConnection() {
        return connection;
    }

    /** Also the registry the pollers and forms send through. */
    public static void setConnection(Connection live) {
        connection = live;
        ConfigBuilder.registry = live;
    }

    /** Starts watching a field of a router object over the live connection. */
    public static FieldMonitor addMonitor(CodeMap map, FormField field, MessageKey stdId) {
        FieldMonitor monitor = new FieldMonitor(connection, map, field, stdId);
        monitors.add(monitor);
        monitor.start();
        return monitor;
    }

    public static List<FieldMonitor> getMonitors() {
        return monitors;
    }

    public static synchronized void remove(Connection closed) {
        if (connection == closed) {
            setConnection(null);
        }
    }
}
