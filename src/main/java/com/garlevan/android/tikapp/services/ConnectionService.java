package com.garlevan.android.tikapp.services;

import app.form.CodeMap;
import app.form.FormField;
import app.packet.Message;
import app.packet.MessageKey;
import app.poll.ItemPoller;
import config.ConfigBuilder;
import connection.Connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the live connection: the one logged in last, until it is closed; and the monitors added
 * on it, each keeping one field of one router object read.
 */
public class ConnectionService {

    private static volatile Connection connection;
    private static final List<Monitor> monitors = new CopyOnWriteArrayList<>();

    /** One field of one object of a group, polled with the group's get request. */
    public static class Monitor implements ItemPoller.ItemListener {
        public final CodeMap map;
        public final FormField field;
        public final MessageKey key;
        private final ItemPoller poller;
        private volatile String text = "";

        Monitor(Connection connection, CodeMap map, FormField field, MessageKey key) {
            this.map = map;
            this.field = field;
            this.key = key;
            poller = new ItemPoller(connection);
            if (map.getGetCmd() != 0) {
                poller.setMessageType(map.getGetCmd());
            }
            poller.setFieldIds(map.getPath());
            poller.setQueryId(key);
            poller.setListener(this);
            poller.buildQuery();
            poller.start(false);
        }

        /** The field's value as last read. */
        public String getText() {
            return text;
        }

        public void stop() {
            poller.stop();
        }

        @Override
        public void onUpdate(Message message) {
            if (!message.isError()) {
                text = field.formatValue(message);
            }
        }

        @Override
        public void onData(Message messageIncremental) {
        }

        @Override
        public void onClose() {
        }
    }

    public static Connection getConnection() {
        return connection;
    }

    /** Also ConfigBuilder.connection, which the pollers and forms send through. */
    public static void setConnection(Connection live) {
        connection = live;
        ConfigBuilder.connection = live;
    }

    public static synchronized void remove(Connection closed) {
        if (connection == closed) {
            setConnection(null);
            for (Monitor monitor : monitors) {
                monitor.stop();
            }
            monitors.clear();
        }
    }

    /** Starts watching field of the object key of map on the live connection. */
    public static Monitor addMonitor(CodeMap map, FormField field, MessageKey key) {
        Monitor monitor = new Monitor(connection, map, field, key);
        monitors.add(monitor);
        return monitor;
    }

    public static List<Monitor> getMonitors() {
        return monitors;
    }
}
