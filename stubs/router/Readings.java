package router;

import adapter.DashboardKeys;
import app.constants.ValueKey;
import app.packet.Message;
import ui.signal.SignalKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the router stand-in (see RouterStandIn): the readings the signal screen and the dashboard
 * poll. It keeps a modem's signal readings (LTE with 5G, 3G only, or RSSI only), the router's load
 * and free memory, and byte counters for each interface the session's stand-in holds, and moves
 * them on with every poll; addresses come from the session's stored address objects.
 */
public final class Readings {
    private final RouterStandIn router;
    /** The modem played: "3g" gives 3G readings alone, "rssi" RSSI alone, any other LTE with 5G. */
    private final String modem;
    private final long started = System.currentTimeMillis();
    private int step;
    private int systemStep;
    private final Map<Integer, long[]> counters = new HashMap<>();

    private Readings(RouterStandIn router, String modem) {
        this.router = router;
        this.modem = modem;
    }

    /** Registers the requests, playing the given modem ("3g", "rssi", or LTE with 5G). */
    public static Readings register(RouterStandIn router, SessionRequests session, String modem) {
        Readings readings = new Readings(router, modem);
        session.addSection(SECTION);
        router.handle(SignalKeys.CMD_SIGNAL, (s, r) -> readings.signal());
        router.handle(DashboardKeys.CMD_SYSTEM, (s, r) -> readings.system());
        router.handle(DashboardKeys.CMD_TRAFFIC, (s, r) -> readings.traffic());
        router.handle(DashboardKeys.CMD_ADDRESSES, (s, r) -> readings.addresses());
        return readings;
    }

    /** The menu section that opens the signal screen. */
    private static final String SECTION = """
        {"name": "Signal", "title": "Signal", "group": "lte", "prio": 42, "section": "Wireless", "sectionprio": 2,
         "icon": 66, "sectionicon": 89,
         "c": [{"name": "Signal", "title": "Signal", "group": "lte", "type": "signal", "path": [16648480]}]}
        """;

    /** A reading that swings between low and high over 20 polls. */
    private static int swing(int step, int low, int high) {
        int phase = step % 20;
        int up = phase < 10 ? phase : 20 - phase;
        return low + (high - low) * up / 10;
    }

    private synchronized Message signal() {
        int n = step++;
        Message reply = new Message();
        if ("rssi".equals(modem)) {
            return reply.setField(SignalKeys.RSSI, swing(n, -100, -65));
        }
        if ("3g".equals(modem)) {
            // 3G: EC/NO in tenths of a dB, RSCP in dBm; RSCP missing every fifth poll
            reply.setField(SignalKeys.ECNO, swing(n, -180, -70));
            if (n % 5 != 4) reply.setField(SignalKeys.RSCP, swing(n, -115, -65));
            reply.setField(SignalKeys.RSSI, swing(n, -95, -60));
            return reply;
        }
        return reply.setField(SignalKeys.RSRP, swing(n, -105, -72))
                .setField(SignalKeys.RSRQ, swing(n, -180, -40))
                .setField(SignalKeys.RSRQ_SCALE, 10)
                .setField(SignalKeys.SINR, swing(n, 0, 22))
                .setField(SignalKeys.RSSI, swing(n, -90, -55))
                .setField(SignalKeys.NR_RSRP, swing(n + 5, -100, -70))
                .setField(SignalKeys.NR_RSRQ, swing(n + 5, -150, -20))
                .setField(SignalKeys.NR_SINR, swing(n + 5, 3, 20));
    }

    private synchronized Message system() {
        int n = systemStep++;
        long total = 256L * 1024 * 1024;
        return new Message()
                .setField(DashboardKeys.CPU_LOAD, swing(n, 3, 60))
                .setField(DashboardKeys.TOTAL_MEMORY, total)
                .setField(DashboardKeys.FREE_MEMORY, total - swing(n, 40, 90) * 1024L * 1024)
                .setField(DashboardKeys.UPTIME, (int) ((System.currentTimeMillis() - started) / 1000))
                .setField(DashboardKeys.VERSION, "7.1 (stand-in)");
    }

    /** Each interface's counters grow by its own rate per poll (a stopped one's stay). */
    private synchronized Message traffic() {
        List<Message> children = new ArrayList<>();
        for (Map.Entry<Integer, Message> e : router.objects(SessionRequests.INTERFACES).entrySet()) {
            int id = e.getKey();
            long[] c = counters.computeIfAbsent(id, k -> new long[2]);
            if (e.getValue().getBooleanValueOr(new ValueKey.KeyB(0x16), true)) {
                c[0] += 150_000L * id + 20_000L * (c[0] % 7);
                c[1] += 40_000L * id + 5_000L * (c[1] % 5);
            }
            children.add(new Message()
                    .setField(DashboardKeys.INTERFACE_ID, id)
                    .setField(ValueKey.STD_NAME, e.getValue().getStringValueOr(ValueKey.STD_NAME, "if" + id))
                    .setField(DashboardKeys.RX_BYTES, c[0])
                    .setField(DashboardKeys.TX_BYTES, c[1]));
        }
        return new Message().setField(ValueKey.CHILDREN, children.toArray(new Message[0]));
    }

    /** "10.0.1.1/24 on ether1" for each stored address. */
    private synchronized Message addresses() {
        Map<Integer, Message> interfaces = router.objects(SessionRequests.INTERFACES);
        List<String> list = new ArrayList<>();
        for (Message a : router.objects(SessionRequests.ADDRESSES).values()) {
            int ip = a.getIntOr(new ValueKey.KeyId(0x1), 0);
            Message iface = interfaces.get(a.getIntOr(new ValueKey.KeyId(0x3), 0));
            // address and mask are kept with the first byte lowest
            list.add(String.format("%d.%d.%d.%d/%d on %s", ip & 0xFF, (ip >>> 8) & 0xFF, (ip >>> 16) & 0xFF,
                    (ip >>> 24) & 0xFF, Integer.bitCount(a.getIntOr(new ValueKey.KeyId(0x2), 0)),
                    iface == null ? "?" : iface.getStringValueOr(ValueKey.STD_NAME, "?")));
        }
        return new Message().setField(DashboardKeys.ADDRESSES, list.toArray(new String[0]));
    }
}
