/*
 * Shows a rail list as a vertical list of collection rails, loaded one page at a time.
 * loadRailList fetches a RailList by id, either the intent's profile id or the drawer's "homeRail"
 * menu item id; showRailList then resets the adapter and the page index, and loadNextPage slices
 * the list's asset ids into pages of 10, or 20 on tablets. loadCollectionRails fetches one page of
 * rails and appends it to the adapter, and each later page comes from the paginator calling
 * onLoadMore. The refresh layout's spinner and the adapter's loading-more flag together make up
 * the loading state that gates both pagination and reloads. Pull-to-refresh, a missing cached
 * asset on resume, or a favorites rail reloads the list from scratch, and analytics events are
 * built from the visible rail views' item URIs.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.RailListAdapter;
import com.valsatec.go90.enterprise.data.CollectionRailRepository;
import com.valsatec.go90.enterprise.data.RailListRepository;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.CarouselRailView;
import com.valsatec.go90.enterprise.view.CollectionRailView;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;
import com.valsatec.go90.enterprise.view.Refreshable;
import com.valsatec.go90.enterprise.view.RefreshLayout;
import com.valsatec.go90.enterprise.view.TopCollectionRailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page listing the collection rails of a rail list, loaded page by page.
 */
public class RailListActivity extends BaseDrawerActivity implements SwipeRefreshLayout.OnRefreshListener, InfiniteScrollHelper.PaginationListener {

    private static final String TAG = RailListActivity.class.getSimpleName();
    /**
     * The canonical name prefixes each extra key below, so the keys do not collide with other
     * activities' extras.
     */
    private static final String CANONICAL_NAME = RailListActivity.class.getCanonicalName();

    private static final String EXTRA_TITLE = CANONICAL_NAME + ".Title";
    protected static final String EXTRA_PROFILE_ID = CANONICAL_NAME + ".ProfileId";
    /**
     * The rail the page was opened from, for the items' analytics.
     */
    protected static final String EXTRA_RAIL_LIST_KEY = CANONICAL_NAME + ".RailListKey";
    /**
     * The base class's theme extra, so getThemeBundle() themes the page.
     */
    protected static final String EXTRA_THEME = THEME_BUNDLE_EXTRA;

    /**
     * Builds an intent that opens this activity.
     *
     * @param context      a context to be used in order to build the intent.
     * @param menuItem     the menu item passed on to the drawer.
     * @param railFeedName the title of this page.
     * @param railListId   the id of the rail list to load.
     * @return an intent that opens this activity.
     */
    public static Intent createIntent(Context context,
                                      DynamicMenu.Item menuItem,
                                      String railFeedName,
                                      String railListId,
                                      String railId,
                                      ThemeBundle theme) {

        // railListId is stored as the profile id, which onCreate reads back; railId goes under the
        // rail list key.
        Intent intent = new Intent(context, RailListActivity.class)
                .putExtra(BaseDrawerActivity.EXTRA_MENU_ITEM, menuItem)
                .putExtra(EXTRA_TITLE, railFeedName)
                .putExtra(EXTRA_PROFILE_ID, railListId)
                .putExtra(EXTRA_RAIL_LIST_KEY, railId);
        // Without a theme the extra is left unset.
        if (theme != null) {
            intent.putExtra(EXTRA_THEME, theme);
        }

        return intent;
    }

    /**
     * These three fields are filled by RailListActivity_ViewBinding, and title is optional there,
     * so it can be null.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @BindView(R.id.tvTitle)
    TextView title;

    /**
     * Filled by the component.inject call in onCreate, before any load uses them.
     */
    @Inject
    RailListRepository railListRepository;
    @Inject
    CollectionRailRepository collectionRailRepository;
    @Inject
    Analytics biEventTracker;

    private RailListAdapter adapter;
    /**
     * Holds the last rail list that was fetched successfully; it stays null until the first fetch
     * succeeds.
     */
    private RailList railList;
    /**
     * Zero-based index of the last page requested by loadNextPage.
     */
    private int pageIndex;
    private InfiniteScrollHelper paginator;
    private String profileId;
    private String railTitle;

