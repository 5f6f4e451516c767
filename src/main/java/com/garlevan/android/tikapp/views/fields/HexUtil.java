package com.garlevan.android.tikapp.views.fields;

import net.AddressParser;

/**
 * Parsing helpers of the text editors: numbers, times, MAC bytes, and IPv4 addresses through
 * AddressParser (an int with its first octet in the low byte, so /24 is 0x00FFFFFF, as
 * PrefixLengthField builds it).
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
     * A decimal number (an optional '-', then digits).
     */
    public static boolean isNumeric(String text) {
        return AddressParser.isNumeric(text);
    }

    /**
     * A number written in a radix, an optional '-' then its digits ("ff" in radix 16).
     */
    public static boolean isNumeric(String text, int radix) {
        String digits = text.startsWith("-") ? text.substring(1) : text;
        for (int i = 0; i < digits.length(); i++) {
            if (Character.digit(digits.charAt(i), radix) < 0) {
                return false;
            }
        }
        return !digits.isEmpty();
    }

    /**
     * "[Nd ]h:m:s" (fewer parts count from seconds up) in seconds: "1d 02:00:05" is 93605.
     */
    public static int parseDuration(String text) {
        return AddressParser.parseTime(text);
    }

    /**
     * Seconds as "[Nd ]hh:mm:ss": 93605 is "1d 02:00:05".
     */
    public static String formatDuration(int seconds) {
        return AddressParser.timeToString(seconds);
    }

    public static boolean isIpAddress(String text) {
        return AddressParser.isValidIp(text);
    }

    /**
     * "a.b.c.d" as an int with a in the low byte; text that is not an address gives 0.
     */
    public static int parseIp(String text) {
        return AddressParser.parseIp(text);
    }

    /**
     * The netmask of a prefix length, the high bits of each octet first: 24 is 0x00FFFFFF.
     */
    public static int prefixToMask(int prefix) {
        return AddressParser.maskFromPrefix(prefix);
    }
}
