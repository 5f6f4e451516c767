/*
 * Builds a fixed session: register seeds the menu list with the built-in sections, installs the
 * menu-config and blink handlers, and fills the router's interface, address, scan, identity and
 * settings objects. The menu handler joins the section list again on every request, so sections
 * added later through addSection show up in later menu replies, placed after the built-in ones.
 * Blink answers by searching the router's current interface objects for a matching name.
 */
package router;

import app.config.MenuKeys;
import app.constants.ValueKey;
import app.packet.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the router stand-in (see RouterStandIn): the session's requests. It serves the router's
 * menu config, a JSON array of sections (each part of the stand-in adds the sections of its screens
 * with addSection), holds the objects the session's screens show (interfaces, addresses, wireless
 * scan results, the router's identity) and answers the per-row actions of the interface list.
 */
public final class SessionRequests {

    /** Per-row action of the interface list: blinks the named interface's LEDs. */
    public static final int CMD_BLINK = 0xFE0A20;
    public static final int[] INTERFACES = { 20, 0 };
    public static final int[] ADDRESSES = { 20, 1 };
    public static final int[] SCANNER = { 21, 1 };
    public static final int[] IDENTITY = { 30, 1 };
    public static final int[] SETTINGS = { 30, 2 };

    private final List<String> sections = new CopyOnWriteArrayList<>();
    private final RouterStandIn router;

    private SessionRequests(RouterStandIn router) {
        this.router = router;
    }

    /** Registers the session's requests with the stand-in and gives the menu to add sections to. */
    public static SessionRequests register(RouterStandIn router) {
        SessionRequests session = new SessionRequests(router);
        session.sections.add(MENU);
        router.handle(MenuKeys.CMD_MENU_CONFIG, (s, r) -> new Message()
                .setField(MenuKeys.MENU_JSON, "[" + String.join(",", session.sections) + "]"));
        router.handle(CMD_BLINK, (s, r) -> session.blink(r));
        session.addInterface("ether1", 1500, "6C:3B:6B:00:00:01", true);
        session.addInterface("ether2", 1500, "6C:3B:6B:00:00:02", false);
        session.addInterface("wlan1", 1600, "6C:3B:6B:00:00:03", true);
        session.addAddress(new int[] { 10, 0, 1, 1 }, 24, 1);
        session.addAddress(new int[] { 192, 168, 88, 1 }, 24, 3);
        session.addNetwork("home", "6C:3B:6B:10:00:01", -48, 2412, true, false);
        session.addNetwork("office-net", "6C:3B:6B:10:00:02", -71, 5180, true, true);
        session.addNetwork("guest", "6C:3B:6B:10:00:03", -86, 2437, false, false);
        router.put(IDENTITY, new Message().setField(new ValueKey.KeyLowerS(0x10), "router")
                .setField(new ValueKey.KeyLowerS(0x11), "7.1 (stand-in)"));
        router.put(SETTINGS, new Message().setField(new ValueKey.KeyLowerS(0x10), "gateway")
                .setField(new ValueKey.KeyLowerS(0x11), "opensesame")
                .setBoolean(new ValueKey.KeyB(0x12), true)
                .setField(new ValueKey.KeyId(0x13), 1)
                .setField(new ValueKey.KeyId(0x14), 1500)
                .setField(new ValueKey.KeyId(0x15), 600)
                .setField(new ValueKey.KeyId(0x16), 1024)
                .setField(new ValueKey.KeyId(0x17), 2047)
                .setField(new ValueKey.KeyId(0x18), 3600)
                .setField(new ValueKey.KeyId(0x19), 0x0101A8C0)
                .setField(new ValueKey.KeyId(0x1A), 0x0001A8C0)
                .setField(new ValueKey.KeyId(0x1B), 0x00FFFFFF)
                .setField(new ValueKey.KeyLowerR(0x1C), macBytes("6C:3B:6B:00:00:01"))
                .setField(new ValueKey.KeyUpperU(0x1D), new int[] { 0x08080808 })
                .setField(new ValueKey.KeyUpperS(0x1E), new String[] { "router.lan" })
                .setBoolean(new ValueKey.KeyB(0x1F), false)
                .setField(new ValueKey.KeyId(0x20), 20)
                .setField(new ValueKey.KeyId(0x21), 93784)
                .setField(new ValueKey.KeyId(0x22), 42)
                .setField(new ValueKey.KeyId(0x23), 100)
                .setField(new ValueKey.KeyId(0x24), 0b010)
                .setField(new ValueKey.KeyId(0x25), 0b101));
        return session;
    }