    /**
     * Created on the thread that builds the activity, and used only to delay the page-view event
     * in onCollectionRailsLoaded.
     */
    private Handler handler = new Handler();

    /**
     * Busy while either a full reload is showing the spinner or a page of rails is being fetched;
     * this is the PaginationListener's answer to the paginator.
     */
    @Override
    public boolean isLoading() {
        return refreshLayout.isRefreshing() || adapter.isLoadingMore();
    }

    @Override
    public void onLoadMore() {
        // The index is advanced first so loadNextPage slices the new page; when nothing is left,
        // the paginator is told there is no more to load.
        pageIndex++;
        if (loadNextPage()) {
            adapter.setLoadingMore(true);
        } else {
            paginator.setHasMore(false);
        }
    }

    /**
     * Returns true only when a fetch was started. For example, with 25 asset ids and a page size
     * of 10, page 0 takes 0..10, page 1 takes 10..20 and page 2 takes 20..25, while page 3 starts
     * at 30, which is past the end, so it returns false.
     */
    private boolean loadNextPage() {
        boolean hasCollections = false;
        if (railList != null && !railList.isEmpty()) {
            ArrayList<String> assetIds = railList.extractAssetIds();
            int pageSize = getPageSize();
            int fromIndex = pageIndex * pageSize;
            if (fromIndex < assetIds.size()) {
                // Found more content.
                hasCollections = true;
                // The end is clamped to the list size so the last page can be short.
                int endIndex = fromIndex + pageSize >= assetIds.size() ? assetIds.size() : fromIndex + pageSize;
                List sublist = assetIds.subList(fromIndex, endIndex);
                // subList is only a view of assetIds, so the page is copied into its own list
                // before it is handed to the fetch.
                ArrayList<String> nextBatch = new ArrayList<String>(sublist);
                loadCollectionRails(nextBatch);
            }
        }
        return hasCollections;
    }

    protected int getLayoutId() {
        return R.layout.activity_rail_list;
    }

    @Override
    protected CharSequence getIntentTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected String getRailId() {
        return railTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any repository is used, and loadRailList at the end of
        // onCreate uses them.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(getLayoutId());
        setTitle(getIntentTitle());
        RecyclerViewUtils.setEdgePadding(recyclerView, R.dimen.rail_edge_padding);
        // The title doubles as the analytics URI authority and as the rail id.
        railTitle = getIntent().getStringExtra(EXTRA_TITLE);
        profileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        loadRailList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any asset id of the current list that is missing from the rail cache triggers a full
        // reload; otherwise the visible rails are refreshed and a page view is reported instead.
        if (railList != null) {
            // Check whether any asset is missing to re-fetch.
            boolean wasRefetching = false;
            for (String assetId : railList.extractAssetIds()) {
                if (collectionRailRepository.getCachedRail(assetId) == null) {
                    loadRailList();
                    wasRefetching = true;
                    break;
                }
            }
            if (!wasRefetching) {
                // We're not refetching the current rail, so refresh
                // the visible rails in case they changed.
                reportRailView();
            }
        }

        if (getIntent().getBooleanExtra("notificationWithNoUrl", false)) {
            Logger.info(TAG, "Launched app with a notification that has no asset link");
            // EXTERNAL NOTIFICATION
            String fromUri = new Uri.Builder()
                    .scheme("external")
                    .authority("notification")
                    .toString();
            String toUri = new Uri.Builder()
                    .scheme("app")
                    .authority("home")
                    .toString();
            biEventTracker.trackEvent("navigate", fromUri, toUri);
        }
    }

