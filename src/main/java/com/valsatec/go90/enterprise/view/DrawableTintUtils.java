/*
 * Helpers for custom views that read a colour from their XML attributes and tint a drawable with
 * it. getColorStateList turns an attribute value into a ColorStateList. It resolves theme
 * references against the app's theme, built on the application instance, not against the calling
 * view's context. isAttr decides whether a resource id names a theme attribute. tintDrawable
 * applies the resulting list to a mutated, wrapped drawable.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;

/**
 * Tints for the drawables that views add themselves (a rail header's arrow).
 */
final class DrawableTintUtils {

    private DrawableTintUtils() {
    }

    /**
     * The colour of an attribute that holds either a colour (or colour state list) or a theme
     * colour attribute such as @attr/linkColor, which is looked up in the app's theme. Null when
     * the attribute is unset or names no colour.
     */
    static ColorStateList getColorStateList(TypedArray attributes, int index) {
        TypedValue value = new TypedValue();
        // getValue returns false when neither the layout nor the style sets the attribute.
        if (!attributes.getValue(index, value)) {
            return null;
        }
        int themeAttr = 0;
        // An unresolved ?attr reference arrives as TYPE_ATTRIBUTE, with the attribute id in data.
        if (value.type == TypedValue.TYPE_ATTRIBUTE) {
            themeAttr = value.data;
        } else if (value.resourceId != 0 && isAttr(attributes.getResources(), value.resourceId)) {
            themeAttr = value.resourceId;
        }
        // Neither case applies, so the value is a direct colour or a colour resource, which
        // TypedArray reads itself.
        if (themeAttr == 0) {
            return attributes.getColorStateList(index);
        }
        TypedValue resolved = new TypedValue();
        // The application context keeps the platform's theme; the app's theme is applied here.
        Context app = new ContextThemeWrapper(Go90Application.getInstance(), R.style.AppTheme);
        // With resolveRefs true, a theme attribute that points at a colour resource ends up as
        // that colour's value.
        if (!app.getTheme().resolveAttribute(themeAttr, resolved, true)) {
            return null;
        }
        if (resolved.type >= TypedValue.TYPE_FIRST_COLOR_INT && resolved.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ColorStateList.valueOf(resolved.data);
        }
        // A colour state list file resolves to a file reference instead of a colour int, so it is
        // loaded by resource id; any other result gives null.
        return resolved.resourceId != 0
                ? app.getResources().getColorStateList(resolved.resourceId, app.getTheme()) : null;
    }

    /**
     * A tinted copy, so the shared drawable of other views keeps its colours. A null tint leaves
     * the drawable as it is.
     */
    static Drawable tintDrawable(Context context, Drawable drawable, ColorStateList tint) {
        if (drawable == null || tint == null) {
            return drawable;
        }
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource; wrap makes tinting work before API 21.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    private static boolean isAttr(Resources resources, int resourceId) {
        try {
            // An id that names no resource throws NotFoundException, which counts as not an
            // attribute.
            return "attr".equals(resources.getResourceTypeName(resourceId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
