package app.constants;

/** Fields of an interface object. */
public final class InterfaceFields {
    /** The interface's type (1 ethernet, 58 LTE, ...). */
    public static final ValueKey TYPE = new ValueKey.KeyId(0xFE070C);

    private InterfaceFields() {}
}
