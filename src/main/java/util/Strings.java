package util;

public final class Strings {
    private Strings() {}

    /** Text shown for a reply that carries an error code and no message text. */
    public static String forErrorCode(int code) {
        return "Error " + code + " (0x" + Integer.toHexString(code) + ")";
    }
}
