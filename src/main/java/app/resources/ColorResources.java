package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * Four non-final ints, all between 2131755008 and 2131755012.
 */
public abstract class ColorResources {
    public static int colorA = 2131755008;
    public static int colorB = 2131755010;
    public static int colorC = 2131755011;
    public static int colorD = 2131755012;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int devicesCountPlural = R.plurals.devices_count;
}
