package com.garlevan.android.tikapp.views.fields;

/**
 * Parsing helpers of the text editors: numbers, times, MAC bytes and IPv4 addresses. An IPv4
 * address is an int with its first octet in the low byte, the way the router sends it (so /24 is
 * 0x00FFFFFF, as PrefixLengthField builds it).
 */
public final class HexUtil {

    /**
     * "h:m:s" gives {h, m, s}; missing parts and parts without digits count 0, so "1:30" is {1, 30, 0}.
     */
    public static int[] parseTimeParts(String text) {
        int[] parts = new int[3];
        String[] split = text.trim().split(":");
        for (int i = 0; i < split.length && i < parts.length; i++) {
            parts[i] = parseNumber(split[i], true);
        }
        return parts;
    }

    /**
     * A decimal int. Leniently, every character but the digits and a leading '-' is skipped and no
     * digits give 0 ("1 000" is 1000); otherwise the text must be a number.
     */
    public static int parseNumber(String text, boolean lenient) {
        if (!lenient) {
            return Integer.parseInt(text.trim());
        }
        String t = text.trim();
        String digits = t.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        long value = Long.parseLong(digits);
        return (int) (t.startsWith("-") ? -value : value);
    }

    /**
     * Hex bytes, separated by ':' or '-' ("01:02:0a") or written in pairs ("01020a").
     */
    public static byte[] toBytes(String text) {
        String t = text.trim();
        String[] parts;
        if (t.matches(".*[:-].*")) {
            parts = t.split("[:-]");
        } else {
            parts = new String[t.length() / 2];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = t.substring(2 * i, 2 * i + 2);
            }
        }
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * A decimal int with an optional '-'.
     */
    public static boolean isInteger(String text) {
        if (!text.matches("-?\\d{1,10}")) {
            return false;
        }
        long value = Long.parseLong(text);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    /**
     * Decimal digits only, at least one.
     */
    public static boolean isNumeric(String text) {
        return text.matches("\\d+");
    }

    /**
     * "[Nd ]h:m:s" (or "m:s", or plain seconds) in seconds: "1d 02:00:05" is 93605.
     */
    public static int parseDuration(String text) {
        String t = text.trim();
        int days = 0;
        int d = t.indexOf('d');
        if (d >= 0) {
            days = parseNumber(t.substring(0, d), true);
            t = t.substring(d + 1).trim();
        }
        int seconds = 0;
        if (!t.isEmpty()) {
            for (String part : t.split(":")) {
                seconds = seconds * 60 + parseNumber(part, true);
            }
        }
        return days * 86400 + seconds;
    }

    /**
     * Seconds as "[Nd ]hh:mm:ss": 93605 is "1d 02:00:05".
     */
    public static String formatDuration(int seconds) {
        String sign = seconds < 0 ? "-" : "";
        long s = Math.abs((long) seconds);
        String time = String.format("%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        return sign + (s >= 86400 ? s / 86400 + "d " + time : time);
    }

    /**
     * Four dotted decimal octets, each 0..255.
     */
    public static boolean isIpAddress(String text) {
        if (!text.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String octet : text.split("\\.")) {
            if (Integer.parseInt(octet) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * "a.b.c.d" as an int with a in the low byte; text that is not an address gives 0.
     */
    public static int parseIp(String text) {
        if (!isIpAddress(text)) {
            return 0;
        }
        String[] octets = text.split("\\.");
        int ip = 0;
        for (int i = 0; i < 4; i++) {
            ip |= Integer.parseInt(octets[i]) << (8 * i);
        }
        return ip;
    }

    /**
     * The netmask of a prefix length, the high bits of each octet first: 24 is 0x00FFFFFF.
     */
    public static int prefixToMask(int prefix) {
        int mask = 0;
        for (int bit = 0; bit < prefix && bit < 32; bit++) {
            mask |= 1 << (bit / 8 * 8 + 7 - bit % 8);
        }
        return mask;
    }
}
