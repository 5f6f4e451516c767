package app.constants;

/** Fields of the action forms. */
public final class KeyIds {
    /** Name of the file a support-output action writes. */
    public static final ValueKey FILE_NAME = new ValueKey.KeyLowerS(0xFE0500);

    private KeyIds() {}
}
