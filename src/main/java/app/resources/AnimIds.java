package app.resources;

/**
 * All four IDs share the package byte 0x7f and the type byte 0x01. Only the low 16 bits, the entry
 * number, differ.
 */
public abstract class AnimIds {

    public static int animA	    = 0x7f01001c;
    public static int animB	    = 0x7f01001d;
    public static int animC	    = 0x7f01002c;
    public static int animD	    = 0x7f01002d;

}
