/*
 * Runs the search screen. Text typed into the toolbar SearchView is trimmed, and when it differs
 * from the current query it starts a ProfileGroupsSearchTask, which fetches results and then
 * hydrates the groups one at a time on the UI thread. Four views take turns on screen: the results
 * list, the empty message, the error message and the trending searches list, and each show method
 * hides the others. The query field is shared state that late callbacks compare against, so
 * results for an older query are dropped. Instance state keeps the query plus the shown results or
 * a state flag, onCreate replays it, and analytics and BI events are sent as states are shown.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTouch;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.JsonArray;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.SearchResultsAdapter;
import com.valsatec.go90.enterprise.data.DataFetchException;
import com.valsatec.go90.enterprise.data.SearchRepository;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.KeyboardUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.ProfileGroupsRailView;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;
import com.valsatec.go90.enterprise.view.TrendingSearchesItemView;
import com.valsatec.go90.enterprise.view.TrendingSearchesRecyclerView;

import java.util.List;

public class SearchActivity extends BaseActivity
        implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener, ProfileGroupsRailView.ViewAllListener, TrendingSearchesItemView.ItemClickListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * The app URI of the page search was opened from.
     */
    private static final String EXTRA_ORIGIN = SearchActivity.class.getCanonicalName() + ".Origin";

    /**
     * Builds the intent that opens search, with the origin stored under EXTRA_ORIGIN for the
     * back-button analytics event.
     */
    public static Intent newIntent(Context context, @NonNull String origin) {
        return new Intent(context, SearchActivity.class).putExtra(EXTRA_ORIGIN, origin);
    }

    /**
     * One search run for a single query. The constructor starts the fetch at once, so creating an
     * instance is enough to run it. Each step compares its own query to the activity's current
     * query and stops silently when they differ, which is how a run for an outdated query is
     * abandoned without being cancelled.
     */
    private final class ProfileGroupsSearchTask {
        private final String query;

        /**
         * Result of the initial search, held until the last group has been hydrated so
         * finishHydration can show it.
         */
        private ProfileGroups hydratedGroups;

        private ProfileGroupsSearchTask(String query) {
            this.query = query;
            fetchSearchResults();
        }

        /**
         * Hydrates groups strictly in sequence: each completion starts the next index, and
         * finishHydration runs only after the last one. With 3 groups the chain is 0, 1, 2, then
         * finish. If index 1 fails, the error is shown and group 2 is never requested. Callers
         * must pass an index inside the list.
         */
        private void hydrateGroupAt(final List<ProfileGroups.Group> groups, final int index) {
            searchRepository.hydrateGroup(groups.get(index)).continueWith(new Continuation<ProfileGroups.Group, Void>() {
                @Override
                public Void then(Task<ProfileGroups.Group> task) throws Exception {
                    // Results for a query that has since changed are ignored
                    if (query.equals(SearchActivity.this.query)) {
                        // A failed group ends the whole chain rather than showing partial results.
                        if (task.isFaulted()) {
                            Exception e = task.getError();
                            Logger.error(TAG, "Hydration of profile groups failed at index " + index + " during search for " + "\"" + query + "\"", e);
                            // -1 stands for "no code known"; showError turns it into a null error
                            // field in the BI event.
                            int code = -1;
                            if (e instanceof DataFetchException) {
                                code = ((DataFetchException) e).getCode();
                            }
                            showError(code);
                            return null;
                        }

                        if (index + 1 < groups.size()) {
                            hydrateGroupAt(groups, index + 1);
                            return null;
                        }

                        finishHydration();
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        private void fetchSearchResults() {
            // Both continuations run on Task.UI_THREAD_EXECUTOR, so the query comparison sees the
            // activity's latest query, as set by updateQuery on the UI thread.
            searchRepository.search(query).continueWith(new Continuation<ProfileGroups, Void>() {
                @Override
                public Void then(Task<ProfileGroups> task) throws Exception {
                    if (query.equals(SearchActivity.this.query)) {
                        if (task.isFaulted()) {
                            Exception e = task.getError();
                            Logger.error(TAG, "Search for " + "\"" + query + "\"" + " failed", e);
                            int code = -1;
                            if (e instanceof DataFetchException) {
                                code = ((DataFetchException) e).getCode();
                            }
                            showError(code);
                            return null;
                        }

                        hydratedGroups = task.getResult();
                        List<ProfileGroups.Group> groups = hydratedGroups.getGroupsWithProfileIds();
                        // A null or empty list of groups with profile ids goes straight to the
                        // empty state without any hydration request.
                        if (groups == null || groups.isEmpty()) {
                            showEmptyState();
                            return null;
                        }

                        // Hydration begins at index 0; the list is non-empty here, so the index is
                        // valid.
                        hydrateGroupAt(groups, 0);
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        private void finishHydration() {
            showProfileGroups(hydratedGroups);
        }
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tvEmpty)
    TextView empty;

    @BindView(R.id.tvError)
    TextView error;

    @BindView(R.id.trendingSearchesRecyclerView)
    TrendingSearchesRecyclerView trendingSearchesRecyclerView;

    @Inject
    Analytics analytics;

    /**
     * Set in onCreateOptionsMenu; null until the menu has been built.
     */
    private SearchView searchView;
    /**
     * Set when a trending item is clicked. It is read when the next results are shown, to add
     * method=trending to the BI event, and cleared once that delayed event is sent.
     */
    private boolean fromTrendingSearch;

    @Inject
    SearchRepository searchRepository;

    private SearchResultsAdapter searchResultsAdapter;

    /**
     * Kept so it can be saved in instance state and need not be fetched again after recreation.
     */
    private TrendingSearches trendingSearches;
    /**
     * Results currently shown. It is null while a new query runs, which makes onRailClicked do
     * nothing.
     */
    private ProfileGroups profileGroups;
    /**
     * Posts the delayed BI event in showProfileGroups.
     */
    private Handler handler;
    /**
     * The current trimmed query, or the raw blank text. Async callbacks compare against it to drop
     * stale results.
     */
    private String query;

    /**
     * Loads trending searches and hands them to the trending list. The list is made visible only
     * if the query is still blank when the result arrives, so text typed during the fetch is not
     * covered up.
     */
    private void fetchTrendingSearches() {
        searchRepository.getTrendingSearches().onSuccess(new Continuation<TrendingSearches, Void>() {
            @Override
            public Void then(Task<TrendingSearches> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(TAG, "Error fetching trending searches", task.getError());
                } else {
                    trendingSearches = task.getResult();
                    trendingSearchesRecyclerView.setTrendingSearches(trendingSearches);
                    if (TextUtils.isEmpty(query) || TextUtils.getTrimmedLength(query) == 0) {
                        showTrendingSearches();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before anything below uses searchRepository or analytics.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_search);

        handler = new Handler();

        // Restores what onSaveInstanceState wrote. Saved results win over the empty flag, which
        // wins over the error flag. A restored error has no code, so -1 is passed. A query saved
        // with none of these is searched again.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            trendingSearches = savedInstanceState.getParcelable("TrendingSearches");
            if (savedInstanceState.containsKey("Query")) {
                query = savedInstanceState.getString("Query");
                if (savedInstanceState.containsKey("ProfileGroups")) {
                    profileGroups = savedInstanceState.getParcelable("ProfileGroups");
                    showProfileGroups(profileGroups);
                } else if (savedInstanceState.getBoolean("EmptyState", false)) {
                    showEmptyState();
                } else if (savedInstanceState.getBoolean("ErrorState", false)) {
                    showError(-1);
                } else {
                    new ProfileGroupsSearchTask(query);
                }
            }
        }

        // With no restored query, trending searches are shown from the saved copy or fetched. A
        // restored query is never blank, because onSaveInstanceState saves only non-blank text, so
        // it skips this block.
        if (TextUtils.isEmpty(query)) {
            if (trendingSearches == null) {
                fetchTrendingSearches();
            } else {
                showTrendingSearches();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is sent only when an Analytics instance exists. It carries the URIs of the
        // visible rails as a JSON array string.
        if (Analytics.getInstance() != null) {
            Analytics.trackPageView(new Uri.Builder().scheme("app").authority("search").toString(),
                    getVisibleItemsUris().toString(),
                    0L,
                    null);
        }
    }

    @Override
    protected String getPageName() {
        return "Search";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search, menu);

        MenuItem search = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getText(R.string.search_hint));
        MenuItemCompat.setOnActionExpandListener(search, this);
        // Opens the search field at once. Collapsing it later ends the activity through
        // onMenuItemActionCollapse.
        MenuItemCompat.expandActionView(search);

        if (!TextUtils.isEmpty(query)) {
            // Puts back the text of a recreated activity without submitting it.
            searchView.setQuery(query, false);
        }

        // The listener is attached after setQuery, so restoring the text does not reach
        // updateQuery and start a second search.
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search field counts as leaving search: the activity finishes and a
        // navigate event is logged with the query and the origin extra.
        finish();

        //Report Back Button
        String action = new Uri.Builder()
                .scheme("app")
                .authority("search")
                .path("backButton")
                .appendQueryParameter("query", query)
                .toString();

        analytics.trackEvent("navigate",
                action,
                getIntent().getStringExtra(EXTRA_ORIGIN));

        // Returning false refuses the collapse itself; the activity is already finishing.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each change of text reaches updateQuery, which skips the search when the trimmed text
        // equals the current query.
        updateQuery(query);

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        updateQuery(query);

        return false;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the query only when it has non-blank text. With it goes at most one of the
        // results, the empty flag or the error flag, in the same order of precedence that onCreate
        // reads them.
        if (trendingSearches != null) {
            outState.putParcelable("TrendingSearches", trendingSearches);
        }
        if (!TextUtils.isEmpty(query) && TextUtils.getTrimmedLength(query) >= 1) {
            outState.putString("Query", query);

            if (profileGroups != null) {
                outState.putParcelable("ProfileGroups", profileGroups);
            } else if (empty.getVisibility() == View.VISIBLE) {
                outState.putBoolean("EmptyState", true);
            } else if (error.getVisibility() == View.VISIBLE) {
                outState.putBoolean("ErrorState", true);
            }
        }
    }

    @Override
    public void onItemClick(TrendingSearchesItemView view) {
        // Submitting through the SearchView sends the trending query down the same listener path
        // as typed text. The flag is set after setQuery returns and is read later, when the
        // results are shown.
        searchView.setQuery(view.getItem().getQuery(), true);
        fromTrendingSearch = true;
    }

    @Override
    public void onRailClicked(ProfileGroupsRailView view) {
        // Ignored while a new query runs, since profileGroups is cleared then. Groups that are the
        // same object as the celebrities or people group open CelebrityProfileGroupActivity, and
        // any other group opens ProfileGroupActivity. Both receive the group, its title with
        // count, and the query.
        if (profileGroups != null) {
            ProfileGroups.Group group = view.getGroup();
            String title = group.getTitleWithCount(getResources());
            startActivity(group == profileGroups.getCelebrities() || group == profileGroups.getPeople() ?
                    CelebrityProfileGroupActivity.createIntent(this, group, title, query) :
                    ProfileGroupActivity.createIntent(this, group, title, query));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        RecyclerViewUtils.applyPadding(recyclerView, themeHelper, R.dimen.root_padding);

        // The show methods that use searchResultsAdapter depend on this having run.
        searchResultsAdapter = new SearchResultsAdapter(getLayoutInflater());
        recyclerView.setAdapter(searchResultsAdapter);

        // Trending item clicks come back to onItemClick.
        trendingSearchesRecyclerView.setOnTrendingSearchesItemViewClickListener(this);
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    @OnTouch(R.id.vOverlay)
    boolean onOverlayTouch() {
        // Returning false leaves the touch unconsumed, so it can still reach other handlers after
        // the keyboard is hidden.
        KeyboardUtils.hideKeyboard(this);
        return false;
    }

    /**
     * Blank text (null, empty or only whitespace) is stored as it is and brings back trending
     * searches. That also makes the stale check of any running task fail. Other text is trimmed
     * first, so "cats " and "cats" count as the same query and do not search twice. A new query
     * clears profileGroups before starting a fresh task.
     */
    private void updateQuery(String query) {
        if (TextUtils.isEmpty(query) || TextUtils.getTrimmedLength(query) == 0) {
            this.query = query;
            showTrendingSearches();
        } else {
            query = query.trim();
            if (!query.equals(this.query)) {
                profileGroups = null;
                this.query = query;
                new ProfileGroupsSearchTask(this.query);
            }
        }
    }

    /**
     * Shows the results, or the empty state when the adapter has no rows. When there are rows, a
     * BI search event listing the rail URIs visible at that moment is sent 500 ms later. The query
     * and the trending flag are copied before posting, so the event describes this result even if
     * the user keeps typing. Only the first URI gets the method=trending parameter.
     */
    private void showProfileGroups(@Nullable ProfileGroups profileGroups) {
        error.setVisibility(View.GONE);
        trendingSearchesRecyclerView.setVisibility(View.GONE);
        this.profileGroups = profileGroups;
        searchResultsAdapter.setProfileGroups(profileGroups);
        searchResultsAdapter.setQuery(query);
        if (searchResultsAdapter.getItemCount() == 0) {
            showEmptyState();
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            final String capturedQuery = query;
            final boolean capturedfromTrendingSearch = fromTrendingSearch;
            // Scrolls back to the first rail so new results start at the top.
            recyclerView.smoothScrollToPosition(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Uri.Builder oncueUriBuilder = new Uri.Builder()
                            .scheme("app")
                            .authority("search")
                            .appendQueryParameter("query", capturedQuery);
                    Uri.Builder bouncerUri = new Uri.Builder()
                            .scheme("app")
                            .authority("search")
                            .appendQueryParameter("query", capturedQuery);
                    if(capturedfromTrendingSearch)
                        oncueUriBuilder.appendQueryParameter("method", "trending");

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "search",
                            EventFactory.createEvent(oncueUriBuilder.toString(),
                                    bouncerUri.toString(),
                                    getVisibleItemsUris().toString(),
                                    0L,
                                    null));

                    // Cleared only inside the delayed runnable, after the event has used the
                    // copied value.
                    fromTrendingSearch = false;
                }
            }, 500);
        }
    }

    /**
     * The empty-state BI event uses the query URI for both URIs, an empty JSON array for visible
     * items and no error code.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        trendingSearchesRecyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);

        //empty state
        String uri = new Uri.Builder()
                .scheme("app")
                .authority("search")
                .appendQueryParameter("query", query)
                .toString();
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1",
                "search",
                EventFactory.createEvent(uri,
                        uri,
                        (new JsonArray()).toString(),
                        0L,
                        null));
    }

    /**
     * Works like the empty state but passes the error code as text. -1, used for unknown causes
     * and restored errors, becomes null, while a DataFetchException code of 404 is sent as "404".
     */
    private void showError(int errorCode) {
        recyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        trendingSearchesRecyclerView.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);

        // error state
        String uri = new Uri.Builder()
                .scheme("app")
                .authority("search")
                .appendQueryParameter("query", query)
                .toString();

        String errorCode_string = errorCode == -1?null:String.valueOf(errorCode);
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1",
                "search",
                EventFactory.createEvent(uri,
                        uri,
                        (new JsonArray()).toString(),
                        0L,
                        errorCode_string));
    }

    /**
     * The trending list may still be empty here; fetchTrendingSearches fills it when its result
     * arrives.
     */
    private void showTrendingSearches() {
        recyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        trendingSearchesRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the visible-item URI of each attached rail in child order, skipping rows that are
     * not rails and rails with an empty URI. It returns an empty array when the layout manager is
     * missing or is not a LinearLayoutManager, or when no position is visible.
     */
    protected JsonArray getVisibleItemsUris() {
        JsonArray oncueIds = new JsonArray();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < childCount; i++) {
                    View child = layoutManager.getChildAt(i);
                    if (child instanceof ProfileGroupsRailView) {
                        String id = ((ProfileGroupsRailView) child).getVisibleItemsUri();
                        if (!TextUtils.isEmpty(id)) {
                            oncueIds.add(id);
                        }
                    }
                }
            }
        }
        return oncueIds;
    }

}
