/*
 * A collection rail listing the user's favorite shows, loaded in pages of ten profile ids.
 * bindRail resets paging and fetches the profile groups. When the shows group has items, it
 * reveals the rail and calls onLoadMore; otherwise it shows the empty view. Each page load posts
 * paginateRunnable, which slices the group's ids, fetches profiles missing from the data source
 * and adds series and title profiles to the adapter. pageIndex, showsGroup and railItems are
 * shared across these steps, and visibilityTracker's has-more flag is cleared once the last page
 * is reached.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileGroupsRepository;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Profiles;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

public class FavoritesRailView extends AbstractCollectionRailView {
    private static final String TAG = FavoritesRailView.class.getSimpleName();

    private static final int PAGE_SIZE = 10;

    @Inject
    ProfileGroupsRepository groupsRepository;

    @BindView(R.id.llEmpty)
    View empty;

    /**
     * Number of pages added so far. It is reset to 0 in bindRail and advances only when
     * addShowItems finishes a page.
     */
    private int pageIndex;
    /**
     * Null until the groups fetch finds shows; onLoadMore reads null as "groups not loaded yet".
     */
    private ArrayList<Parcelable> railItems;
    private ProfileGroups.Group showsGroup;

    public FavoritesRailView(Context context) {
        super(context);
    }

    public FavoritesRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoritesRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavoritesRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests are ignored while isLoading() holds and before the groups arrive (railItems
        // null).
        if (isLoading()) {
            Logger.debug(TAG, "Received a pagination request while loading");
        } else if (railItems == null) {
            Logger.info(TAG, "Cannot paginate yet, no items available.");
        } else {
            // Removing any pending run before posting collapses repeated requests made before it
            // runs into a single page load.
            removeCallbacks(paginateRunnable);
            post(paginateRunnable);
        }
    }

    /**
     * A false return from loadNextPage means there are no ids or no pages left, so the tracker is
     * told to stop requesting more.
     */
    private Runnable paginateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loadNextPage()) {
                visibilityTracker.setHasMore(false);
            }
        }
    };

    /**
     * Example with 23 ids: page 0 takes indexes 0–10 and page 1 takes 10–20. Page 2 clamps
     * endIndex from 30 to 23 and clears has-more, and a page 3 would start at 30 ≥ 23 and return
     * false. With exactly 20 ids, page 1 reaches 20 ≥ 20, so has-more is cleared on that same
     * page.
     */
    private boolean loadNextPage() {
        List<String> pids = null;

        if (showsGroup != null && showsGroup.hasItems()) {
            pids = new ArrayList<String>(showsGroup.getItemCount());
            for (ProfileId pid : showsGroup.getItems()) {
                pids.add(pid.getPid());
            }
        }

        if (pids == null || pids.isEmpty()) {
            return false;
        }

        List<String> allItems = new ArrayList<>();
        allItems.addAll(pids);

        int startIndex = pageIndex * PAGE_SIZE;

        if (startIndex >= allItems.size()) {
            return false;
        } else {
            int endIndex = startIndex + PAGE_SIZE;

            if (endIndex >= allItems.size()) {
                endIndex = allItems.size();
                visibilityTracker.setHasMore(false);
            }

            fetchShows(ContextUtils.toArrayList(allItems.subList(startIndex, endIndex)));
            return true;
        }
    }

    /**
     * Only ids without a cached profile are fetched. When every id is cached, items are added
     * synchronously. The continuation runs on the UI thread because it changes the adapter. On
     * failure the page is not added and pageIndex does not advance, so the next request retries
     * the same slice.
     */
    private void fetchShows(final ArrayList<String> ids) {
        ArrayList<String> missingIds = dataSource.getMissingProfileIds(ids);
        if (missingIds.isEmpty()) {
            addShowItems(ids);
        } else {
            adapter.setLoadingMore(true);
            dataSource.fetchProfiles(missingIds)
                    .continueWith(new Continuation<Profiles, Void>() {
                        @Override
                        public Void then(Task<Profiles> task) throws Exception {
                            adapter.setLoadingMore(false);
                            if (task.isFaulted()) {
                                Logger.debug(TAG, "Failed to fetch favorite show profiles");
                                adapter.setLoadingMore(false);
                            } else {
                                addShowItems(ids);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Each id is expected to be cached by fetchShows. Profiles other than SERIES and TITLE are
     * skipped but still count toward the page, so a page can add fewer than ten items.
     */
    private void addShowItems(List<String> ids) {
        CollectionRailItem item;

        for (String id : ids) {
            Profile profile = dataSource.getCachedProfile(id);
            ProfileType profileType = profile.getProfileType();
            if (profileType != ProfileType.SERIES && profileType != ProfileType.TITLE) {
                continue;
            }
            item = new CollectionRailItem();
            item.setProfile(profile);
            item.setDisplayName1(profile.getTitle());
            item.setPid(profile.getId());
            adapter.addItem(item);
        }

        ++pageIndex;

        adapter.setLoadingMore(false);
        // The adapter is attached to the rail only once the first page is in, and the rail then
        // scrolls back to the start.
        if (pageIndex == 1) {
            rail.setAdapter(adapter);
        }

        if (pageIndex == 1) {
            rail.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void bindRail(CollectionRail rail) {
        // Resetting paging lets a rebound rail start from page 0. Setting railItems to null blocks
        // onLoadMore until the new groups arrive.
        pageIndex = 0;
        railItems = null;

        super.bindRail(rail);

        // The continuation runs on the UI thread because it toggles view visibility and starts
        // pagination.
        groupsRepository.getProfileGroups().continueWith(new Continuation<ProfileGroups, Void>() {
            @Override
            public Void then(Task<ProfileGroups> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(TAG, "Favorites fetch failed.", task.getError());
                } else {
                    ProfileGroups groups = task.getResult();
                    showsGroup = groups.getShows();
                    adapter.setLoadingMore(false);
                    if (showsGroup == null || !showsGroup.hasItems()) {
                        Logger.info(TAG, "Received a favorites rail, but user has no favorites.");
                        empty.setVisibility(VISIBLE);
                        FavoritesRailView.this.rail.setVisibility(GONE);
                    } else {
                        empty.setVisibility(GONE);
                        FavoritesRailView.this.rail.setVisibility(VISIBLE);
                        railItems = new ArrayList<>();
                        // Has-more is switched on before the first onLoadMore so the tracker can
                        // keep requesting later pages.
                        visibilityTracker.setHasMore(true);
                        onLoadMore();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
