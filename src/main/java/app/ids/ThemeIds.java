/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.ids;

public abstract class ThemeIds {
    // Resource identifier.
    public static final int themeId;

    static {
        themeId = 2131362405;
    }
}
