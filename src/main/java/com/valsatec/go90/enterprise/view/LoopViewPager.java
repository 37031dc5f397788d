/*
 * Wraps a ViewPager's adapter in a LoopPagerAdapter and translates between the inner positions the
 * pager uses and the real positions of the wrapped adapter. The pager only ever notifies
 * InternalPageListener, which the constructors install. That listener maps positions to real ones,
 * jumps without animation when the pager rests on inner position 1 or innerCount minus 2, and
 * forwards events to the single client listener. getAdapter, getCurrentItem and setCurrentItem all
 * work in real positions, so callers never see the wrapper.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.adapter.LoopPagerAdapter;
import com.valsatec.go90.enterprise.util.FocusListeners.DefaultFocusChangeListener;

public class LoopViewPager extends ViewPager {

    /**
     * The wrapper built in setAdapter; null until then, and most position methods rely on it.
     */
    private LoopPagerAdapter loopAdapter;
    /**
     * Kept here so that a value set before setAdapter is applied to the wrapper created later.
     */
    private boolean boundaryCaching = false;

    /**
     * The client listener. It is stored rather than registered, so it only ever receives real
     * positions passed on by InternalPageListener.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    private InternalPageListener internalListener = new InternalPageListener();

    public LoopViewPager(Context context) {
        super(context);
        setupInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupInternalListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both adapters are notified before every measure pass, so the pager re-queries item
        // counts and positions each time it lays out.
        refreshBoundaries();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
        if (loopAdapter != null) {
            loopAdapter.setBoundaryCaching(this.boundaryCaching);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each call creates a new wrapper and then jumps to real item 0 without animation, so the
        // previous position is not kept.
        loopAdapter = new LoopPagerAdapter(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Return the original adapter that was passed in
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Maps the pager's inner index back to a real one; with no adapter set it reports 0.
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Converts the real index to an inner index before delegating, so loopAdapter must already
        // be set.
        int adjustedItem = loopAdapter.toInnerPosition(item);

        // Non-animated moves, including the boundary jumps made by the internal listener, raise
        // the shared suppress flag on DefaultFocusChangeListener; nothing in this class lowers it
        // again.
        if (!smoothScroll) {
            DefaultFocusChangeListener.setSuppressAnimation(true);
        }
        super.setCurrentItem(adjustedItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        if(getCurrentItem() == item) { // Skip the smooth scroll when the current item is already the desired item (no-op)
            return;
        }
        setCurrentItem(item, true);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void setupInternalListener() {
        // Registered on the superclass directly, because the overridden setOnPageChangeListener
        // only stores the client listener.
        super.setOnPageChangeListener(internalListener);
    }

    public boolean isScrolling() {
        // Reads the state last seen by the internal listener, so any state other than
        // SCROLL_STATE_IDLE, such as dragging or settling, counts as scrolling.
        return internalListener.getScrollState() != SCROLL_STATE_IDLE;
    }

    public void refreshBoundaries() {
        if (loopAdapter != null) {
            loopAdapter.notifyDataSetChanged();
        }
        // getAdapter returns the wrapped adapter, so this second call notifies the original
        // adapter after the wrapper.
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Starting at -2, which no page index or offset reaches, means the first selection is
         * always forwarded and the first onPageScrolled cannot count as a second zero offset.
         */
        private float lastPosition = -2;
        private float lastOffset = -2;
        private int scrollState;

        public int getScrollState() {
            return scrollState;
        }

        @Override
        public void onPageSelected(int position) {
            position = loopAdapter.toRealPosition(position);

            // Repeated selections of the same real page, such as the one that follows a boundary
            // jump, are forwarded only once.
            if (lastPosition != position) {
                lastPosition = position;

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);

                // A jump needs two consecutive callbacks with zero offset at inner position 1 or
                // innerCount minus 2. For an inner count of 7 those positions are 1 and 5, and the
                // pager then moves without animation to the inner index of the same real page.
                if (positionOffset == 0 && lastOffset == 0 && (position == 1 || position == loopAdapter.getInnerCount() - 2)) {
                    LoopViewPager.this.setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }

            lastOffset = positionOffset;
            if (pageChangeListener != null) {
                // The last real page is reported with zero offset, and once it is past halfway it
                // is reported as real page 0, so the client sees the wrap to the first page. With
                // a real count of 4, page 3 at offset 0.7 reports (0, 0, 0) and at offset 0.3
                // reports (3, 0, 0).
                if (position != loopAdapter.getRealCount() - 1) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else if (positionOffset > .5) {
                    pageChangeListener.onPageScrolled(0, 0, 0);
                } else {
                    pageChangeListener.onPageScrolled(position, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Recorded before any jump so that isScrolling reflects the new state.
            scrollState = state;

            if (loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);
                // The same boundary jump as in onPageScrolled, made here once scrolling comes to
                // rest, so a fling that ends on a boundary page is also moved.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 1 || position == loopAdapter.getInnerCount() - 2)) {
                    LoopViewPager.this.setCurrentItem(realPosition, false);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
