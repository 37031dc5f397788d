/*
 * Shows the user's favourite shows and people as a paged, vertically scrolling list of rails and
 * reports what is on screen to analytics. fetchProfileGroups loads the shows and people groups,
 * loadNextPage joins their ids and takes a slice of ten by page, fetchMissingProfiles fetches any
 * profiles the repository lacks, and fetchItemContents loads a season overview or asset list for
 * each profile. Those results are appended to railItems, and showContent hands the whole list to
 * the adapter. Pull-to-refresh and resuming after a pause reset page to 0 and start over, while
 * reaching the end of the list advances page through onLoadMore. The view switches between
 * content, empty and error states, and each of these turns the refresh spinner off.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.FavoritesAdapter;
import com.valsatec.go90.enterprise.data.AssetsRepository;
import com.valsatec.go90.enterprise.data.ProfileGroupsRepository;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.EpisodesList;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.Clock;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.AssetsRailView;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;
import com.valsatec.go90.enterprise.view.RefreshLayout;
import com.valsatec.go90.enterprise.view.SeasonOverviewItemView;
import com.valsatec.go90.enterprise.view.SeasonOverviewRailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements three callbacks: refresh from the swipe layout, video selection from the playback
 * controller, and load-more from the infinite scroll helper. The playback listener is registered
 * only between onResume and onPause.
 */
