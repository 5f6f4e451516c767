package app.constants;

/** Fields of the entries of a list of addresses (the quick-set DNS servers). */
public final class FieldKeys {
    public static final ValueKey ADDRESS = new ValueKey.KeyId(0xFE0620);

    private FieldKeys() {}
}
