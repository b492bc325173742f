/*
 * Builds a themed Context for a view from its XML attributes. wrapWithTheme reads a style id
 * through the overlay attribute, honoring defStyleAttr and defStyleRes, and wraps the base context
 * in a ContextThemeWrapper with that style. It then applies any theme named directly in the
 * attributes on top. Nothing is wrapped when no style id is found or when the base context already
 * uses that same id.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.attrs.ThemeAttrs;

public abstract class ThemeOverlay {
    private static final int[] themeAttrs = {android.R.attr.theme, ThemeAttrs.theme};
    private static final int[] overlayAttrs = {ThemeAttrs.themeOverlay};

    private static int resolveThemeOverlay(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = ta.getResourceId(0, 0);
        int legacyThemeId = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme at index 0 wins, the second attribute is only a fallback, and 0 means
        // neither is set.
        return themeId != 0 ? themeId : legacyThemeId;
    }

    private static int readStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray styleTa = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int styleResId = styleTa.getResourceId(0, 0);
        styleTa.recycle();
        return styleResId;
    }

    public static Context wrapWithTheme(Context baseContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = readStyleResId(baseContext, attrs, defStyleAttr, defStyleRes);
        boolean alreadyWrapped = (baseContext instanceof ContextThemeWrapper) && ((ContextThemeWrapper) baseContext).getThemeResId() == styleResId;
        if (styleResId == 0 || alreadyWrapped) {
            return baseContext;
        }
        Context wrappedContext = new ContextThemeWrapper(baseContext, styleResId);
        int themeOverlayId = resolveThemeOverlay(baseContext, attrs);
        if (themeOverlayId != 0) {
            Resources.Theme overlayTheme = wrappedContext.getTheme();
            // force true lets the theme from the attributes override values already set by the
            // wrapped style.
            overlayTheme.applyStyle(themeOverlayId, true);
        }
        return wrappedContext;
    }
}
