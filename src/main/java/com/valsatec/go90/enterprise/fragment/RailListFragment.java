/*
 * Shows the collection rails named by a RailList and fetches their contents one page of rail ids
 * at a time. Whichever of setRailList and onViewCreated comes last resets to page 0 through
 * showRailList. Later pages come from onLoadMore, which moves pageIndex on and slices the next
 * ids. Each fetch checks on its return that the same rail list is still held and the view still
 * exists before it adds rails. Rail views get this fragment as their title listener as they
 * attach.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.RailListAdapter;
import com.valsatec.go90.enterprise.data.CollectionRailRepository;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.CollectionRailView;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A series' own rail list: its collection rails, loaded a page at a time as the list is scrolled.
 * A tap on a rail's title opens that rail's videos on the same screen instead of a new one.
 */
public class RailListFragment extends PlaybackBrowseFragment
        implements InfiniteScrollHelper.PaginationListener, CollectionRailView.OnTitleClickListener {
    private static final String TAG = RailListFragment.class.getSimpleName();

    @Inject
    CollectionRailRepository collectionRailRepository;

    /**
     * Its isTablet answer sets the page size.
     */
    @Inject
    FeatureFlags deviceInfo;

    private RailList railList;
    private RailListAdapter adapter;
    private InfiniteScrollHelper paginator;
    /**
     * Zero-based index of the last requested page.
     */
    private int pageIndex;

    /**
     * Every rail row that comes on screen sends its title taps here.
     */
    private final RecyclerView.OnChildAttachStateChangeListener railTitleBinder =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Set on every attach, so recycled and newly made rail rows alike report here.
                    // Other row types are skipped.
                    if (view instanceof CollectionRailView) {
                        ((CollectionRailView) view).setTitleClickListener(RailListFragment.this);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    public static RailListFragment newInstance() {
        return new RailListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RailListAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(railTitleBinder);
        paginator = new InfiniteScrollHelper(recyclerView, this);
        showRailList();
    }

    /**
     * Replaces the rails with those of railList, starting again from its first page.
     */
    public void setRailList(RailList railList) {
        this.railList = railList;
        showRailList();
    }

    @Override
    public boolean hasSeasons() {
        return false;
    }

    @Override
    public String getTitle() {
        if (railList != null && railList.getCol() != null && railList.getCol().getName() != null) {
            return railList.getCol().getName();
        }
        return "";
    }

    @Override
    public boolean isLoading() {
        // Counts as loading until a rail list is given, even once the view is made.
        return adapter == null || adapter.isLoadingMore() || railList == null;
    }

    @Override
    public void onLoadMore() {
        // Moved on before the request, so loadNextPage reads the page after the last one asked
        // for.
        pageIndex++;
        if (loadNextPage()) {
            adapter.setLoadingMore(true);
        } else {
            // With no page left, paging stops. For example, on a tablet with 25 rails, page 1
            // holds rails 20 to 24 and page 2 would start at 40, which is past the end.
            paginator.setHasMore(false);
        }
    }

    @Override
    public void onTitleClick(CollectionRailView view) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            // Nothing happens when no series activity is at hand.
            activity.showRail(view);
        }
    }

    /**
     * Does nothing until the view exists; before the rail list arrives it shows progress.
     */
    private void showRailList() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (railList == null) {
            setLoading(true);
            return;
        }
        // Rails of an earlier list are dropped before the first page of the new one loads.
        adapter.clear();
        RailList.Collection col = railList.getCol();
        if (col != null && col.getProps() != null) {
            adapter.setFirstRailType(col.getProps().getFirstRailType());
        }
        pageIndex = 0;
        // Paging stays off until the first page answers, so scrolling cannot request page 1 in the
        // meantime.
        paginator.setHasMore(false);
        if (!loadNextPage()) {
            // An empty list loads nothing, so the loading state ends here with no rails.
            setLoading(false);
        }
        updateTitle(getTitle());
    }

    /**
     * Requests the rails of the page at pageIndex and returns whether there was one. With 25 rails
     * and pages of 10, page 2 holds rails 20 to 24 and page 3 none.
     */
    private boolean loadNextPage() {
        if (railList == null || railList.isEmpty()) {
            return false;
        }
        ArrayList<String> railIds = railList.extractAssetIds();
        int pageSize = deviceInfo.isTablet() ? 20 : 10;
        int fromIndex = pageIndex * pageSize;
        if (fromIndex >= railIds.size()) {
            return false;
        }
        int toIndex = Math.min(fromIndex + pageSize, railIds.size());
        // The sublist is a view backed by railIds, and the copy gives the request its own list.
        loadCollectionRails(new ArrayList<>(railIds.subList(fromIndex, toIndex)));
        return true;
    }

    /**
     * A failed first page leaves the list empty; a failed later page only stops paging.
     */
    private void loadCollectionRails(ArrayList<String> railIds) {
        // Kept so the callback can tell, by identity, whether setRailList ran after this request.
        final RailList requested = railList;
        collectionRailRepository.fetchCollectionRails(railIds).continueWith(new Continuation<List<CollectionRail>, Void>() {
            @Override
            public Void then(Task<List<CollectionRail>> task) throws Exception {
                // A rail list set meanwhile has started over; this page belongs to the old one.
                if (requested != railList || recyclerView == null) {
                    return null;
                }
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to fetch collection rails", task.getError());
                    paginator.setHasMore(false);
                } else {
                    adapter.addItems(task.getResult());
                    // Paging stays on after every page that loads, even the last one. The next
                    // onLoadMore then finds no ids left and turns it off.
                    paginator.setHasMore(true);
                }
                // Both the loading row and the first-load progress end whatever the outcome.
                adapter.setLoadingMore(false);
                setLoading(false);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
