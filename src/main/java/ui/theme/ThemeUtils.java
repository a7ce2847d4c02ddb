/*
 * Builds a context themed by the materialThemeOverlay attribute for a view being created, then
 * layers any android:theme or app theme set on that view on top. wrapWithStyle drives both private
 * resolvers and returns the given context unchanged when no overlay applies.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeUtils {
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = new int[]{R.attr.materialThemeOverlay};

    private static int resolveThemeStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeResId = typedArray.getResourceId(0, 0);
        int appThemeResId = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // android:theme wins over app:theme; 0 means neither is set.
        return (androidThemeResId != 0) ? androidThemeResId : appThemeResId;
    }

    private static int resolveStyleResource(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Falls back to the theme's defStyleAttr style, then defStyleRes, when the attribute set
        // does not give the overlay; a result of 0 means no overlay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleResId;
        styleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return styleResId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = resolveStyleResource(context, attrs, defStyleAttr, defStyleRes);
        // Skips rewrapping when the context is already a wrapper for this same overlay, so
        // repeated calls do not stack wrappers.
        boolean styledStyle = (context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleId);
        if (styleId != 0 && !styledStyle) {
            Context themedContext = new ContextThemeWrapper(context, styleId);
            // The theme attributes are read from the original context, not the wrapped one.
            int themeId = resolveThemeStyle(context, attrs);
            if (themeId != 0) {
                // Passing true for force lets the view's own theme override values the overlay
                // set.
                themedContext.getTheme().applyStyle(themeId, true);
            }
            return themedContext;
        }

        return context;
    }
}
