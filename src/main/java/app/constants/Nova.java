package app.constants;

/** Standard fields every router object carries. */
public class Nova extends ValueKey {
    public static final ValueKey STD_NAME = ValueKey.STD_NAME;
    public static final ValueKey STD_ENABLED = new KeyB(0xFF0040);
    public static final ValueKey STD_DESCR = new KeyLowerS(0xFF0041);
    /** A running job's status: its text, whether it finished, the yes/no prompt it waits on. */
    public static final ValueKey STATUS = new KeyLowerS(0xFE0800);
    public static final ValueKey FINISHED = ValueKey.FINISHED;
    public static final ValueKey STD_PROMPT = new KeyLowerM(0xFE0801);
    public static final ValueKey PROMPT_REPLY = new KeyLowerS(0xFE0802);

    private Nova() { super(-1); }
}
