/*
 * Spaces the items of a RecyclerView and can paint a divider into that space. getItemOffsets sends
 * a GridLayoutManager to setGridOffsets. For any other layout manager it gives every item except
 * position 0 a gap on its leading side, left or top. onDraw paints the divider into exactly those
 * leading gaps, so the two methods must keep choosing the same side and the same items. The
 * constructors only fix the three final fields.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsatec.go90.enterprise.R;

/**
 * Puts a fixed gap between neighbouring items of a list, rail or grid. Only the gaps between
 * items are added: the first item gets nothing before it and the last nothing after it, so the
 * list's own padding decides the space at its edges. In a grid every column keeps the same width
 * and rows after the first are pushed down by the gap. With a divider drawable the gap is the
 * drawable's thickness and the drawable is painted into it.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fallback only: getOrientation uses it when the layout manager is not a LinearLayoutManager,
     * or when there is none.
     */
    private final int orientation;
    private final int spacing;
    private final Drawable divider;

    /**
     * A vertical list with half the root padding between its items.
     */
    public ItemSpacingDecoration(Context context) {
        this(LinearLayoutManager.VERTICAL,
                context.getResources().getDimensionPixelSize(R.dimen.root_padding_half));
    }

    /**
     * Draws dividerResId between the items; the gap is its intrinsic height in a vertical list and
     * its intrinsic width in a horizontal one.
     */
    public ItemSpacingDecoration(Context context, int orientation, int dividerResId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, dividerResId);
        int size = orientation == LinearLayoutManager.HORIZONTAL
                ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1, so the gap becomes 0 and onDraw skips
        // drawing.
        this.spacing = Math.max(size, 0);
    }

    /**
     * A gap of spacing pixels, without divider. The orientation is used when the list's layout
     * manager does not tell its own.
     */
    public ItemSpacingDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.divider = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The rect passed in may still hold earlier offsets, so it is cleared before any early
        // return.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Checked before the linear case because GridLayoutManager is itself a
        // LinearLayoutManager; in the other order grids would get a plain leading gap instead of
        // the column split.
        if (layoutManager instanceof GridLayoutManager) {
            setGridOffsets(outRect, position, (GridLayoutManager) layoutManager);
            return;
        }
        if (position == 0) {
            // Nothing before the first item.
            return;
        }
        if (getOrientation(layoutManager) == LinearLayoutManager.HORIZONTAL) {
            outRect.left = spacing;
        } else {
            outRect.top = spacing;
        }
    }

    /**
     * Splits the gaps between columns so that every column loses the same width: with 3 columns
     * and a 12px gap the columns get (0, 8), (4, 4) and (8, 0) on their two sides. Rows after the
     * first get the gap above them. A horizontal grid does the same with rows and columns swapped.
     */
    private void setGridOffsets(Rect outRect, int position, GridLayoutManager layoutManager) {
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        int group = lookup.getSpanGroupIndex(position, spanCount);

        // Each cell gives up spanIndex/spanCount of the gap on its leading edge, and the rest up
        // to its own end on its trailing edge, so the parts of two neighbours always add up to
        // spacing. Integer division can make columns differ by a pixel: spacing 10 over 3 spans
        // gives (0, 7), (3, 4) and (6, 0).
        int before = spanIndex * spacing / spanCount;
        int after = spacing - (spanIndex + spanSize) * spacing / spanCount;
        // group is the row, or the column in a horizontal grid, and only groups after the first
        // get the gap.
        int above = group > 0 ? spacing : 0;
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // In a horizontal grid the groups run left to right, so the group gap goes on the left
            // and the span split goes on top and bottom.
            outRect.set(above, before, 0, after);
        } else {
            outRect.set(before, above, after, 0);
        }
    }

    private int getOrientation(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        }
        return orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Grids get no divider because onDraw only mirrors the leading-edge gaps of
        // getItemOffsets; with a zero gap there is nowhere to draw.
        if (divider == null || spacing == 0 || parent.getLayoutManager() instanceof GridLayoutManager) {
            return;
        }
        boolean horizontal = getOrientation(parent.getLayoutManager()) == LinearLayoutManager.HORIZONTAL;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The gap ends at the child's leading edge outside its margin and moves with any
                // translation, so the divider follows item animations; left 120, no margin and
                // spacing 8 paint from x 112 to 120.
                int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                divider.setBounds(right - spacing, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - spacing,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(canvas);
        }
    }
}
