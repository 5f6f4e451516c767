package app.resources;

/**
 * Four non-final ints, all between 2131755008 and 2131755012.
 */
public abstract class ColorResources {
    public static int colorA = 2131755008;
    public static int colorB = 2131755010;
    public static int colorC = 2131755011;
    public static int colorD = 2131755012;
}
