package app.resources;

import com.garlevan.android.tikapp.R;

/**
 * All four IDs share the package byte 0x7f and the type byte 0x01. Only the low 16 bits, the entry
 * number, differ.
 */
public abstract class AnimIds {

    public static int animA	    = 0x7f01001c;
    public static int animB	    = 0x7f01001d;
    public static int animC	    = 0x7f01002c;
    public static int animD	    = 0x7f01002d;

    // Names the code asks for, backed by src/main/res through the generated R. The ranges, counts
    // and orderings described above are those of the placeholder fields only.
    public static int enter = R.anim.nav_enter;
    public static int exit = R.anim.nav_exit;
    public static int popEnter = R.anim.nav_pop_enter;
    public static int popExit = R.anim.nav_pop_exit;
}
