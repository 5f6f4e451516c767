package app.constants;

/** Parameters of the router's jobs that the app takes part in. */
public final class ApiParams {

    /** The resolver job run over the phone's cellular network (CellularResolverFragment). */
    public static final class Cellular {
        public static final ValueKey HOST = new ValueKey.KeyLowerS(0xFE0810);
        public static final ValueKey AUTO_CONNECT = new ValueKey.KeyB(0xFE0811);
        public static final ValueKey LEGACY = new ValueKey.KeyB(0xFE0812);
        /** hosts to resolve: their indices and names, paired by position */
        public static final ValueKey INDICES = new ValueKey.KeyUpperU(0xFE0813);
        public static final ValueKey DNS_NAMES = new ValueKey.KeyUpperS(0xFE0814);
        public static final ValueKey FAILED = new ValueKey.KeyB(0xFE0815);
        /** a prompt's text (inside Nova.STD_PROMPT) */
        public static final ValueKey PROMPT_TITLE = new ValueKey.KeyLowerS(0xFE0816);
        public static final ValueKey PROMPT_NAME = new ValueKey.KeyLowerS(0xFE0817);
        public static final ValueKey PROMPT_UID = new ValueKey.KeyLowerS(0xFE0818);
        public static final ValueKey PROMPT_SPN = new ValueKey.KeyLowerS(0xFE0819);
        public static final ValueKey PROMPT_ABOUT = new ValueKey.KeyLowerS(0xFE081A);
        /** relayed data of one host's connection: its index, the bytes, whether a side closed */
        public static final ValueKey RELAY_INDEX = new ValueKey.KeyId(0xFE081B);
        public static final ValueKey RELAY_DATA = new ValueKey.KeyLowerR(0xFE081C);
        public static final ValueKey RELAY_CLOSED = new ValueKey.KeyB(0xFE081D);

        private Cellular() {}
    }

    private ApiParams() {}
}
