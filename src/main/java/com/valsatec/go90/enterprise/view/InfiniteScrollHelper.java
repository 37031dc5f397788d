/*
 * Watches a RecyclerView and calls PaginationListener.onLoadMore as the list nears its end.
 * Scrolls, adapter changes and child attachments all go to scheduleCheck, which posts at most one
 * checkRunnable at a time. That runnable runs checkForNextPage, which first moves the data
 * observer to whichever adapter is current and then applies shouldLoadMore. The listener reports
 * loading state through isLoading, while this class keeps hasMore, which the caller sets through
 * setHasMore.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Asks its listener for the next page when the list is scrolled to within visibleThreshold items
 * of its end, while more pages exist and no page is loading. The check also runs when the
 * adapter's content changes and when rows are laid out, so a first page too short to scroll still
 * pulls in the next one.
 */
public class InfiniteScrollHelper {
    /**
     * Items left after the last visible one at which the next page is asked for.
     */
    public static final int DEFAULT_VISIBLE_THRESHOLD = 5;

    /**
     * Implemented by the screens and rails that page their content in.
     */
    public interface PaginationListener {
        /**
         * True while a page (or a full refresh) is loading; no further page is asked for then.
         */
        boolean isLoading();

        /**
         * Starts loading the next page.
         */
        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final PaginationListener listener;
    /**
     * Starts true so checks run before any page has reported its end; setHasMore(false) stops
     * requests until it is turned on again.
     */
    private boolean hasMore = true;
    private int visibleThreshold = DEFAULT_VISIBLE_THRESHOLD;
    /**
     * True between posting checkRunnable and its run, so a burst of scroll callbacks yields a
     * single check.
     */
    private boolean checkPosted;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before checking, so a change that onLoadMore makes can post a fresh check.
            checkPosted = false;
            checkForNextPage();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            scheduleCheck();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            scheduleCheck();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scheduleCheck();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            scheduleCheck();
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // New rows attach after a layout, which covers a first page too short to
                    // scroll.
                    scheduleCheck();
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private RecyclerView.Adapter observedAdapter;

    /**
     * An adapter set on the recycler view later, or replaced, is picked up at the next check.
     */
    public InfiniteScrollHelper(RecyclerView recyclerView, PaginationListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        // Registered once here; the constructor does not require an adapter or layout manager, and
        // shouldLoadMore allows either to be null.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        observeAdapter();
    }

    /**
     * Whether more pages exist. Turning it on checks at once whether the next page is due.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            scheduleCheck();
        }
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Whether the next page is due now: more pages exist, none is loading and the last visible
     * item is within the threshold of the end. An empty list never asks.
     */
    public boolean shouldLoadMore() {
        // Tested first so no second request goes out while a page is loading.
        if (!hasMore || listener.isLoading()) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return false;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return false;
        }
        int lastVisible = findLastVisiblePosition(layoutManager);
        // NO_POSITION when nothing is laid out yet or the layout manager type is not handled.
        if (lastVisible == RecyclerView.NO_POSITION) {
            return false;
        }
        // With 20 items and a threshold of 5, loading starts once the last visible position
        // reaches 14, since 14 + 5 >= 19; at 13 it waits.
        return lastVisible + visibleThreshold >= itemCount - 1;
    }

    /**
     * Asks for the next page when it is due. Called after scrolls and content changes.
     */
    public void checkForNextPage() {
        // Called on every check, not only in the constructor, so an adapter set or swapped later
        // gets the observer. Until the next check, that adapter's changes schedule nothing; only
        // scrolls and attachments do.
        observeAdapter();
        if (shouldLoadMore()) {
            listener.onLoadMore();
        }
    }

    /**
     * The check runs after the current scroll or layout pass, since loading a page changes the
     * adapter, which RecyclerView does not allow during a layout.
     */
    private void scheduleCheck() {
        // Posting runs the check after the current pass and merges repeated calls into one.
        if (!checkPosted) {
            checkPosted = true;
            recyclerView.post(checkRunnable);
        }
    }

    /**
     * Follows the adapter the recycler view has now; screens replace their adapters.
     */
    private void observeAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Same adapter, or still none: there is nothing to re-register.
        if (adapter == observedAdapter) {
            return;
        }
        if (observedAdapter != null) {
            // Unregistering stops the replaced adapter's changes from scheduling checks.
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    private static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // With null, the layout manager allocates one slot per span; the largest value is the
            // furthest visible item across all spans.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers are not handled, so shouldLoadMore returns false for them.
        return RecyclerView.NO_POSITION;
    }
}
