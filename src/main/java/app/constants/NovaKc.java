/*
 * Holds the value keys of access schedules and their devices: boolean flags for blocking, pausing
 * and hiding, id-typed pause fields and a user id, a text rate limit, a raw MAC, and two weekday
 * groups of KeyUpperU keys, TIME_ and TRU_.
 */
package app.constants;

/** Fields of access schedules and of the devices they apply to. */
public final class NovaKc {
    public static final ValueKey BLOCKED = new ValueKey.KeyB(0xFF0050);
    public static final ValueKey PAUSE_ENABLED = new ValueKey.KeyB(0xFF0051);
    public static final ValueKey HIDDEN = new ValueKey.KeyB(0xFF0052);
    /**
     * Both pause values are read as id-typed keys, like USER_ID.
     */
    public static final ValueKey PASUE_DURATION = new ValueKey.KeyId(0xFF0053);
    public static final ValueKey PAUSE_TILL = new ValueKey.KeyId(0xFF0054);
    public static final ValueKey RATE_LIMIT = new ValueKey.KeyLowerS(0xFF0055);
    public static final ValueKey USER_ID = new ValueKey.KeyId(0xFF0056);
    public static final ValueKey MAC = new ValueKey.KeyLowerR(0xFF0057);
    /**
     * There is one key per weekday, and the ids rise by one from Monday to Sunday.
     */
    public static final ValueKey TIME_MON = new ValueKey.KeyUpperU(0xFF0060);
    public static final ValueKey TIME_TUE = new ValueKey.KeyUpperU(0xFF0061);
    public static final ValueKey TIME_WED = new ValueKey.KeyUpperU(0xFF0062);
    public static final ValueKey TIME_THU = new ValueKey.KeyUpperU(0xFF0063);
    public static final ValueKey TIME_FRI = new ValueKey.KeyUpperU(0xFF0064);
    public static final ValueKey TIME_SAT = new ValueKey.KeyUpperU(0xFF0065);
    public static final ValueKey TIME_SUN = new ValueKey.KeyUpperU(0xFF0066);
    /**
     * This second weekday group has the same Monday-to-Sunday order, with its own run of
     * consecutive ids.
     */
    public static final ValueKey TRU_MON = new ValueKey.KeyUpperU(0xFF0068);
    public static final ValueKey TRU_TUE = new ValueKey.KeyUpperU(0xFF0069);
    public static final ValueKey TRU_WED = new ValueKey.KeyUpperU(0xFF006A);
    public static final ValueKey TRU_THU = new ValueKey.KeyUpperU(0xFF006B);
    public static final ValueKey TRU_FRI = new ValueKey.KeyUpperU(0xFF006C);
    public static final ValueKey TRU_SAT = new ValueKey.KeyUpperU(0xFF006D);
    public static final ValueKey TRU_SUN = new ValueKey.KeyUpperU(0xFF006E);

    private NovaKc() {}
}
