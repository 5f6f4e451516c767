/*
 * Wraps the ADD and SET handlers that the router already holds when install runs, so that only
 * requests whose IDS path matches the NAT rule path are checked first. For SET, the held rule's
 * fields are copied first and the request's fields then overwrite them, so a partial change is
 * judged as the whole rule it produces. The first failed check gives error 7 with its text, and a
 * passing request goes on to the captured handler. Before that, install adds the menu, marks the
 * ether interfaces, and adds lte1 and the LAN and WAN lists.
 */
package router;

import app.constants.FirewallRuleKeys;
import app.constants.InterfaceFields;
import app.constants.InterfaceFlags;
import app.constants.InterfaceKeys;
import app.constants.ValueKey;
import app.model.NatRule;
import app.nat.Editor;
import app.packet.Message;

import java.util.Arrays;
import java.util.TreeMap;

/**
 * Part of the router stand-in (see RouterStandIn): its interfaces, its interface lists and the
 * checks on the NAT rules it keeps. Creating (ADD) and changing (SET) a rule go through the generic
 * object handlers once the rule, with what it already holds, passes these checks; a bad value gets
 * an error reply.
 */
public final class NatRules {
    public static final int ERROR_INVALID_VALUE = 7;

    private NatRules() {}

    public static void install(RouterStandIn router, SessionRequests session) {
        session.addSection(MENU);
        // The session's interfaces get their types; an LTE interface joins them.
        for (Message held : router.objects(Editor.interfaces.ids()).values()) {
            if (held.getStringValueOr(ValueKey.STD_NAME, "").startsWith("ether")) {
                held.setField(InterfaceFields.TYPE, 1).setBoolean(InterfaceFlags.IS_PORT, false);
            }
        }
        router.put(Editor.interfaces.ids(), new Message().setField(ValueKey.STD_NAME, "lte1")
                .setField(InterfaceFields.TYPE, 58).setBoolean(InterfaceFlags.IS_PORT, false));
        router.put(Editor.interfaceLists.ids(), new Message().setField(ValueKey.LIST, "LAN"));
        router.put(Editor.interfaceLists.ids(), new Message().setField(ValueKey.LIST, "WAN"));

        RouterStandIn.Handler add = router.handler(RouterStandIn.ADD);
        RouterStandIn.Handler set = router.handler(RouterStandIn.SET);
        router.handle(RouterStandIn.ADD, (s, r) -> {
            String error = isNatRule(r) ? check(router, r, null) : null;
            return error == null ? add.handle(s, r) : RouterStandIn.error(ERROR_INVALID_VALUE, error);
        });
        router.handle(RouterStandIn.SET, (s, r) -> {
            String error = null;
            if (isNatRule(r)) {
                Message held = router.objects(Editor.ruleFields.ids()).get(r.getResultCode());
                error = held == null ? "no such item" : check(router, r, held);
            }
            return error == null ? set.handle(s, r) : RouterStandIn.error(ERROR_INVALID_VALUE, error);
        });
    }

    private static boolean isNatRule(Message request) {
        return Arrays.equals(request.getIntArrayValueOr(ValueKey.IDS, null), Editor.ruleFields.ids());
    }

    /** The first fault of the rule the request leaves (its fields over the held ones), or null. */
    private static String check(RouterStandIn router, Message request, Message held) {
        Message rule = new Message();
        if (held != null) {
            rule.copyFrom(held);
        }
        rule.copyFrom(request);
        String chain = rule.getStringValueOr(FirewallRuleKeys.CHAIN, "");
        if (!chain.equals("dstnat") && !chain.equals("srcnat")) {
            return "invalid chain: " + chain;
        }
        int protocol = rule.getIntOr(FirewallRuleKeys.PROTOCOL, -1);
        if (protocol != NatRule.Rule.Protocol.tcp() && protocol != NatRule.Rule.Protocol.udp()) {
            return "ports need protocol tcp or udp";
        }
        // to-addresses are host numbers in the LAN: 0 names the network and 255 its broadcast
        if (rule.getBooleanValueOr(NatRule.TO_ADDRESSES_SET, false)) {
            int start = rule.getIntOr(NatRule.TO_ADDRESS_START, 0);
            int end = rule.getIntOr(NatRule.TO_ADDRESS_END, 0);
            if (start < 1 || end > 254 || start > end) {
                return "to-addresses: no host in " + start + "-" + end;
            }
        }
        if (rule.getBooleanValueOr(NatRule.TO_PORTS_SET, false)
                && badRange(rule.getIntOr(NatRule.TO_PORT_START, 0), rule.getIntOr(NatRule.TO_PORT_END, 0))) {
            return "to-ports: bad port range";
        }
        if (rule.getBooleanValueOr(NatRule.DST_PORTS_SET, false)) {
            int[] pairs = rule.getIntArrayValueOr(NatRule.DST_PORTS, new int[0]);
            if (pairs.length == 0 || pairs.length % 2 != 0) {
                return "dst-port: no ports";
            }
            for (int i = 0; i < pairs.length; i += 2) {
                if (badRange(pairs[i], pairs[i + 1])) {
                    return "dst-port: bad port range";
                }
            }
        }
        if (rule.getBooleanValueOr(FirewallRuleKeys.HAS_IN_INTERFACE, false)
                && !held(router, Editor.interfaces.ids(), rule.getIntOr(FirewallRuleKeys.IN_INTERFACE, -1))) {
            return "in-interface: no such interface";
        }
        if (rule.getBooleanValueOr(InterfaceKeys.HAS_INTERFACE, false)
                && !held(router, Editor.interfaceLists.ids(), rule.getIntOr(InterfaceKeys.INTERFACE_ID, -1))) {
            return "in-interface-list: no such list";
        }
        return null;
    }

    private static boolean badRange(int start, int end) {
        return start < 0 || end > 65535 || start > end;
    }

    private static boolean held(RouterStandIn router, int[] path, int id) {
        TreeMap<Integer, Message> objects = router.objects(path);
        synchronized (router) {
            return objects.containsKey(id);
        }
    }

    /** The NAT list (opened in the NAT rule editor) and the interface lists the editor reads. */
    private static final String MENU = """
        {"name": "NAT", "title": "Port forwarding", "group": "ip", "prio": 25, "section": "Network", "sectionprio": 1,
         "c": [
          {"name": "NatRule", "title": "Port forwarding", "group": "ip", "type": "map", "open": "natrule",
           "path": [22, 2], "startcmd": 16646152, "pollcmd": 16646153, "cancelcmd": 16646154,
           "getallcmd": 16646148, "getcmd": 16646146, "setcmd": 16646147,
           "nameval": {"first": "comment"},
           "c": [
            {"name": "comment", "type": "string", "id": "sFF0041"},
            {"name": "chain", "type": "string", "id": "sFE0700"},
            {"name": "protocol", "type": "enm", "id": "uFE0703", "values": {"map": {"6": "tcp", "17": "udp"}}},
            {"name": "to-port", "type": "number", "id": "uFE0714"},
            {"name": "in-interface-list", "type": "enm", "id": "uFE070B", "values": {"path": [20, 4]}}
           ]},
          {"name": "InterfaceList", "title": "Interface lists", "group": "ip", "nonpublic": 1, "type": "map",
           "path": [20, 4], "getallcmd": 16646148, "getcmd": 16646146, "nameval": {"first": "list"},
           "c": [{"name": "list", "type": "string", "id": "sFF0015"}]}
         ]}
        """;
}
