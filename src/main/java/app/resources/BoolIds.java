/*
 * Holds two hard-coded int ids, adjacent in value, that any class can read or overwrite.
 */
package app.resources;

public abstract class BoolIds {

    public static int boolA	= 0x7f050002;
    public static int boolB	= 0x7f050003;

}
