/*
 * Lays out a RecyclerView of 100px rows in a 500px-tall frame under Robolectric and counts how
 * often InfiniteScrollHelper calls its listener. Each test sets the adapter's count, builds a
 * helper on the view, then calls settle() so measure, layout and the main looper's queued work all
 * run before anything is asserted. CountingListener turns itself to loading on every call, so a
 * test must clear loading to stand for a page arriving before a second request can come. Tests
 * check both the listener's call count and the helper's shouldLoadMore().
 */
package com.valsatec.go90.enterprise.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the next page is asked for: near the end of the list, only while more pages exist and no
 * page is loading.
 */
@RunWith(RobolectricTestRunner.class)
public class InfiniteScrollHelperTest {
    /**
     * 500 / 100 = 5 rows fit at once, so before any scroll rows 0-4 are visible; the arithmetic in
     * the test comments rests on these two values.
     */
    private static final int ITEM_HEIGHT = 100;
    private static final int LIST_HEIGHT = 500;

    private RecyclerView recyclerView;
    private FixedAdapter adapter;
    private CountingListener listener;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the content view set
        // below gets attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FixedAdapter();
        recyclerView.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 200x500 size makes the number of visible rows exact instead of depending on the
        // screen.
        root.addView(recyclerView, new FrameLayout.LayoutParams(200, LIST_HEIGHT));
        activity.setContentView(root);
        listener = new CountingListener();
    }

    /**
     * Each round measures and lays out at the fixed size, then runs what the looper has queued;
     * repeating lets work posted during one pass be laid out and handled in the next.
     */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(LIST_HEIGHT, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 200, LIST_HEIGHT);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void doesNotAskAtTheTopOfALongList() {
        // The count can be set without a notify because no layout has happened yet, so the first
        // layout in settle() reads it.
        adapter.count = 20;
        InfiniteScrollHelper helper = new InfiniteScrollHelper(recyclerView, listener);
        settle();

        // Items 0-4 are visible; 4 + 5 is still short of the last item, 19.
        assertFalse(helper.shouldLoadMore());
        assertEquals(0, listener.calls);
    }

    @Test
    public void asksOnceWhenScrolledNearTheEnd() {
        adapter.count = 20;
        new InfiniteScrollHelper(recyclerView, listener);
        settle();

        // scrollToPosition only takes effect on the next layout, which settle() performs; rows
        // 15-19 end up visible.
        recyclerView.scrollToPosition(19);
        settle();

        assertEquals(1, listener.calls);
        // The listener is loading now, so further scrolling asks for nothing more.
        recyclerView.scrollBy(0, -ITEM_HEIGHT);
        settle();
        assertEquals(1, listener.calls);
    }

    @Test
    public void asksAtOnceWhenTheFirstPageDoesNotFillTheList() {
        // Three rows fill 300 of 500px, so the last visible row, 2, is already the last item and
        // no scroll is needed.
        adapter.count = 3;
        new InfiniteScrollHelper(recyclerView, listener);
        settle();

        assertEquals(1, listener.calls);
    }

    @Test
    public void asksAgainAfterThePageArrived() {
        adapter.count = 3;
        new InfiniteScrollHelper(recyclerView, listener);
        settle();
        assertEquals(1, listener.calls);

        // The page brings two more items, still too few to fill the list.
        listener.loading = false;
        adapter.count = 5;
        adapter.notifyItemRangeInserted(3, 2);
        settle();

        assertEquals(2, listener.calls);
    }

    @Test
    public void neverAsksWithoutMorePages() {
        adapter.count = 3;
        InfiniteScrollHelper helper = new InfiniteScrollHelper(recyclerView, listener);
        // hasMore is turned off before the first layout, so no pass ever runs with it on.
        helper.setHasMore(false);
        settle();

        assertEquals(0, listener.calls);
        assertFalse(helper.shouldLoadMore());

        // Nothing scrolls and no data changes between here and the assert, so this settle() alone
        // must produce the request.
        helper.setHasMore(true);
        settle();
        assertEquals(1, listener.calls);
    }

    @Test
    public void neverAsksWhileLoading() {
        adapter.count = 3;
        // Loading is set before the helper exists, so even its first check sees a load in
        // progress.
        listener.loading = true;
        InfiniteScrollHelper helper = new InfiniteScrollHelper(recyclerView, listener);
        settle();

        assertEquals(0, listener.calls);
        assertFalse(helper.shouldLoadMore());
    }

    @Test
    public void neverAsksForAnEmptyList() {
        // With no rows nothing is laid out, so there is no visible position to measure against the
        // end.
        adapter.count = 0;
        InfiniteScrollHelper helper = new InfiniteScrollHelper(recyclerView, listener);
        settle();

        assertEquals(0, listener.calls);
        assertFalse(helper.shouldLoadMore());
    }

    @Test
    public void smallerThresholdAsksLater() {
        adapter.count = 10;
        InfiniteScrollHelper helper = new InfiniteScrollHelper(recyclerView, listener);
        // The threshold is changed before the first layout, so every check in this test uses 2.
        helper.setVisibleThreshold(2);
        // Loading is held during the first settle() so that any call counted below comes only from
        // the scroll to row 7.
        listener.loading = true;
        settle();

        // Items 0-4 visible: 4 + 2 is short of 9.
        listener.loading = false;
        assertFalse(helper.shouldLoadMore());
        // Once row 7 is visible, any last visible row of 7 or more gives at least 7 + 2 = 9, the
        // last item.
        recyclerView.scrollToPosition(7);
        settle();
        assertTrue(listener.calls >= 1);
    }

    /**
     * Marks itself loading on every request, as a real loader starting a fetch would; tests reset
     * loading to false to stand for the page having arrived.
     */
    private static class CountingListener implements InfiniteScrollHelper.PaginationListener {
        int calls;
        boolean loading;

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public void onLoadMore() {
            calls++;
            loading = true;
        }
    }

    /**
     * Binds no data; count is read on every getItemCount(), so tests change it directly and must
     * notify once a layout has already used the old count.
     */
    private static class FixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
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
