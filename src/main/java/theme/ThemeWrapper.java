package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import contextwrap.ThemedContext;

/**
 * Wraps a context in a theme taken from a view's XML attributes. The style attribute must be set
 * for any wrapping to happen.
 */
public final class ThemeWrapper
{
    /**
     * The android:theme attribute followed by a fallback theme attribute
     */
    public static final @StyleableRes int[] themeAttrs =
            new int[] { android.R.attr.theme, 2130970158 };

    /**
     * Our custom style attribute array
     */
    public static final @StyleableRes int[] styleAttrs =
            new int[] { 2130969641 };

    /**
     * Returns a new context wrapped with an appropriated concrete theme, or
     * the supplied {@code context} if no theme was specified or it is
     * already wrapped with that theme.
     * @param context The context in which to apply the theme attributes
     * @param attrs The attribute set containing theme attributes
     * @param defStyleAttr Default style attribute id to use
     * @param defStyleRes Default style resource id to use
     * @return Wrapped or original context
     */
    public static Context wrapWithTheme(Context context,
                                        AttributeSet attrs,
                                        int defStyleAttr,
                                        int defStyleRes)
    {
        // Attempt to get the theme attribute from xml
        final TypedArray a1 = context.obtainStyledAttributes(attrs, styleAttrs,
                defStyleAttr, defStyleRes);

        // Zero means no style attribute was given, since valid resource ids are non-zero.
        @StyleRes int themeId = a1.getResourceId(0, 0);

        // The array must be recycled before themeAttrs is read into a second TypedArray.
        a1.recycle();

        // Check if the context is already wrapped with this theme
        final boolean wrapped = context instanceof ThemedContext &&
                ((ThemedContext) context).themeResId == themeId;

        // View has a style attribute and has not been explicitly wrapped
        if ((themeId != 0) && !wrapped)
        {
            // Wrap the supplied context
            final ThemedContext wrap = new ThemedContext(context, themeId);

            // Check if we need to override the theme
            final TypedArray a2 = context.obtainStyledAttributes(attrs,
                    themeAttrs);

            // first the android theme
            themeId = a2.getResourceId(0, 0);

            // android:theme takes priority. The fallback attribute is read only when it is absent.
            if (themeId == 0)
            {
                // no android theme then get the fallback theme attribute
                themeId = a2.getResourceId(1, 0);
            }

            a2.recycle();

            // We have an override, apply it
            if (themeId != 0)
            {
                // Passing force = true lets this override replace values the wrapped theme already
                // set.
                wrap.getTheme().applyStyle(themeId, true);
            }

            return wrap;
        }

        // Returned unchanged when no style id was found, or when the context already carries that
        // exact theme id.
        return context;
    }
}