public class FavoritesActivity extends BaseDrawerActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        PlaybackController.PlaybackListener,
        InfiniteScrollHelper.PaginationListener {
    private static final String TAG = FavoritesActivity.class.getCanonicalName();

    @Inject
    ProfileGroupsRepository profileGroupsRepository;

    @Inject
    SeasonService seriesRepository;

    @Inject
    AssetsRepository titleRepository;

    @Inject
    Clock clock;

    @Inject
    PlaybackController playbackManager;

    @Inject
    ProfileRepository profileRepository;

    @BindView(R.id.llEmpty)
    LinearLayout empty;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @BindView(R.id.tvError)
    TextView error;

    /**
     * Zero-based index of the slice of ten favourite ids last requested; it is 0 before a full
     * reload and onLoadMore advances it.
     */
    private int page;
    private InfiniteScrollHelper scrollController;
    private FavoritesAdapter adapter;
    /**
     * Time of the last onPause, read from the injected clock. It stays 0 until the first pause,
     * which lets onResume tell a first start from a return.
     */
    private long lastPausedAt;
    /**
     * Groups from the most recent successful fetchProfileGroups; loadNextPage rebuilds the
     * combined id list from them on every call, with shows ahead of people.
     */
    private ProfileGroups.Group showsGroup;
    private ProfileGroups.Group peopleGroup;
    /**
     * Rails built so far across all loaded pages, in page order, and handed whole to the adapter
     * by showContent. It is null when the last reload found no favourites.
     */
    private ArrayList<Object> railItems;
    /**
     * Empty until onCreate reads it, so page URIs leave out the railListId parameter before then.
     */
    private String railListId = "";
    /**
     * Created with the activity, so delayed page-view tracking runs on the looper of the thread
     * that constructed it.
     */
    private Handler handler = new Handler();

    /**
     * Packs the drawer menu item and the referrer page into the intent for this screen.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item item, String referrerPage) {
        return createIntent(context, FavoritesActivity.class)
                .putExtra(BaseDrawerActivity.EXTRA_MENU_ITEM, item)
                .putExtra(BaseActivity.REFERRER_PAGE_EXTRA, referrerPage);
    }

    @Override
    public void onVideoSelected(AbsVideo video,
                                  View anchor,
                                  PlaybackController.PlaybackMode playbackMode) {
        // Only autoplay and detail-update selections open the series screen; other playback modes
        // are ignored here.
        if (playbackMode == PlaybackController.PlaybackMode.AUTOPLAY
                || playbackMode == PlaybackController.PlaybackMode.UPDATE_DETAILS) {
            String rail = video.getTitle();
            String season = null;
            if (anchor instanceof SeasonOverviewItemView) {
                SeasonOverviewItemView itemView = (SeasonOverviewItemView) anchor;
                int row = itemView.getRow();
                int index = itemView.getColumn();
                season = buildSeasonUri(video.getId(), row, index);
            }
            // The video's title, not a rail name, becomes the rail value of the attribution URI.
            Intent feed = SeriesActivity.createVideoIntent(this, video, season,
                    ContextUtils.getPageName(this), buildAttributionUri(rail));
            startActivity(feed);
        }
    }

    /**
     * A failure while loading more keeps the rails already shown and only stops paging and hides
     * the load-more indicator. A failure on the first page replaces the list with the error state.
     */
    private void onPageLoadFailed() {
        if (adapter.isLoadingMore()) {
            scrollController.setHasMore(false);
            adapter.setLoadingMore(false);
        } else {
            showErrorState();
        }
    }

    /**
     * Returns true when a load was started for the current page. Returns false when there are no
     * favourites or page is past the last id.
     */
    private boolean loadNextPage() {
        ArrayList ids = null;
        List showIds = null;
        if (showsGroup != null && showsGroup.hasItems()) {
            showIds = new ArrayList(showsGroup.getItemCount());
            for (ProfileId profileId : showsGroup.getItems()) {
                showIds.add(profileId.getPid());
            }
        }

        List peopleIds = null;
        if (peopleGroup != null && peopleGroup.hasItems()) {
            peopleIds = new ArrayList(peopleGroup.getItemCount());
            for (ProfileId profileId : peopleGroup.getItems()) {
                peopleIds.add(profileId.getPid());
            }
        }

        // Both groups are empty or absent, so there is nothing to load.
        if ((showIds == null || showIds.isEmpty())
                && (peopleIds == null || peopleIds.isEmpty())) {
            return false;
        }

        ids = new ArrayList();
        if (showIds != null) {
            ids.addAll(showIds);
        }

        if (peopleIds != null) {
            ids.addAll(peopleIds);
        }

        // Favorites are loaded in pages of 10
        int startIndex = page * 10;
        // Example with 23 ids: page 0 takes 0 to 10, and page 1 takes 10 to 20. Page 2 takes 20 to
        // 23 once the end is clamped. Page 3 starts at 30, so it returns false and paging stops.
        if (startIndex >= ids.size()) {
            return false;
        }

        int endIndex = startIndex + 10;
        if (endIndex >= ids.size()) {
            endIndex = ids.size();
        }
        fetchMissingProfiles(ContextUtils.toArrayList(ids.subList(startIndex, endIndex)));

        return true;
    }

    /**
     * Profiles reported as missing are fetched first, because fetchItemContents reads every pid
     * from the profile cache.
     */
    private void fetchMissingProfiles(final ArrayList<String> pids) {
        ArrayList<String> missingProfiles = profileRepository.getMissingProfileIds(pids);
        if (missingProfiles.isEmpty()) {
            fetchItemContents(pids);
        } else {
            profileRepository.fetchProfiles(missingProfiles).continueWith(new Continuation<Profiles, Void>() {
                @Override
                public Void then(Task<Profiles> task) throws Exception {
                    // A failed profile fetch abandons this page through onPageLoadFailed, and no
                    // item contents are requested.
                    if (task.isFaulted()) {
                        onPageLoadFailed();
                    } else {
                        fetchItemContents(pids);
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Reloads the favourite groups and rebuilds the rails from scratch. Callers reset page to 0
     * first, because loadNextPage reads it to pick the slice.
     */
    private void fetchProfileGroups() {
        // The spinner stays on until showContent, showEmptyState or showErrorState turns it off.
        refreshLayout.setRefreshing(true);

        // The continuation runs on the UI thread because it changes views.
        profileGroupsRepository.getProfileGroups().continueWith(new Continuation<ProfileGroups, Void>() {
            @Override
            public Void then(Task<ProfileGroups> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(TAG, "Fetching of ProfileGroups data failed", task.getError());
                    showErrorState();
                } else {
                    ProfileGroups result = task.getResult();
                    showsGroup = result.getShows();
                    peopleGroup = result.getPeople();
                    // Dropping the old rails here means a reload starts from an empty list instead
                    // of adding to the previous results.
                    railItems = null;

                    if ((showsGroup != null && showsGroup.hasItems()) ||
                            (peopleGroup != null && peopleGroup.hasItems())) {
                        railItems = new ArrayList<>();
                        // Rails appear only once this page's contents arrive in fetchItemContents.
                        loadNextPage();
                    } else {
                        showEmptyState();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Starts one content request per profile. Once all have finished, it adds the results to
     * railItems in the order of pids, whichever finished first, and shows the updated list.
     */
    private void fetchItemContents(List<String> pids) {
        final ArrayList<Task<?>> tasks = new ArrayList<>(10);
        final HashMap<Task<?>, Profile> profilesByTask = new HashMap<>(10);

        for (String pid : pids) {
            Profile profile = profileRepository.getCachedProfile(pid);

            Task task = null;
            ProfileType profileType = profile.getProfileType();
            // Series profiles load a season overview, and title and celebrity profiles load
            // assets. Any other type is logged and gets no rail.
            if (profileType == ProfileType.SERIES) {
                task = seriesRepository.getSeasonOverview(profile, pid, null, "favorites", false);
            } else if (profileType == ProfileType.TITLE || profileType == ProfileType.CELEBRITY) {
                task = titleRepository.getAssets(pid);
            } else {
                Logger.warn(TAG, "Received an unexpected profile type: " + profileType);
            }

            if (task != null) {
                tasks.add(task);
                // Maps each task back to its profile, which is needed to wrap list results and to
                // name the profile in log messages.
                profilesByTask.put(task, profile);
            }
        }

        // whenAll completes after every task has finished, failed ones included, and the
        // continuation still walks all of them.
        Task.whenAll(tasks).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                for (Task completedTask : tasks) {
                    // A task that failed yields a null result here, which falls through to the log
                    // message below.
                    Object itemContent = completedTask.getResult();

                    if (itemContent instanceof SeasonOverview) {
                        railItems.add(itemContent);
                        continue;
                    }

                    if (itemContent instanceof List) {
                        // List results are wrapped together with their profile, so the adapter
                        // gets one object per rail.
                        railItems.add(new EpisodesList((List) itemContent, profilesByTask.get(completedTask)));
                        continue;
                    }

                    Logger.info(TAG, "Failed to fetch item contents for profile " +
                            profilesByTask.get(completedTask).getId() +
                            ", result was " + itemContent);
                }

                // Runs even if every request failed, so the list shows only the rails that
                // succeeded.
                showContent();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected CharSequence getSelectedNavigationText() {
        return getText(R.string.favorites);
    }

    @Override
    public boolean isLoading() {
        // Reports busy while either the full-reload spinner or a load-more is in progress.
        return refreshLayout.isRefreshing() || adapter.isLoadingMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes first because fetchProfileGroups below uses the injected repositories.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_favorites);

        railListId = this.getMenuItemId("favorites");

        // page is still 0 here, so this loads the first slice.
        fetchProfileGroups();

        clearFavoritesBadges();

        if (tosHelper != null) {
            tosHelper.showIfNeeded();
        }
    }

    @Override
    public void onRefresh() {
        // Paging is switched off so no load-more starts while the groups reload; showContent turns
        // it back on.
        scrollController.setHasMore(false);
        adapter.setLoadingMore(false);
        page = 0;
        fetchProfileGroups();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On a fresh start lastPausedAt is 0, so only a page view is reported. After any pause the
        // screen reloads, and the reload reports its page view from showContent.
        if (lastPausedAt != 0 && lastPausedAt < clock.currentTimeMillis()) {
            onRefresh();
        } else {
            reportPageView();
        }

        // Paired with removeListener in onPause, so selections reach this screen only while it is
        // resumed.
        playbackManager.addListener(this);

    }

    protected void reportPageView() {

        if (Analytics.getInstance() != null) {
            // Sends the page URI together with the JSON list of rail URIs currently laid out.
            Analytics.trackPageView(buildPageUri(), getVisibleItemsUris().toString(), 0, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume reads this to decide whether to reload.
        lastPausedAt = clock.currentTimeMillis();
        playbackManager.removeListener(this);
    }

    @Override
    protected String getPageName() {
        return "Favorites";
    }

    public String onResendFailed() {
        // Returns the same rail list id as getRailListId.
        return railListId;
    }

    /**
     * The id of the favorites rail list, which rails on this screen add to their events; empty
     * until onCreate looks it up with getMenuItemId.
     */
    public String getRailListId() {
        return railListId;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // This activity is the refresh listener, so a pull calls onRefresh.
        refreshLayout.setOnRefreshListener(this);

        RecyclerViewUtils.applyPadding(recyclerView, themeHelper,
                                                                         R.dimen.root_padding_half);

        adapter = new FavoritesAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // Given this activity as its PaginationListener, so onLoadMore and isLoading are called
        // back here.
        scrollController = new InfiniteScrollHelper(recyclerView, this);

        // Reports the visible rails whenever scrolling comes to rest
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Uri.Builder uriBuilder = new Uri.Builder()
                            .scheme("app")
                            .authority(FavoritesActivity.this.getReferrerPage());

                    if (!TextUtils.isEmpty(railListId)) {
                        uriBuilder.appendQueryParameter("railListId",
                                FavoritesActivity.this.getMenuItemId("favorites"));
                    }

                    String uri = uriBuilder.toString();
                    JsonArray railList = FavoritesActivity.this.getVisibleItemsUris();
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                                                         "oncue.app.ui-UIEvent-2.0.1",
                                                         "pagescroll",
                                                         EventFactory.createEvent(uri,
                                                                        uri,
                                                                        railList.toString(), 0, null));
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page advances before loadNextPage reads it. When no ids remain, paging is switched off so
        // onLoadMore is not called again.
        page++;
        // A started load shows the load-more indicator until showContent or onPageLoadFailed hides
        // it.
        if (loadNextPage()) {
            adapter.setLoadingMore(true);
        } else {
            scrollController.setHasMore(false);
        }
    }

    /**
     * Hides the list and the error message, shows the empty message and stops the spinner.
     */
    private void showEmptyState() {
        error.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Hides the list and the empty message, shows the error message and stops the spinner.
     */
    private void showErrorState() {
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    private void showContent() {
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);

        // Passes the full railItems list, so each page adds to the rails the adapter showed
        // before.
        adapter.setItems(railItems);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        adapter.setLoadingMore(false);
        // Paging is switched back on after every successful load. It stops only when loadNextPage
        // finds no more ids or a load-more fails.
        scrollController.setHasMore(true);
        if (Analytics.getInstance() != null) {
            // The visible rails are read 2000 ms after the items are set, not at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JsonArray trackerResults = FavoritesActivity.this.getVisibleItemsUris();
                    Analytics.trackPageView(FavoritesActivity.this.buildPageUri(),
                            trackerResults.toString(), 0, null);
                }
            }, 2000);
        }
    }

    private String buildPageUri() {

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("app")
                .authority(getReferrerPage());

        if (!TextUtils.isEmpty(railListId)) {
            uriBuilder.appendQueryParameter("railListId", railListId);
        }

        return uriBuilder.toString();
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    /**
     * Collects the visible-item URI of each laid-out child that is a season rail or an assets
     * rail, skipping empty URIs; other views add nothing. A non-linear layout manager gives an
     * empty array.
     */
    protected JsonArray getVisibleItemsUris() {

        JsonArray mFavoritesTracker = new JsonArray();
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view;
        String visibleItemUri = "";
        if ((layoutManager != null) && (layoutManager instanceof LinearLayoutManager)) {

            // Get first visible item
            final int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            final int visibleItemCount = layoutManager.getChildCount();

            // NO_POSITION means nothing is shown, so the array stays empty.
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < visibleItemCount; i++) {
                    // Walks the views currently attached to the layout manager, in layout order.
                    view = layoutManager.getChildAt(i);

                    // Tracking Season rails
                    if (view instanceof SeasonOverviewRailView) {

                        SeasonOverviewRailView hReport = (SeasonOverviewRailView) view;

                        visibleItemUri = hReport.getVisibleItemsUri();
                        if (!TextUtils.isEmpty(visibleItemUri)) {
                            mFavoritesTracker.add(visibleItemUri);
                        }
                    }
                    // Tracking asset rails
                    else if (view instanceof AssetsRailView) {
                        AssetsRailView vReport = (AssetsRailView) view;

                        visibleItemUri = vReport.getVisibleItemsUri();
                        if (!TextUtils.isEmpty(visibleItemUri)) {
                            mFavoritesTracker.add(visibleItemUri);
                        }
                    }
                }
            }
        }

        return mFavoritesTracker;
    }

    private String buildAttributionUri(String rail) {
        return new Uri.Builder()
                .scheme("attribution")
                .authority("favorites")
                .appendQueryParameter("rail", rail)
                .toString();
    }

    /**
     * row and index are the item's position as reported by SeasonOverviewItemView, and the path is
     * the video id passed from onVideoSelected.
     */
    private String buildSeasonUri(String seasonId, int row, int index) {
        return new Uri.Builder()
                .scheme("app")
                .authority("favorites")
                .path(seasonId)
                .appendQueryParameter("row", String.valueOf(row))
                .appendQueryParameter("index", String.valueOf(index))
                .toString();
    }
}
