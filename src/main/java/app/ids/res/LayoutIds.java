/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.ids.res;

public abstract class LayoutIds {
    // Resource identifier.
    public static final int attrId;

    static {
        attrId = 2130969312;
    }
}