    /** Adds a section (a JSON object as ConfigBuilder.ConfigReader.parseSection reads it). */
    public void addSection(String json) {
        sections.add(json);
    }

    private void addInterface(String name, int mtu, String mac, boolean running) {
        router.put(INTERFACES, new Message()
                .setField(ValueKey.STD_NAME, name)
                .setField(new ValueKey.KeyId(0x14), mtu)
                .setField(new ValueKey.KeyLowerR(0x15), macBytes(mac))
                .setBoolean(new ValueKey.KeyB(0x16), running));
    }

    /** Addresses and masks go as ints with the first byte lowest, as the app reads them. */
    private void addAddress(int[] address, int prefix, int interfaceId) {
        int ip = address[0] | address[1] << 8 | address[2] << 16 | address[3] << 24;
        int mask = Integer.reverseBytes(-1 << (32 - prefix));
        router.put(ADDRESSES, new Message()
                .setField(new ValueKey.KeyId(0x1), ip)
                .setField(new ValueKey.KeyId(0x2), mask)
                .setField(new ValueKey.KeyId(0x3), interfaceId));
    }

    private void addNetwork(String ssid, String mac, int signal, int frequency, boolean isProtected, boolean wds) {
        router.put(SCANNER, new Message()
                .setField(new ValueKey.KeyLowerS(0xFE0A03), ssid)
                .setField(new ValueKey.KeyLowerR(1), macBytes(mac))
                .setField(new ValueKey.KeyId(6), signal)
                .setField(new ValueKey.KeyId(8), frequency)
                .setBoolean(new ValueKey.KeyB(15), true)
                .setBoolean(new ValueKey.KeyB(7), isProtected)
                .setBoolean(new ValueKey.KeyB(20), wds));
    }

    /** The interface whose name the request carries blinks; the reply says which. */
    private Message blink(Message request) {
        String name = request.getStringValueOr(ValueKey.STD_NAME, "");
        for (Map.Entry<Integer, Message> e : router.objects(INTERFACES).entrySet()) {
            if (name.equals(e.getValue().getStringValueOr(ValueKey.STD_NAME, null))) {
                return new Message().setField(ValueKey.MESSAGE_TEXT, "blinking " + name);
            }
        }
        return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no interface " + name);
    }