    @Override
    public void onRefresh() {
        // The loading flag is cleared first because loadRailList returns early while
        // adapter.isLoadingMore() is true.
        paginator.setHasMore(false);
        adapter.setLoadingMore(false);
        loadRailList();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        refreshLayout.setOnRefreshListener(this);
        // Adds a large divider between the rails.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(
                this, 1, R.drawable.divider_large));
        adapter = new RailListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // The helper watches this recycler view and calls back into this activity for isLoading
        // and onLoadMore.
        paginator = new InfiniteScrollHelper(recyclerView, this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, a pagescroll event is queued with the page URI as both
                // source and target and the visible item URIs as a JSON string.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.google.gson.JsonArray uris = getVisibleItemsUris();
                    String pageUri = buildPageUri();

                    // broadcast it
                    BIEventsIntentService.enqueueBIEvent(
                            Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "pagescroll",
                            EventFactory.createEvent(pageUri, pageUri, uris.toString(), 0L, null));
                }
            }

        });
    }

    /**
     * The visible rails are refreshed, the favorites rail may trigger a reload, and then a page
     * view is tracked if analytics exists.
     */
    protected void reportRailView() {
        refreshVisibleRails();
        refreshFavoritesRail();
        if (Analytics.getInstance() != null) {
            Analytics.trackPageView(
                    buildPageUri(),
                    getVisibleItemsUris().toString(),
                    0L,
                    null
            );
        }
    }

    @Override
    public String getUriAuthority() {
        // An empty title falls back to the "home" authority.
        return TextUtils.isEmpty(railTitle) ? "home" : railTitle;
    }

    private String buildPageUri() {
        Uri.Builder builder = new Uri.Builder()
                .scheme("app")
                .authority(getUriAuthority());
        String profileId = getProfileId();
        if (!TextUtils.isEmpty(profileId)) {
            builder.appendQueryParameter("railListId", profileId);
        }
        return builder.toString();
    }

    /**
     * Collects the non-empty visible-item URIs from the three rail view types among the layout
     * manager's attached children. The result is an empty array if the manager is not linear or no
     * item is visible.
     */
    protected com.google.gson.JsonArray getVisibleItemsUris() {
        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();

            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < childCount; i++) {
                    View view = layoutManager.getChildAt(i);

                    if (view instanceof CollectionRailView) {
                        String assetsUri = ((CollectionRailView) view).getVisibleItemsUri();
                        if (!TextUtils.isEmpty(assetsUri)) {
                            jsonArray.add(assetsUri);
                        }
                    } else if (view instanceof CarouselRailView) {
                        String assetsUri = ((CarouselRailView) view).getVisibleItemsUri();
                        if (!TextUtils.isEmpty(assetsUri)) {
                            jsonArray.add(assetsUri);
                        }
                    } else if (view instanceof TopCollectionRailView) {
                        String assetsUri = ((TopCollectionRailView) view).getVisibleItemsUri();
                        if (!TextUtils.isEmpty(assetsUri)) {
                            jsonArray.add(assetsUri);
                        }
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Asks each attached child that implements Refreshable to redraw its content.
     */
    private void refreshVisibleRails() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            if (view instanceof Refreshable) {
                ((Refreshable) view).refresh();
            }
        }
    }

    /**
     * Only the first favorites rail found matters: its cache entry is invalidated and the whole
     * list is reloaded, so the rail is fetched fresh.
     */
    private void refreshFavoritesRail() {
        List<CollectionRail> visibleRails = adapter.getItems();
        if (visibleRails != null && !visibleRails.isEmpty()) {
            for (CollectionRail collectionRail : visibleRails) {
                if (collectionRail.isFavoritesRail()) {
                    Logger.info(TAG, "refreshing favorites rail");
                    collectionRailRepository.invalidate(collectionRail);
                    loadRailList();
                    break;
                }
            }
        }
    }

    private void loadRailList() {
        // A full reload is skipped while a page of rails is still being fetched.
        if (adapter.isLoadingMore()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // Without a rail list id in the intent, as from a push without a link, the home rail list.
        final String railListId = getProfileId();
        Logger.info(TAG, "Loading rail list " + railListId);
        // The continuation runs on the UI thread, so it can touch the views and the adapter. A
        // fault or a null result both count as a failed load.
        railListRepository.fetchRailList(railListId).continueWith(new Continuation<RailList, Void>() {
            @Override
            public Void then(Task<RailList> task) throws Exception {
                final RailList railList = task.getResult();
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to fetch rail list: " + railListId, task.getError());
                    onLoadFailed();
                } else if (railList == null) {
                    Logger.warn(TAG, "Received null rail list: " + railListId);
                    onLoadFailed();
                } else {
                    showRailList(railList);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected String getPageName() {
        return getUriAuthority();
    }

    /**
     * A failed first load leaves the list empty and tells the user; pull-to-refresh tries again.
     */
    protected void showErrorView() {
        // The loading flag is cleared in either case, but the error is shown only when nothing is
        // displayed, so a failed reload keeps the rails already shown.
        adapter.setLoadingMore(false);
        if (adapter.getItemCount() == 0) {
            showDefaultNetworkError();
        }
    }

    protected void onLoadFailed() {
        // Stops the spinner started by loadRailList.
        refreshLayout.setRefreshing(false);
        showErrorView();
    }

    public void showRailList(RailList railList) {

        this.railList = railList;

        // The adapter is cleared and the page index reset, so every load starts again from page 0.
        adapter.clear();

        pageIndex = 0;

        RailList.Collection col = railList.getCol();
        // The first rail type is taken from the collection props only when both are present.
        if (col != null && col.getProps() != null) {
            adapter.setFirstRailType(railList.getCol().getProps().getFirstRailType());
        }

        boolean hasCollections = loadNextPage();
        // No fetch was started, so no continuation will stop the spinner; it is stopped here.
        if (!hasCollections) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadCollectionRails(ArrayList<String> collectionRailIds) {
        // Results arrive on the UI thread and are appended after the rails already shown. The
        // spinner is stopped whether the fetch succeeded or failed.
        collectionRailRepository.fetchCollectionRails(collectionRailIds).continueWith(new Continuation<List<CollectionRail>, Void>() {
            @Override
            public Void then(Task<List<CollectionRail>> task) throws Exception {
                List<CollectionRail> collectionRails = task.getResult();
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to fetch collectionRails", task.getError());
                    onCollectionRailsFailed();
                } else {
                    adapter.addItems(collectionRails);
                    onCollectionRailsLoaded();
                }
                refreshLayout.setRefreshing(false);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void onCollectionRailsFailed() {
        // A failed later page stops pagination, while a failed first page falls through to the
        // error view.
        if (adapter.isLoadingMore()) {
            paginator.setHasMore(false);
            adapter.setLoadingMore(false);
        } else {
            showErrorView();
        }
    }

    protected void onCollectionRailsLoaded() {
        refreshLayout.setRefreshing(false);
        adapter.setLoadingMore(false);
        // Pagination is switched back on after any successful page, which undoes the switch-off in
        // onRefresh.
        paginator.setHasMore(true);
        if (Analytics.getInstance() != null) {
            // send rail-list page view event
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    com.google.gson.JsonArray uris = getVisibleItemsUris();

                    // broadcast it
                    Analytics.trackPageView(
                            buildPageUri(),
                            uris.toString(),
                            0L,
                            null
                    );
                }
            }, 2000L);
        }
    }

    @Override
    protected boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public void setTitle(CharSequence titleString) {
        super.setTitle(titleString);
        // The title view is optional in the binding, so it is updated only when it exists.
        if (title != null) {
            title.setText(titleString);
        }
    }

    private int getPageSize() {
        // Tablets load 20 rails per page and phones 10.
        return deviceInfo.isTablet() ? 20 : 10;
    }

    public String getProfileId() {
        // An empty profile id falls back to the drawer menu item id for "homeRail".
        return !TextUtils.isEmpty(profileId) ? profileId : getMenuItemId("homeRail");
    }

}
