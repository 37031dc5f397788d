/*
 * Sets padding on RecyclerViews and installs one ItemSpacingDecoration. Its gap is a dp value from
 * ThemeHelper when that returns one, and a dimension resource otherwise. Every path to a gap goes
 * through setSpacing, which first removes any earlier ItemSpacingDecoration, so repeated or
 * combined calls leave one decoration with the last gap. setEdgePadding reads the layout manager,
 * so the layout manager must be set before it is called.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import java.util.List;

/**
 * Padding and item gaps of the app's lists and rails. Padding is never clipped, so items scroll
 * through it; gaps come from the theme where it sets an inter-item spacing, and otherwise from a
 * dimension resource.
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * The same padding on all four sides. Where the context's theme sets an inter-item spacing,
     * that gap also goes between the items.
     */
    public static void applyPadding(RecyclerView recyclerView, ThemeHelper theme, int paddingResId) {
        int padding = recyclerView.getResources().getDimensionPixelSize(paddingResId);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);

        // A null theme value leaves the decorations untouched, so an earlier gap stays in place.
        Float themeSpacing = theme.getInterItemSpacing(theme.getRailStyle(recyclerView.getContext()));
        if (themeSpacing != null) {
            setSpacing(recyclerView, dpToPx(recyclerView.getContext(), themeSpacing));
        }
    }

    /**
     * A horizontal rail: edge padding before the first and after the last item, and between the
     * items the first inter-item spacing that the bundles set, or spacingResId. A rail without a
     * layout manager gets a horizontal one.
     */
    public static void applyRailSpacing(RecyclerView rail, ThemeHelper theme, List<ThemeBundle> bundles,
                                        int spacingResId, int edgePaddingResId) {
        // Set before setEdgePadding, which reads the orientation to pick the ends to pad.
        if (rail.getLayoutManager() == null) {
            rail.setLayoutManager(new LinearLayoutManager(rail.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        setEdgePadding(rail, edgePaddingResId);

        // A null bundle list counts as no theme value, so the resource gap applies.
        Float themeSpacing = bundles == null ? null : theme.getInterItemSpacing(bundles);
        int spacing = themeSpacing != null
                ? dpToPx(rail.getContext(), themeSpacing)
                : rail.getResources().getDimensionPixelSize(spacingResId);
        setSpacing(rail, spacing);
    }

    /**
     * Gaps between the cells of a grid (or the rows of a list): the context theme's inter-item
     * spacing, or spacingResId.
     */
    public static void applyItemSpacing(RecyclerView recyclerView, ThemeHelper theme, int spacingResId) {
        Float themeSpacing = theme.getInterItemSpacing(theme.getRailStyle(recyclerView.getContext()));
        int spacing = themeSpacing != null
                ? dpToPx(recyclerView.getContext(), themeSpacing)
                : recyclerView.getResources().getDimensionPixelSize(spacingResId);
        setSpacing(recyclerView, spacing);
    }

    /**
     * Padding at the two ends that the list scrolls between: left and right for a horizontal list,
     * top and bottom otherwise. The other two sides keep their padding.
     */
    public static void setEdgePadding(RecyclerView recyclerView, int edgePaddingResId) {
        int edge = recyclerView.getResources().getDimensionPixelSize(edgePaddingResId);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Anything other than a horizontal LinearLayoutManager, including no layout manager, is
        // padded as vertical; a horizontal GridLayoutManager counts as horizontal because it
        // extends LinearLayoutManager.
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            recyclerView.setPadding(edge, recyclerView.getPaddingTop(), edge, recyclerView.getPaddingBottom());
        } else {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), edge, recyclerView.getPaddingRight(), edge);
        }
        recyclerView.setClipToPadding(false);
    }

    /**
     * Replaces an earlier spacing decoration, so applying twice does not double the gaps.
     */
    private static void setSpacing(RecyclerView recyclerView, int spacing) {
        // Walks backwards so that removing at i does not shift the indices still to be visited.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        // VERTICAL is only the decoration's fallback; with a LinearLayoutManager the decoration
        // follows the layout manager, so horizontal rails get left gaps too.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(LinearLayoutManager.VERTICAL, spacing));
    }

    private static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 5dp at density 1.5 is 7.5 and becomes 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
