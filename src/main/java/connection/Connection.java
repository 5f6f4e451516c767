package connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.constants.AuthKeys;
import app.constants.ValueKey;
import app.form.PathStore;
import app.form.StoreManager;
import app.packet.Message;
import app.packet.MessageHandler;
import app.packet.PushListener;
import com.garlevan.android.tikapp.R;
import com.garlevan.android.tikapp.services.ConnectionService;
import util.ActivityUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection to a router. Messages go out framed as Message.frame frames them, and the
 * router's frames are read back and parsed. connect() logs in with Message.createAuthRequest on
 * the challenge the router sends first. Each reply carries the SEQUENCE of its request and goes to
 * that request's callback (on the reading thread); a message with no pending SEQUENCE is pushed by
 * the router and goes to the listeners whose ids it carries.
 */
public class Connection {

    public interface ErrorListener {
        void onError(String text);
    }

    private static final String TAG = "Connection";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int LOGIN_TIMEOUT_MS = 10000;
    private static final MessageHandler.Callback IGNORE_REPLY = reply -> { };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MessageHandler.Callback> pending = new ConcurrentHashMap<>();
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private volatile boolean open;
    private volatile boolean loggedIn;
    private ErrorListener errorListener;
    private ActivityUtils serviceManager = new ActivityUtils();
    private long uptimeAtLogin;
    private long loginTime;
    private volatile String statusText;
    private StoreManager storeManager;

    /**
     * Connects to host:port and logs in as user. onLoggedIn runs on the main thread once the router
     * accepts the login; onError runs there with the reason when the address can't be reached, the
     * router refuses the login (its error text), or the connection is lost later. context gives
     * the text for an unknown host.
     */
    public void connect(Context context, String host, int port, String user, String password,
                        Runnable onLoggedIn, ErrorListener onError) {
        errorListener = onError;
        String unknownHost = context.getString(R.string.unknown_host, host);
        Thread thread = new Thread(() -> login(host, port, user, password, onLoggedIn, unknownHost), "connection-login");
        thread.setDaemon(true);
        thread.start();
    }

