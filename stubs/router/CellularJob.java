package router;

import app.cellular.CellularSocketReader;
import app.constants.ApiParams;
import app.constants.Nova;
import app.packet.Message;
import dns.DnsAnswer;
import dns.DnsMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the router stand-in (see RouterStandIn): the resolver job a router runs over the phone's
 * cellular data. start (1026; a router of the older kind knows only 1018 and refuses 1026 with
 * ERROR_UNKNOWN_REQUEST) checks the host and starts the job of its table; hosts (1023) hands out
 * the job's hosts to resolve, each once; RELAY carries each host's connection: the router sends a
 * greeting and waits for the host to send it back, and keeps the connection until the job ends;
 * status (1019) tells the step, asks the job's prompts (the second only without auto-connect),
 * takes their replies and finishes.
 * It also plays the cellular side on 127.0.0.1: the network's DNS server (UDP, answering the names
 * of its table) and the remote hosts (TCP echo), on the ports given.
 */
public final class CellularJob {
    public static final int START = 1026;
    public static final int START_OLD = 1018;
    public static final int STATUS = 1019;
    public static final int HOSTS = 1023;
    public static final int ERROR_UNKNOWN_REQUEST = 16646153;
    public static final int ERROR_BAD_HOST = 2;

    /** job host -> the hosts the job connects to */
    private final Map<String, List<String>> jobs = new LinkedHashMap<>();
    /** name -> A address or CNAME target ("=name") */
    private final Map<String, String> names = new LinkedHashMap<>();
    private final boolean knowsStart;
    private DatagramSocket dns;
    private ServerSocket echo;

    // the running job
    private String host;
    private boolean autoConnect;
    private final List<String> pending = new ArrayList<>();
    private final Map<Integer, Link> links = new LinkedHashMap<>();
    private int relayed;
    private final List<String> replies = new ArrayList<>();
    private String failure;
    private boolean finished;
    private int hostPolls;

    private CellularJob(boolean knowsStart) {
        this.knowsStart = knowsStart;
        jobs.put("profiles.jobs.test", Arrays.asList("one.jobs.test", "two.jobs.test"));
        names.put("one.jobs.test", "127.0.0.1");
        names.put("two.jobs.test", "=edge.jobs.test");
        names.put("edge.jobs.test", "127.0.0.1");
        // a host on an address where nothing listens on 443
        jobs.put("refused.jobs.test", Arrays.asList("shut.jobs.test"));
        names.put("shut.jobs.test", "127.0.0.2");
    }

    /**
     * Registers the job's requests and opens the DNS server and the echo hosts on 127.0.0.1;
     * knowsStart false plays a router of the older kind.
     */
    public static CellularJob register(RouterStandIn router, SessionRequests session, int dnsPort, int echoPort,
            boolean knowsStart) throws IOException {
        CellularJob job = new CellularJob(knowsStart);
        job.serve(dnsPort, echoPort);
        session.addSection(SECTION);
        router.handle(START, (s, r) -> job.knowsStart ? job.start(r)
                : RouterStandIn.error(ERROR_UNKNOWN_REQUEST, "unknown request"));
        router.handle(START_OLD, (s, r) -> job.start(r));
        router.handle(STATUS, (s, r) -> job.status(r));
        router.handle(HOSTS, (s, r) -> job.hosts());
        router.handle(CellularSocketReader.RELAY, (s, r) -> job.relay(r));
        return job;
    }

    /** The menu section that opens the resolver screen. */
    private static final String SECTION = """
        {"name": "Cellular", "title": "Cellular resolver", "group": "lte", "prio": 41, "section": "Wireless",
         "sectionprio": 2, "c": [{"name": "Cellular", "title": "Cellular resolver", "group": "lte", "type": "cellular",
         "path": [20, 61]}]}
        """;

    public void stop() throws IOException {
        dns.close();
        echo.close();
    }

    /** The start request's auto-connect setting as received. */
    public synchronized boolean autoConnect() {
        return autoConnect;
    }

    /** How many host lists were asked for. */
    public synchronized int hostPolls() {
        return hostPolls;
    }

    public synchronized List<String> replies() {
        return new ArrayList<>(replies);
    }

    private synchronized Message start(Message request) {
        String wanted = request.getStringValueOr(ApiParams.Cellular.HOST, "").trim();
        if (wanted.isEmpty()) {
            return RouterStandIn.error(ERROR_BAD_HOST, "host is empty");
        }
        List<String> hosts = jobs.get(wanted);
        if (hosts == null) {
            return RouterStandIn.error(ERROR_BAD_HOST, "no job for host " + wanted);
        }
        host = wanted;
        autoConnect = request.getBooleanValueOr(ApiParams.Cellular.AUTO_CONNECT, false);
        pending.clear();
        pending.addAll(hosts);
        links.clear();
        relayed = 0;
        replies.clear();
        failure = null;
        finished = false;
        return new Message();
    }

    private synchronized Message hosts() {
        hostPolls++;
        List<Integer> indices = new ArrayList<>();
        List<String> hostNames = new ArrayList<>();
        if (host != null) {
            for (String name : pending) {
                int index = links.size() + 1;
                links.put(index, new Link("HELLO " + name + "\r\n"));
                indices.add(index);
                hostNames.add(name);
            }
            pending.clear();
        }
        return new Message()
                .setField(ApiParams.Cellular.INDICES, indices.stream().mapToInt(Integer::intValue).toArray())
                .setField(ApiParams.Cellular.DNS_NAMES, hostNames.toArray(new String[0]));
    }

