package app.constants;

/** Fields of the action forms and of the file download that follows a support-output run. */
public final class KeyIds {
    /** Name of the file a support-output action writes. */
    public static final ValueKey FILE_NAME = new ValueKey.KeyLowerS(0xFE0500);
    /** The bytes of a file the router sends. */
    public static final ValueKey FILE_DATA = new ValueKey.KeyLowerR(0xFE0501);
    /** Request for a router file by FILE_NAME; the reply holds FILE_DATA. */
    public static final int FILE_READ = 0xFE0513;

    private KeyIds() {}
}
