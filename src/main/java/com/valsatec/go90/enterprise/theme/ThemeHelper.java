/*
 * Turns a theme attribute id into a colour and applies it to windows and views. resolveColor walks
 * the list from getRailStyle: first the ThemeHost screen's bundle, found by unwrapping the
 * context, then FontTheme's override bundle. If neither sets the attribute, it falls back to
 * resolving the attribute in the context's own theme. Rail-level callers prepend
 * getThemeBundle(rail) through getThemeBundles, then read ratio, spacing and logo from the first
 * bundle that sets each. Rail bundles are cached in railThemes, filled asynchronously by
 * fetchRailTheme, and requestedRailThemes ensures each id is asked for only once.
 */
package com.valsatec.go90.enterprise.theme;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.RailProperties;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Applies ThemeBundles to windows, toolbars and views. A theme colour is named by its theme
 * attribute (R.attr.keyColor, ThemeAttribute.attrResId) and taken from the first of these that
 * sets it:
 * <ol>
 * <li>the ThemeBundle of the screen the view or window belongs to (ThemeHost);</li>
 * <li>the theme pack of the theme override, while it is enabled (FontTheme);</li>
 * <li>the app's theme, where AppTheme gives every theme attribute a value.</li>
 * </ol>
 * Rails with a themeId in their properties put that rail's ThemeBundle in front. Rail themes are
 * fetched from the server the first time a rail asks for them and kept for the app's run; until
 * one arrives the rail is themed like its screen.
 * <p>
 * Views name the colour they want through the View styleable (R.styleable.View): a reference
 * to a theme attribute, such as "@attr/keyColor", or, for text, a text appearance style.
 */
@Singleton
public class ThemeHelper {

    private static final String TAG = ThemeHelper.class.getSimpleName();

    private final FontTheme fontTheme;
    /**
     * Consulted only in getLogoUrl, to decide whether getTitleImageUrlVz is tried first.
     */
    private final FeatureFlags deviceHelper;
    private final ThemeApi themeApi;

    /**
     * This map and requestedRailThemes are both touched only under this map's lock. That keeps
     * them consistent whatever thread a Retrofit callback runs on.
     */
    private final Map<String, ThemeBundle> railThemes = new HashMap<>();
    /**
     * Theme ids asked for so far. An id stays here even after a failed answer, which also stops
     * repeat requests while an answer is still pending.
     */
    private final Set<String> requestedRailThemes = new HashSet<>();

    @Inject
    public ThemeHelper(FontTheme fontTheme, FeatureFlags deviceHelper, Retrofit retrofit) {
        this.fontTheme = fontTheme;
        this.deviceHelper = deviceHelper;
        this.themeApi = retrofit.create(ThemeApi.class);
    }

    // Windows

    /**
     * Sets the window's background before the content view exists, so no other colour shows
     * while the layout inflates.
     */
    public void prepareWindowBackground(Window window, int attrId) {
        // The colour is resolved against the window's context, so a ThemeHost activity's bundle
        // applies here too.
        window.setBackgroundDrawable(new ColorDrawable(resolveColor(window.getContext(), attrId)));
    }

