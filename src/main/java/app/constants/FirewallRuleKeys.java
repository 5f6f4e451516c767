package app.constants;

/**
 * Matcher fields of a firewall rule: each matcher has a value, a HAS_ flag (the matcher is set)
 * and a LOCK flag (the match is negated).
 */
public final class FirewallRuleKeys {
    public static final ValueKey CHAIN = new ValueKey.KeyLowerS(0xFE0700);
    public static final ValueKey HAS_CHAIN = new ValueKey.KeyB(0xFE0701);
    public static final ValueKey CHAIN_LOCK = new ValueKey.KeyB(0xFE0702);
    public static final ValueKey PROTOCOL = new ValueKey.KeyId(0xFE0703);
    public static final ValueKey HAS_PROTOCOL = new ValueKey.KeyB(0xFE0704);
    public static final ValueKey PROTOCOL_LOCK = new ValueKey.KeyB(0xFE0705);
    public static final ValueKey HAS_IN_INTERFACE = new ValueKey.KeyB(0xFE0706);
    public static final ValueKey IN_INTERFACE_LOCK = new ValueKey.KeyB(0xFE0707);
    public static final ValueKey IN_INTERFACE = new ValueKey.KeyId(0xFE0708);

    private FirewallRuleKeys() {}
}
