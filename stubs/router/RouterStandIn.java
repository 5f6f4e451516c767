package router;

import android.util.SparseArray;

import app.constants.AuthKeys;
import app.constants.ValueKey;
import app.packet.FieldValue;
import app.packet.Message;
import connection.Connection;
import connection.SessionKeys;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a router (the real device can't be had here). It listens on 127.0.0.1 at a port,
 * speaks the app's framing and message format (it uses the app's own Message classes), sends each
 * client a login challenge and checks the login hash as Message.createAuthRequest builds it
 * against its user and password, answers pings, and keeps objects per path (a request's IDS) in
 * memory: get, set, add, remove, list all, paged queries and pushed updates to subscribers.
 * Requests go by their ID (the command) to the handler registered for it; the other parts of the
 * stand-in (SessionRequests, QuickSetRequests, ...) register the requests of their screens with
 * handle().
 * Started by RouterMain (see the README); Announcer announces it to the app on 127.0.0.1.
 */
public class RouterStandIn {

    /** Answers one request; the reply gets the request's SEQUENCE. */
    public interface Handler {
        Message handle(Session session, Message request);
    }

    public static final int LOGIN = 1;
    public static final int PING = 0x80003;
    /** one object: RESULT_CODE is its id, none = the path's first object */
    public static final int GET = 0xFE0002;
    /** changes the fields of object RESULT_CODE (none: the path's first, made if absent) */
    public static final int SET = 0xFE0003;
    /** all objects of the path as CHILDREN */
    public static final int GET_ALL = 0xFE0004;
    /** a new object from the request's fields; the reply's RESULT_CODE is its id */
    public static final int ADD = 0xFE0005;
    public static final int REMOVE = 0xFE0006;
    /** paged query: start (reply RESULT_CODE = query), fetch after STD_GETALLID, close */
    public static final int QUERY_START = 0xFE0008;
    public static final int QUERY_FETCH = 0xFE0009;
    public static final int QUERY_CLOSE = 0xFE000A;
    /** pushed to the subscribers of a path when one of its objects changes */
    public static final int UPDATE = 0xFE000B;
    public static final int SUBSCRIBE = 0xFE0012;
    public static final int UNSUBSCRIBE = 0xFE0013;

    public static final int ERROR_NOT_FOUND = 2;
    public static final int ERROR_UNKNOWN_COMMAND = 3;
    public static final int ERROR_NOT_LOGGED_IN = 4;
    public static final int ERROR_LOGIN = 6;
    public static final String LOGIN_FAILED = "invalid user name or password";

    private static final int PAGE = 50;
    private static final Set<Integer> REQUEST_FIELDS = new HashSet<>(Arrays.asList(
            ValueKey.ID.getId(), ValueKey.IDS.getId(), ValueKey.EXTRA_IDS.getId(),
            ValueKey.FLAGGED.getId(), ValueKey.RESULT_CODE.getId(), ValueKey.SEQUENCE.getId(),
            ValueKey.PARENT.getId(), ValueKey.PRIORITY.getId(), ValueKey.VERSION.getId(),
            ValueKey.OPTIONS.getId(), ValueKey.STD_GETALLID.getId()));

    private final int port;
    private final String user;
    private volatile String password;
    private final long started = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, Message>> objects = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** what the login reply tells about the router */
    public final Message system = new Message();
    private ServerSocket server;

    public RouterStandIn(int port, String user, String password) {
        this.port = port;
        this.user = user;
        this.password = password;
        system.setField(SessionKeys.BOARD_NAME, "stand-in");
        system.setField(SessionKeys.IDENTITY, "router");
        system.setField(SessionKeys.MODEL, "stand-in");
        system.setField(SessionKeys.SOFTWARE_ID, "0000-0000");
        system.setField(SessionKeys.ARCH, "jvm");
        system.setField(SessionKeys.PACKAGES, new String[] { "system" });
        system.setField(SessionKeys.CAPABILITIES, new int[0]);
        system.setField(SessionKeys.POLICY, SessionKeys.POLICY_WRITE | SessionKeys.POLICY_VIEW_SECRETS);
        system.setBoolean(SessionKeys.WIRELESS, false);
        system.setBoolean(SessionKeys.WIRELESS_ENABLED, false);
        handle(LOGIN, this::login);
        handle(PING, (s, r) -> new Message());
        handle(GET, this::get);
        handle(SET, this::set);
        handle(GET_ALL, this::getAll);
        handle(ADD, this::add);
        handle(REMOVE, this::remove);
        handle(QUERY_START, this::queryStart);
        handle(QUERY_FETCH, this::queryFetch);
        handle(QUERY_CLOSE, this::queryClose);
        handle(SUBSCRIBE, (s, r) -> {
            s.subscriptions.add(Arrays.toString(pathOf(r)));
            return new Message();
        });
        handle(UNSUBSCRIBE, (s, r) -> {
            s.subscriptions.remove(Arrays.toString(pathOf(r)));
            return new Message();
        });
    }

    /** The password the login is checked against from now on. */
    public void setPassword(String password) {
        this.password = password;
    }

    public void handle(int command, Handler handler) {
        handlers.put(command, handler);
    }

    /** The handler registered for command, so a later one can hand requests on to it. */
    public Handler handler(int command) {
        return handlers.get(command);
    }

    /** Listens on 127.0.0.1 and serves each client on a thread of its own. */
    public void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    Thread t = new Thread(session::serve, "router-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "router-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    public static Message error(int code, String text) {
        return new Message().setField(ValueKey.ERROR_CODE, code).setField(ValueKey.MESSAGE_TEXT, text);
    }

    /** The objects kept for path, by id. */
    public synchronized TreeMap<Integer, Message> objects(int[] path) {
        return objects.computeIfAbsent(Arrays.toString(path), k -> new TreeMap<>());
    }

    /** Keeps a new object at path and tells the subscribers; gives its id. */
    public synchronized int put(int[] path, Message fields) {
        TreeMap<Integer, Message> store = objects(path);
        int id = store.isEmpty() ? 1 : store.lastKey() + 1;
        Message object = new Message();
        copyData(fields, object);
        store.put(id, object);
        push(path, id, object, 0);
        return id;
    }

    /** Sends an UPDATE with the object's id and fields to the subscribers of path. */
    public void push(int[] path, int id, Message fields, int status) {
        Message update = new Message(false, UPDATE, path);
        copyData(fields, update);
        update.setField(ValueKey.RESULT_CODE, id);
        if (status != 0) {
            update.setField(ValueKey.STATUS, status);
        }
        String key = Arrays.toString(path);
        for (Session session : sessions) {
            if (session.subscriptions.contains(key)) {
                session.send(update);
            }
        }
    }

    private Message login(Session session, Message request) {
        Message expected = Message.createAuthRequest(session.challenge, user, password);
        byte[] token = request.getBytesValueOr(AuthKeys.TOKEN, null);
        if (!user.equals(request.getStringValueOr(AuthKeys.USERNAME, null))
                || !Arrays.equals(token, expected.getBytesValueOr(AuthKeys.TOKEN, null))) {
            session.closeAfterReply = true;
            return error(ERROR_LOGIN, LOGIN_FAILED);
        }
        session.loggedIn = true;
        Message reply = new Message();
        copyData(system, reply);
        reply.setField(SessionKeys.UPTIME, (int) ((System.currentTimeMillis() - started) / 1000));
        return reply;
    }

    private synchronized Message get(Session session, Message request) {
        int id = idOf(request, objects(pathOf(request)));
        Message object = objects(pathOf(request)).get(id);
        if (object == null) {
            return error(ERROR_NOT_FOUND, "no such item");
        }
        return withId(object, id);
    }

    private synchronized Message set(Session session, Message request) {
        int[] path = pathOf(request);
        TreeMap<Integer, Message> store = objects(path);
        int id = idOf(request, store);
        if (request.getResultCode() == -1 && store.isEmpty()) {
            return new Message().setField(ValueKey.RESULT_CODE, put(path, request));
        }
        Message object = store.get(id);
        if (object == null) {
            return error(ERROR_NOT_FOUND, "no such item");
        }
        copyData(request, object);
        push(path, id, request, 0);
        return new Message();
    }

    private synchronized Message getAll(Session session, Message request) {
        List<Message> children = new ArrayList<>();
        for (Map.Entry<Integer, Message> e : objects(pathOf(request)).entrySet()) {
            children.add(withId(e.getValue(), e.getKey()));
        }
        return new Message().setField(ValueKey.CHILDREN, children.toArray(new Message[0]));
    }

    private Message add(Session session, Message request) {
        return new Message().setField(ValueKey.RESULT_CODE, put(pathOf(request), request));
    }

    private synchronized Message remove(Session session, Message request) {
        int[] path = pathOf(request);
        int id = request.getResultCode();
        if (objects(path).remove(id) == null) {
            return error(ERROR_NOT_FOUND, "no such item");
        }
        push(path, id, new Message(), 1);
        return new Message();
    }

    private Message queryStart(Session session, Message request) {
        int query = ++session.lastQuery;
        session.queries.add(query);
        return new Message().setField(ValueKey.RESULT_CODE, query).setField(ValueKey.STD_GETALLID, 0);
    }

    private synchronized Message queryFetch(Session session, Message request) {
        if (!session.queries.contains(request.getResultCode())) {
            return error(ERROR_NOT_FOUND, "no such query");
        }
        int after = request.getIntOr(ValueKey.STD_GETALLID, 0);
        List<Message> page = new ArrayList<>();
        int last = after;
        TreeMap<Integer, Message> store = objects(pathOf(request));
        for (Map.Entry<Integer, Message> e : store.tailMap(after, false).entrySet()) {
            if (page.size() == PAGE) {
                break;
            }
            page.add(withId(e.getValue(), e.getKey()));
            last = e.getKey();
        }
        return new Message()
                .setField(ValueKey.CHILDREN, page.toArray(new Message[0]))
                .setField(ValueKey.STD_GETALLID, last)
                .setField(ValueKey.COMPLETE, store.higherKey(last) == null);
    }

    private Message queryClose(Session session, Message request) {
        session.queries.remove(request.getResultCode());
        return new Message();
    }

    private static int[] pathOf(Message request) {
        return request.getIntArrayValueOr(ValueKey.IDS, new int[0]);
    }

    private static int idOf(Message request, TreeMap<Integer, Message> store) {
        int id = request.getResultCode();
        return id != -1 || store.isEmpty() ? id : store.firstKey();
    }

    private static Message withId(Message object, int id) {
        Message copy = new Message();
        copyData(object, copy);
        return copy.setField(ValueKey.RESULT_CODE, id);
    }

    /** Copies the data fields, leaving out those that address a request. */
    private static void copyData(Message from, Message to) {
        SparseArray fields = from.getFields();
        for (int i = 0; i < fields.size(); i++) {
            if (!REQUEST_FIELDS.contains(fields.keyAt(i))) {
                to.addField((FieldValue) fields.valueAt(i));
            }
        }
    }

    /** One client. */
    public class Session {
        private final Socket socket;
        private OutputStream out;
        final byte[] challenge = new byte[16];
        final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        final Set<Integer> queries = ConcurrentHashMap.newKeySet();
        int lastQuery;
        volatile boolean loggedIn;
        boolean closeAfterReply;

        Session(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                sessions.add(this);
                random.nextBytes(challenge);
                send(new Message().setField(AuthKeys.PAYLOAD, challenge));
                while (!socket.isClosed()) {
                    Message request = Connection.readMessage(in);
                    int command = request.getIntOr(ValueKey.ID, -1);
                    Handler handler = handlers.get(command);
                    Message reply;
                    if (!loggedIn && command != LOGIN) {
                        reply = error(ERROR_NOT_LOGGED_IN, "not logged in");
                    } else if (handler == null) {
                        reply = error(ERROR_UNKNOWN_COMMAND, "unknown command " + Integer.toHexString(command));
                    } else {
                        reply = handler.handle(this, request);
                    }
                    reply.setField(ValueKey.SEQUENCE, request.getSequence());
                    send(reply);
                    if (closeAfterReply) {
                        close();
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        /** Frames msg as the app does, keeping the SEQUENCE it carries. */
        public synchronized void send(Message msg) {
            try {
                out.write(Message.frame(msg.serializeBody(true, false), false, (byte) 1));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