    private synchronized Message relay(Message request) {
        int index = request.getIntOr(ApiParams.Cellular.RELAY_INDEX, -1);
        Link link = links.get(index);
        if (link == null) {
            return RouterStandIn.error(ERROR_BAD_HOST, "no connection " + index);
        }
        Message reply = new Message();
        if (!link.greeted) {
            link.greeted = true;
            return reply.setField(ApiParams.Cellular.RELAY_DATA, link.greeting.getBytes(StandardCharsets.US_ASCII));
        }
        link.got.append(new String(request.getBytesValueOr(ApiParams.Cellular.RELAY_DATA, new byte[0]),
                StandardCharsets.US_ASCII));
        if (!link.done && link.got.toString().equals(link.greeting)) {
            link.done = true;
            relayed++;
        }
        if (finished || failure != null) {
            return reply.setBoolean(ApiParams.Cellular.RELAY_CLOSED, true);
        }
        if (!link.done && request.getBooleanValueOr(ApiParams.Cellular.RELAY_CLOSED, false)) {
            failure = "Connection " + index + " closed before its answer";
        }
        return reply;
    }

    private synchronized Message status(Message request) {
        Message reply = new Message();
        if (host == null) {
            return RouterStandIn.error(ERROR_BAD_HOST, "no job running");
        }
        Message answer = request.getMessageOr(Nova.STD_PROMPT, null);
        int asked = autoConnect ? 1 : 2;
        if (answer != null && failure == null && replies.size() < asked) {
            replies.add(answer.getStringValueOr(Nova.PROMPT_REPLY, ""));
        }
        if (failure != null) {
            return reply.setField(Nova.STATUS, failure).setBoolean(Nova.FINISHED, true)
                    .setBoolean(ApiParams.Cellular.FAILED, true);
        }
        if (relayed < jobs.get(host).size()) {
            return reply.setField(Nova.STATUS, "Connecting to hosts (" + relayed + " of "
                    + jobs.get(host).size() + ")");
        }
        if (!replies.isEmpty() && !"y".equals(replies.get(0))) {
            finished = true;
            return reply.setField(Nova.STATUS, "Download cancelled").setBoolean(Nova.FINISHED, true);
        }
        if (replies.size() < asked) {
            boolean first = replies.isEmpty();
            Message prompt = new Message()
                    .setField(ApiParams.Cellular.PROMPT_TITLE, first ? "Download the profile?" : "Enable the profile now?")
                    .setField(ApiParams.Cellular.PROMPT_NAME, "Profile of " + host)
                    .setField(ApiParams.Cellular.PROMPT_UID, "8900000000000000001")
                    .setField(ApiParams.Cellular.PROMPT_SPN, "Stand-in operator")
                    .setField(ApiParams.Cellular.PROMPT_ABOUT, first ? "Fetched over the phone's cellular data." : "");
            return reply.setField(Nova.STATUS, "Waiting for an answer").setField(Nova.STD_PROMPT, prompt);
        }
        finished = true;
        boolean enabled = autoConnect || "y".equals(replies.get(1));
        return reply.setField(Nova.STATUS, enabled ? "Profile downloaded and enabled" : "Profile downloaded, not enabled")
                .setBoolean(Nova.FINISHED, true);
    }

    private void serve(int dnsPort, int echoPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        dns = new DatagramSocket(dnsPort, loopback);
        echo = new ServerSocket(echoPort, 50, loopback);
        daemon("stand-in-dns", () -> {
            byte[] buffer = new byte[512];
            while (!dns.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    dns.receive(packet);
                    byte[] answer = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
                    dns.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (IOException | RuntimeException e) {
                    // closed, or a query that can't be read: no answer
                }
            }
        });
        daemon("stand-in-echo", () -> {
            while (!echo.isClosed()) {
                try {
                    Socket client = echo.accept();
                    daemon("stand-in-echo-host", () -> echo(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    /** The answer to a DNS query: the name's A record or CNAME from the table, else "no such name". */
    private byte[] answer(byte[] query) {
        DnsMessage q = DnsMessage.PARSER.parse(query);
        DnsMessage.Question question = q.getQuestions().get(0);
        String target = names.get(question.getName().toLowerCase());
        List<DnsAnswer> answers = new ArrayList<>();
        if (target != null && target.startsWith("=")) {
            answers.add(new DnsAnswer(question.getName(), DnsAnswer.CNAME, target.substring(1), 60, 1));
        } else if (target != null && question.getType() == DnsAnswer.A) {
            answers.add(new DnsAnswer(question.getName(), DnsAnswer.A, target, 60, 1));
        }
        int flags = 0x8180 | (target == null ? 3 : 0);
        return new DnsMessage(q.getId(), flags, q.getQuestions(), answers).toBytes();
    }

    private static void echo(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the phone closed it
        }
    }

    /** One host's connection: the greeting the router sends and what came back. */
    private static final class Link {
        final String greeting;
        final StringBuilder got = new StringBuilder();
        boolean greeted;
        boolean done;

        Link(String greeting) {
            this.greeting = greeting;
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
