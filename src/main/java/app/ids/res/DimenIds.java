/*
 * Holds three int constants, each assigned once in a static initializer block.
 */
package app.ids.res;

public abstract class DimenIds {
    // Resource identifiers.
    public static final int dimenSmall;
    public static final int dimenMedium;
    public static final int dimenLarge;

    static {
        dimenSmall = 2131165332;
        dimenMedium = 2131165333;
        dimenLarge = 2131165334;
    }
}