    private static byte[] macBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** The session's sections: the paths, commands and keys above, as the config names them. */
    private static final String MENU = """
        {"name": "Interfaces", "title": "Interfaces", "group": "net", "prio": 10, "section": "Network", "sectionprio": 1,
         "icon": 64, "sectionicon": 71,
         "c": [
          {"name": "Interface", "title": "Interfaces", "group": "net", "type": "map", "path": [20, 0],
           "startcmd": 16646152, "pollcmd": 16646153, "cancelcmd": 16646154,
           "getallcmd": 16646148, "getcmd": 16646146, "setcmd": 16646147,
           "c": [
            {"name": "name", "type": "string", "id": "sFF0013"},
            {"name": "mtu", "type": "number", "id": "u14"},
            {"name": "mac", "type": "macaddr", "id": "r15", "ro": 1},
            {"name": "running", "type": "bool", "id": "b16", "ro": 1},
            {"name": "Blink", "type": "contextmenu", "group": "net", "val": "Blink", "autostart": 1,
             "link": [{"src": "name", "dst": "name"}]}
           ]},
          {"name": "Blink", "title": "Blink", "group": "net", "nonpublic": 1, "path": [20, 0], "cmd": 16648736,
           "c": [{"name": "name", "type": "string", "id": "sFF0013"}]}
         ]},
        {"name": "Addresses", "title": "Addresses", "group": "net", "prio": 20, "section": "Network", "sectionprio": 1,
         "c": [
          {"name": "Address", "title": "Addresses", "group": "net", "type": "map", "path": [20, 1],
           "startcmd": 16646152, "pollcmd": 16646153, "cancelcmd": 16646154,
           "getallcmd": 16646148, "getcmd": 16646146, "setcmd": 16646147,
           "c": [
            {"name": "address", "type": "network", "id": "u1", "maskid": "u2"},
            {"name": "interface", "type": "enm", "id": "u3", "values": {"path": [20, 0]}}
           ]}
         ]},
        {"name": "Scanner", "title": "Wireless Scan", "group": "wifi", "prio": 30, "section": "Wireless", "sectionprio": 2,
         "icon": 65,
         "c": [
          {"name": "Scanner", "title": "Wireless Scan", "group": "wifi", "type": "query", "path": [21, 1],
           "startcmd": 16646152, "pollcmd": 16646153, "cancelcmd": 16646154,
           "c": [
            {"name": "ssid", "type": "string", "id": "sFE0A03", "ro": 1},
            {"name": "address", "type": "macaddr", "id": "r1", "ro": 1},
            {"name": "signal", "type": "number", "id": "u6", "ro": 1},
            {"name": "frequency", "type": "number", "id": "u8", "ro": 1}
           ]}
         ]},
        {"name": "LTE", "title": "LTE", "group": "lte", "prio": 40, "section": "Wireless", "sectionprio": 2,
         "pred": {"type": "board", "value": "lte-board"},
         "c": [{"name": "LTE", "title": "LTE", "type": "map", "path": [22, 1]}]},
        {"name": "Identity", "title": "Identity", "group": "system", "prio": 50, "section": "System", "sectionprio": 3,
         "c": [
          {"name": "Identity", "title": "Identity", "group": "system", "path": [30, 1],
           "getcmd": 16646146, "setcmd": 16646147,
           "c": [
            {"name": "name", "type": "string", "id": "s10"},
            {"name": "version", "type": "string", "id": "s11", "ro": 1},
            {"name": "interfaces", "type": "table",
             "model": {"name": "Interfaces", "path": [20, 0], "startcmd": 16646152, "pollcmd": 16646153,
              "cancelcmd": 16646154, "filteron": "up", "colors": [{"color": "#C62828", "on": "standard"}],
              "c": [
               {"name": "name", "type": "string", "id": "sFF0013"},
               {"name": "mtu", "type": "number", "id": "u14"},
               {"name": "up", "type": "cond", "pred": {"type": "slot", "slot": "running", "pred": {"type": "bool", "value": 1}}},
               {"name": "standard", "type": "cond", "pred": {"type": "slot", "slot": "mtu", "pred": {"type": "number", "value": [1500]}}},
               {"name": "running", "type": "bool", "id": "b16"}
              ]}}
           ]}
         ]},
        {"name": "Settings", "title": "Settings", "group": "system", "prio": 60, "section": "System", "sectionprio": 3,
         "c": [
          {"name": "Settings", "title": "Settings", "group": "system", "path": [30, 2],
           "getcmd": 16646146, "setcmd": 16646147,
           "c": [
            {"name": "name", "type": "string", "id": "s10"},
            {"name": "key", "type": "secret", "id": "s11"},
            {"name": "enabled", "type": "bool", "id": "b12"},
            {"name": "mode", "type": "enm", "id": "u13", "values": {"map": ["bridge", "router"]}},
            {"name": "mtu", "type": "number", "id": "u14", "min": 68, "max": 65535},
            {"name": "lease time", "type": "interval", "id": "u15"},
            {"name": "ports", "type": "numberrange", "id": "u16", "highid": "u17"},
            {"name": "time zone", "type": "timezone", "id": "u18"},
            {"name": "gateway", "type": "ipaddr", "id": "u19"},
            {"name": "network", "type": "network", "id": "u1A", "maskid": "u1B"},
            {"name": "mac", "type": "macaddr", "id": "r1C"},
            {"name": "dns servers", "type": "multiipaddr", "id": "U1D", "c": [{"name": "server", "type": "ipaddr", "id": "u1"}]},
            {"name": "domains", "type": "multistring", "id": "S1E", "c": [{"name": "domain", "type": "string", "id": "s1"}]},
            {"name": "limit", "type": "opt", "id": "b1F", "c": [{"name": "max clients", "type": "number", "id": "u20"}]},
            {"name": "uptime", "type": "interval", "id": "u21", "ro": 1},
            {"name": "load", "type": "X_valuebar", "id": "u22", "maxid": "u23", "pbar": {"maxval": 100, "style": 2}},
            {"name": "services", "type": "multitristate", "id": "u24", "maskid": "u25",
             "c": [{"name": "service", "type": "enm", "values": {"map": {"0": "dhcp", "1": "dns", "2": "ntp"}}}]}
           ]}
         ]}
        """;
}