    /**
     * Sets the window's background and that of the content frame, for layouts whose root has no
     * background of its own.
     */
    public void applyWindowBackground(Window window, int attrId) {
        int color = resolveColor(window.getContext(), attrId);
        window.setBackgroundDrawable(new ColorDrawable(color));
        // android.R.id.content is the frame that holds the layout passed to setContentView. The
        // null check covers windows where that frame is not found.
        View content = window.findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(color);
        }
    }

    // Colours

    /**
     * The colour of the theme attribute for context, from the first theme that sets it.
     * Color.TRANSPARENT when none does.
     */
    public int resolveColor(Context context, int attrId) {
        // Only the screen and override bundles are consulted here, not a rail's own bundle; rail
        // code reads that through getThemeBundles instead. Example: if the host bundle lacks
        // keyColor and the override bundle has it, the override's colour is returned.
        for (ThemeBundle bundle : getRailStyle(context)) {
            if (bundle.hasAttrColor(attrId)) {
                return bundle.getAttrColor(attrId);
            }
        }
        return getAppThemeColor(context, attrId);
    }

    // Views

    /**
     * The background colour of view becomes the theme attribute's colour.
     */
    public void applyBackgroundColor(View view, int attrId) {
        // 0 means the view's styled attribute was unset (see getThemeAttr), so the view keeps its
        // current colour.
        if (attrId != 0) {
            view.setBackgroundColor(resolveColor(view.getContext(), attrId));
        }
    }

    public void setTextColor(TextView view, int attrId) {
        if (attrId != 0) {
            view.setTextColor(resolveColor(view.getContext(), attrId));
        }
    }

    public void setLinkColor(TextView view, int attrId) {
        if (attrId != 0) {
            view.setLinkTextColor(resolveColor(view.getContext(), attrId));
        }
    }

    /**
     * Colours what a view shows: the text of a TextView, the image of an ImageView, the
     * progress of a ProgressBar, and the background of any other view (toolbars, tab layouts).
     */
    public void applyColorAttr(View view, int attrId) {
        if (attrId == 0) {
            return;
        }
        int color = resolveColor(view.getContext(), attrId);
        // A Button is a TextView, so its text is coloured rather than its background.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            // Both tints are set so the colour shows whether the bar runs indeterminate or with
            // determinate progress.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The primary style of the View styleable (index 13): a theme attribute colours what the
     * view shows (see applyColorAttr), a style is applied to a TextView as its text appearance.
     */
    public void applyStyle(View view, int styleOrAttr) {
        // A theme attribute id colours the view. Anything else, including an id that does not
        // resolve, is tried as a text appearance style, which only TextViews accept.
        if (isAttr(view, styleOrAttr)) {
            applyColorAttr(view, styleOrAttr);
        } else {
            applyTextAppearance(view, styleOrAttr);
        }
    }

    /**
     * The secondary style of the View styleable (index 14): a theme attribute colours the
     * background, a style is applied to a TextView as its text appearance.
     */
    public void applySecondaryStyle(View view, int styleOrAttr) {
        if (isAttr(view, styleOrAttr)) {
            applyBackgroundColor(view, styleOrAttr);
        } else {
            applyTextAppearance(view, styleOrAttr);
        }
    }

    // Styled attributes

    /**
     * The theme attribute or style that the styled attribute at index refers to, or 0 when it
     * is unset or holds a plain value. Static, so views may read their attributes before they
     * are injected.
     */
    public static int getThemeAttr(TypedArray attributes, int index) {
        // getResourceId gives 0 for a literal value such as "#ff0000", so only references come
        // back non-zero.
        return attributes.getResourceId(index, 0);
    }

    // Theme bundles

    /**
     * The theme of the rail's own collection, or null while it has none or it has not arrived.
     */
    public ThemeBundle getThemeBundle(CollectionRail rail) {
        String themeId = getThemeId(rail);
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        ThemeBundle bundle;
        // Only the lookup holds the lock; the request is made outside it.
        synchronized (railThemes) {
            bundle = railThemes.get(themeId);
        }
        if (bundle == null) {
            // A cache miss starts the one-time request but still returns null for now. A call made
            // after the answer arrives gets the stored bundle.
            fetchRailTheme(themeId);
        }
        return bundle;
    }

    /**
     * The themes of a rail in context, first one first: the rail's own (when rail is not null),
     * then those of getRailStyle(Context).
     */
    public List<ThemeBundle> getThemeBundles(Context context, CollectionRail rail) {
        List<ThemeBundle> bundles = new ArrayList<>();
        // The rail's own bundle goes in front of the screen's and the override's, so it wins every
        // first-that-sets lookup over this list.
        ThemeBundle railTheme = rail == null ? null : getThemeBundle(rail);
        if (railTheme != null) {
            bundles.add(railTheme);
        }
        bundles.addAll(getRailStyle(context));
        return bundles;
    }

    /**
     * The item aspect ratio of the first theme that sets one, or null.
     */
    public Float getAspectRatio(List<ThemeBundle> bundles) {
        for (ThemeBundle bundle : bundles) {
            // Only null counts as unset, so a bundle that sets a ratio of 0 still wins over later
            // bundles.
            if (bundle.getRailItemAspectRatio() != null) {
                return bundle.getRailItemAspectRatio();
            }
        }
        return null;
    }

    /**
     * The spacing between rail items, in dp, of the first theme that sets one, or null.
     */
    public Float getInterItemSpacing(List<ThemeBundle> bundles) {
        for (ThemeBundle bundle : bundles) {
            if (bundle.getInterItemSpacing() != null) {
                return bundle.getInterItemSpacing();
            }
        }
        return null;
    }

    /**
     * The title image of the first theme that has one; Verizon devices take the Verizon image
     * where a theme has one. Null when no theme has a title image.
     */
    public String getLogoUrl(Context context) {
        boolean verizon = deviceHelper.isVerizonUser();
        for (ThemeBundle bundle : getRailStyle(context)) {
            // The Vz image and then the plain image are tried within the same bundle before moving
            // on. So a screen bundle with only a plain image wins over an override bundle that has
            // a Vz image.
            String url = verizon ? bundle.getTitleImageUrlVz() : null;
            if (TextUtils.isEmpty(url)) {
                url = bundle.getTitleImageUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * The themes in context, first one first: the screen's, then the theme override's. They are
     * also the themes of a rail that has no theme of its own, which its background and spacing
     * come from.
     */
    public List<ThemeBundle> getRailStyle(Context context) {
        ThemeBundle hostTheme = getHostTheme(context);
        ThemeBundle overrideTheme = fontTheme.getOverrideBundle();
        if (hostTheme == null && overrideTheme == null) {
            // The shared empty list rejects additions, so callers must copy it before adding, as
            // getThemeBundles does.
            return Collections.emptyList();
        }
        // At most two entries: the screen's bundle first, then the override's.
        List<ThemeBundle> bundles = new ArrayList<>(2);
        if (hostTheme != null) {
            bundles.add(hostTheme);
        }
        if (overrideTheme != null) {
            bundles.add(overrideTheme);
        }
        return bundles;
    }

    /**
     * The theme of the screen that context belongs to: views and windows carry their activity,
     * possibly wrapped.
     */
    private static ThemeBundle getHostTheme(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof ThemeHost) {
                return ((ThemeHost) current).getThemeBundle();
            }
            // An Activity that is not a ThemeHost ends the search instead of unwrapping further. A
            // context that is not a ContextWrapper has nothing left to unwrap.
            if (current instanceof Activity || !(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // Without this check, a wrapper whose base is itself would loop forever.
            current = base == current ? null : base;
        }
        return null;
    }

    private static int getAppThemeColor(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so "@color/x" arrives as its colour int. A value that
        // still carries a resourceId, such as a colour selector file, goes through
        // ContextCompat.getColor, which returns the selector's default colour.
        if (context.getTheme().resolveAttribute(attrId, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                try {
                    return ContextCompat.getColor(context, value.resourceId);
                } catch (Resources.NotFoundException e) {
                    // An attribute that points at a non-colour resource is logged and read as
                    // transparent instead of throwing.
                    Logger.warn(TAG, "Theme attribute " + attrId + " is not a colour", e);
                    return Color.TRANSPARENT;
                }
            }
        }
        // Reached when the theme has no value for attrId, or the value is neither a colour nor a
        // resource reference.
        Logger.warn(TAG, "The app's theme has no colour for attribute " + attrId);
        return Color.TRANSPARENT;
    }

    private static boolean isAttr(View view, int resId) {
        if (resId == 0) {
            return false;
        }
        try {
            // Resource type names come from the resource table, so "attr" marks an attribute and
            // "style" marks a style. An unknown id throws and counts as not an attribute.
            return "attr".equals(view.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private static void applyTextAppearance(View view, int styleRes) {
        if (styleRes != 0 && view instanceof TextView) {
            // Non-TextViews and a 0 style are left untouched.
            TextViewCompat.setTextAppearance((TextView) view, styleRes);
        }
    }

    private static String getThemeId(CollectionRail rail) {
        RailProperties props = rail == null ? null : rail.getProps();
        // A null rail, null properties or a null id all mean the rail has no theme of its own.
        return props == null ? null : props.getThemeId();
    }

    /**
     * Asks once per run; a failed request is not repeated.
     */
    private void fetchRailTheme(final String themeId) {
        synchronized (railThemes) {
            // Set.add returns false for an id already present, so a second caller returns here
            // whether the first request is still pending or has already finished.
            if (!requestedRailThemes.add(themeId)) {
                return;
            }
        }
        themeApi.getThemeBundle(themeId).enqueue(new Callback<ThemeBundle>() {
            @Override
            public void onResponse(Call<ThemeBundle> call, Response<ThemeBundle> response) {
                if (response.isSuccessful() && response.body() != null) {
                    synchronized (railThemes) {
                        // Stored under the lock, so a concurrent getThemeBundle sees either no
                        // bundle or the whole one.
                        railThemes.put(themeId, response.body());
                    }
                } else {
                    Logger.warn(TAG, "Rail theme " + themeId + " not loaded: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ThemeBundle> call, Throwable t) {
                Logger.warn(TAG, "Rail theme " + themeId + " not loaded", t);
            }
        });
    }
}
