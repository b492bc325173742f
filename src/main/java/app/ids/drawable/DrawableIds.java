/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.ids.drawable;

public abstract class DrawableIds {
    // Resource identifier.
    public static final int drawableId;

    static {
        drawableId = 2131362407;
    }
}