    private void login(String host, int port, String user, String password, Runnable onLoggedIn, String unknownHost) {
        try {
            Socket s = new Socket();
            socket = s;
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            s.setSoTimeout(LOGIN_TIMEOUT_MS);
            in = new BufferedInputStream(s.getInputStream());
            out = s.getOutputStream();
            open = true;

            Message challenge = readMessage();
            byte[] payload = challenge.getBytesValueOr(AuthKeys.PAYLOAD, null);
            if (payload == null) {
                throw new IOException("no login challenge");
            }
            Message request = Message.createAuthRequest(payload, user, password);
            byte[] bytes;
            synchronized (Connection.class) {
                bytes = request.serialize();
            }
            out.write(bytes);
            out.flush();
            Message reply = readMessage();
            while (reply.getSequence() != request.getSequence()) {
                reply = readMessage();
            }
            if (reply.isError()) {
                fail(reply.getMessageText());
                return;
            }
            s.setSoTimeout(0);
            serviceManager = new ActivityUtils(reply, user);
            uptimeAtLogin = reply.getIntOr(SessionKeys.UPTIME, 0) & 0xFFFFFFFFL;
            loginTime = System.currentTimeMillis();
            loggedIn = true;
            ConnectionService.setConnection(this);
            Thread reader = new Thread(this::readLoop, "connection-reader");
            reader.setDaemon(true);
            reader.start();
            mainHandler.post(onLoggedIn);
        } catch (UnknownHostException e) {
            fail(unknownHost);
        } catch (IOException | RuntimeException e) {
            fail(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    public boolean isConnected() {
        return open && loggedIn;
    }

    /**
     * Sends msg; the router's reply to it goes to callback (none: the reply is dropped).
     */
    public void sendMessage(Message msg, MessageHandler.Callback callback) {
        if (!open) {
            Log.w(TAG, "not connected, dropped " + msg);
            return;
        }
        byte[] bytes;
        synchronized (Connection.class) {
            bytes = msg.serialize();
            pending.put(msg.getSequence(), callback != null ? callback : IGNORE_REPLY);
        }
        writer.execute(() -> {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                lost(e);
            }
        });
    }

    public void execute(Message msg, MessageHandler.Callback callback) {
        sendMessage(msg, callback);
    }

    public void sendHandler(MessageHandler handler) {
        sendMessage(handler.getMessage(), handler.getCallback());
    }

    public void addListener(PushListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    /** The session facts the router gave at login. */
    public ActivityUtils getServiceManager() {
        return serviceManager;
    }

    /** The name stores of this router's objects (interfaces, VRFs, ...), by path. */
    public synchronized StoreManager getStoreManager() {
        if (storeManager == null) {
            storeManager = new StoreManager(this);
        }
        return storeManager;
    }

    /**
     * Loads every object under path into store with its group's "getallcmd" (the reply's CHILDREN,
     * each under its RESULT_CODE), then releases the store. codes are the group's value ids.
     */
    public void sendStoreRequest(PathStore store, int[] path, int[] codes) {
        store.hold();
        sendMessage(new Message(true, store.getCmap().getGetAllCmd(), path), reply -> {
            for (Message row : reply.getMessagesOr(ValueKey.CHILDREN, new Message[0])) {
                store.addMessage(row.getResultCode(), row);
            }
            store.release();
        });
    }

    /** Loads the object id under path into store with its group's "getcmd", then releases it. */
    public void requestStoreUpdate(PathStore store, int[] path, int[] codes, int id) {
        Message request = new Message(true, store.getCmap().getGetCmd(), path);
        request.setStatusCode(id);
        sendMessage(request, reply -> {
            if (!reply.isError()) {
                store.addMessage(id, reply);
            }
            store.release();
        });
    }

    /** The router's uptime now, in seconds. */
    public long getUptime() {
        return uptimeAtLogin + (System.currentTimeMillis() - loginTime) / 1000;
    }

    /** The last text the router sent with a message of its own, or why the connection ended. */
    public String getStatusText() {
        return statusText;
    }

    public void close() {
        open = false;
        loggedIn = false;
        ConnectionService.remove(this);
        writer.shutdown();
        pending.clear();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "close", e);
        }
    }

    private void readLoop() {
        try {
            while (open) {
                dispatch(readMessage());
            }
        } catch (IOException e) {
            lost(e);
        }
    }

    private void dispatch(Message msg) {
        MessageHandler.Callback callback = msg.getSequence() == 0 ? null : pending.remove(msg.getSequence());
        try {
            if (callback != null) {
                callback.onMessage(msg);
                return;
            }
            if (!msg.findField(ValueKey.MESSAGE_TEXT).isNull()) {
                statusText = msg.getMessageText();
            }
            for (PushListener listener : listeners) {
                if (listener.matches(msg)) {
                    listener.onMessage(msg);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "message handler failed", e);
        }
    }

    private Message readMessage() throws IOException {
        return readMessage(in);
    }

    /**
     * Reads one frame: chunks of [length, type] + length bytes, the first chunk's type being the
     * message type and its content starting with the body length (2 bytes, big-endian). Gives the
     * header and body with the chunk markers taken out, which the parsing constructor reads.
     */
    public static Message readMessage(InputStream in) throws IOException {
        int length = readByte(in);
        int type = readByte(in);
        if (length < 2) {
            throw new IOException("bad frame");
        }
        byte[] first = readBytes(in, length);
        int bodyLength = (first[0] & 0xFF) << 8 | first[1] & 0xFF;
        ByteArrayOutputStream frame = new ByteArrayOutputStream(bodyLength + 4);
        frame.write(length);
        frame.write(type);
        frame.write(first);
        int have = length - 2;
        while (have < bodyLength) {
            int chunk = readByte(in);
            readByte(in);
            frame.write(readBytes(in, chunk));
            have += chunk;
        }
        return new Message(frame.toByteArray());
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("connection closed");
        }
        return b;
    }

    private static byte[] readBytes(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        int have = 0;
        while (have < n) {
            int got = in.read(bytes, have, n - have);
            if (got < 0) {
                throw new EOFException("connection closed");
            }
            have += got;
        }
        return bytes;
    }

    private synchronized void lost(IOException e) {
        if (open) {
            fail(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void fail(String text) {
        statusText = text;
        close();
        ErrorListener listener = errorListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onError(text));
        }
    }
}
