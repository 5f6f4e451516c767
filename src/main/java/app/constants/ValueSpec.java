package app.constants;

/** Flags of an interface object. */
public final class ValueSpec {
    /** Set when the interface is a port of another (a bridge or bond port). */
    public static final ValueKey ValueFormatter = new ValueKey.KeyB(0xFE070D);

    private ValueSpec() {}
}
