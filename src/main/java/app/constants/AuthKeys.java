package app.constants;

/** Fields of the login request and of the password change. */
public final class AuthKeys {
    public static final ValueKey TOKEN = new ValueKey.KeyLowerR(0xFF0030);
    public static final ValueKey PAYLOAD = new ValueKey.KeyLowerR(0xFF0031);
    public static final ValueKey USERNAME = new ValueKey.KeyLowerS(0xFF0032);
    public static final ValueKey PASSWORD_PRIMARY = new ValueKey.KeyLowerS(0xFF0033);
    public static final ValueKey PASSWORD_SECONDARY = new ValueKey.KeyLowerS(0xFF0034);

    private AuthKeys() {}
}
