package app.attrs;

/**
 * The theme attributes that app.theme.ThemeOverlay reads from a view's layout attributes.
 */
public class ThemeAttrs {
    public static final int theme = androidx.appcompat.R.attr.theme;
    public static final int themeOverlay = com.gardevan.R.attr.themeOverlay;
}
