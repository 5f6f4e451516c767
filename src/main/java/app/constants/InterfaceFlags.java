package app.constants;

/** Flags of an interface object. */
public final class InterfaceFlags {
    /** Set when the interface is a port of another (a bridge or bond port). */
    public static final ValueKey IS_PORT = new ValueKey.KeyB(0xFE070D);

    private InterfaceFlags() {}
}
