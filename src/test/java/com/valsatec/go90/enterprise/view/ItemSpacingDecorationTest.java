/*
 * Checks the offsets ItemSpacingDecoration gives in a vertical list, a horizontal rail and a
 * 3-column grid by laying out a 600x600 RecyclerView of 50px items and calling getItemOffsets
 * directly on each laid-out child. One test instead attaches the decoration and reads where layout
 * put the children, so the offsets are seen to take effect. Every decoration is built with
 * VERTICAL, so any horizontal offsets come from the layout manager rather than the constructor
 * argument.
 */
package com.valsatec.go90.enterprise.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Item spacing goes between items only: nothing before the first item or after the last, in
 * lists, rails and grids.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSpacingDecorationTest {
    private static final int SPACING = 12;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * No decoration is attached here, so layout places the children plainly; the measure and
     * layout make every child exist, since 3 or 6 items of 50px all fit in 600px, and
     * findViewByPosition then finds them.
     */
    private RecyclerView layOut(RecyclerView.LayoutManager layoutManager, int count) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new SmallItemsAdapter(count));
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 600, 600);
        return recyclerView;
    }

    /**
     * The State passed in is a fresh one, not the RecyclerView's, so the expected offsets must not
     * depend on what it reports; the Rect starts at all zeros, so any side the decoration leaves
     * alone reads as 0.
     */
    private static Rect offsets(ItemSpacingDecoration decoration, RecyclerView recyclerView, int position) {
        Rect rect = new Rect();
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        decoration.getItemOffsets(rect, child, recyclerView, new RecyclerView.State());
        return rect;
    }

    @Test
    public void verticalListHasGapsOnlyBetweenItems() {
        RecyclerView list = layOut(new LinearLayoutManager(activity), 3);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(LinearLayoutManager.VERTICAL, SPACING);

        // Rect arguments run left, top, right, bottom: the first item gets nothing, each later one
        // only a top gap.
        assertEquals(new Rect(0, 0, 0, 0), offsets(decoration, list, 0));
        assertEquals(new Rect(0, SPACING, 0, 0), offsets(decoration, list, 1));
        // The last item gets the gap above it and nothing below.
        assertEquals(new Rect(0, SPACING, 0, 0), offsets(decoration, list, 2));
    }

    @Test
    public void railTakesItsOrientationFromTheLayoutManager() {
        RecyclerView rail = layOut(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), 3);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(LinearLayoutManager.VERTICAL, SPACING);

        assertEquals(new Rect(0, 0, 0, 0), offsets(decoration, rail, 0));
        // The rail's layout manager is HORIZONTAL while the decoration was built VERTICAL, yet the
        // gap moves to the left side.
        assertEquals(new Rect(SPACING, 0, 0, 0), offsets(decoration, rail, 1));
        assertEquals(new Rect(SPACING, 0, 0, 0), offsets(decoration, rail, 2));
    }

    @Test
    public void gridKeepsColumnsEvenAndOuterEdgesFree() {
        RecyclerView grid = layOut(new GridLayoutManager(activity, 3), 6);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(LinearLayoutManager.VERTICAL, SPACING);

        // First row: no gap above; left and right parts add up to the same width per column.
        assertEquals(new Rect(0, 0, 8, 0), offsets(decoration, grid, 0));
        assertEquals(new Rect(4, 0, 4, 0), offsets(decoration, grid, 1));
        assertEquals(new Rect(8, 0, 0, 0), offsets(decoration, grid, 2));
        // Second row: the gap above, nothing below the last row.
        assertEquals(new Rect(0, SPACING, 8, 0), offsets(decoration, grid, 3));
        assertEquals(new Rect(8, SPACING, 0, 0), offsets(decoration, grid, 5));
    }

    @Test
    public void laidOutItemsStartAtTheEdge() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Attached this time, so layout itself applies the offsets to the children's positions.
        list.addItemDecoration(new ItemSpacingDecoration(LinearLayoutManager.VERTICAL, SPACING));
        list.setAdapter(new SmallItemsAdapter(3));
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);

        assertEquals(0, list.getChildAt(0).getTop());
        // Each later child moves down by one item and one gap: 50 + 12 = 62 for child 1 and 2 * 62
        // = 124 for child 2, while child 0 stays at 0.
        assertEquals(SmallItemsAdapter.SIZE + SPACING, list.getChildAt(1).getTop());
        assertEquals(2 * (SmallItemsAdapter.SIZE + SPACING), list.getChildAt(2).getTop());
    }

    /**
     * Every item is a fixed 50x50, so expected positions can be computed from SIZE; three columns
     * take 150 of the 600px width.
     */
    private static class SmallItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int SIZE = 50;
        private final int count;

        SmallItemsAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(SIZE, SIZE));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
