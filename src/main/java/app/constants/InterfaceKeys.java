package app.constants;

/** The in-interface-list matcher of a firewall rule: set flag, negation, and the list's id. */
public final class InterfaceKeys {
    public static final ValueKey HAS_INTERFACE = new ValueKey.KeyB(0xFE0709);
    public static final ValueKey LOCK = new ValueKey.KeyB(0xFE070A);
    public static final ValueKey INTERFACE_ID = new ValueKey.KeyId(0xFE070B);

    private InterfaceKeys() {}
}
