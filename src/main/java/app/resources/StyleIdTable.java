package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * Seven non-final ints between 2131951905 and 2131952735, all distinct.
 */
public abstract class StyleIdTable {
    public static int styleA = 2131951905;
    public static int styleB = 2131951944;
    public static int styleC = 2131951945;
    public static int styleD = 2131951946;
    public static int styleE = 2131952733;
    public static int styleF = 2131952734;
    public static int styleG = 2131952735;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int dialogTheme = R.style.DialogTheme;
    public static int dialog_theme = R.style.DialogTheme;
    public static int popupTheme = R.style.PopupTheme;
}
