package app.constants;

/** Standard fields every router object carries. */
public class Nova extends ValueKey {
    public static final ValueKey STD_NAME = ValueKey.STD_NAME;
    public static final ValueKey STD_ENABLED = new KeyB(0xFF0040);
    public static final ValueKey STD_DESCR = new KeyLowerS(0xFF0041);

    private Nova() { super(-1); }
}
