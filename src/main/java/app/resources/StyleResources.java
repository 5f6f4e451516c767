/*
 * Holds one public, non-final style resource ID in an uninstantiable holder.
 */
package app.resources;

public abstract class StyleResources {
    public static int styleA = 2131820544;
}
