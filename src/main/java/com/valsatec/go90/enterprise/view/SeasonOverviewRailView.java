/*
 * Shows one season's videos as a horizontal rail with a title, and reports rail scrolls and title
 * clicks as analytics events. onFinishInflate must run before setContent, because it creates the
 * scroll paginator that setContent uses without a null check. setRow and setTitleMode should be
 * called before setContent, since only setContent copies them into the adapter and the title. The
 * seasonOverview field marks the current content: reloadOverview and onLoadMore capture it before
 * their async calls and drop results whose overview has since been replaced. The
 * InfiniteScrollHelper reaches back into this view through isLoading and onLoadMore to decide when
 * to fetch the next page.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.FavoritesActivity;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.SeasonOverviewAdapter;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.listener.SeasonSelectionListener;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Horizontal rail of one season's episodes. Shows a progress bar until the first page of videos
 * arrives, pages in more through the InfiniteScrollHelper, and logs an analytics event when a scroll settles.
 */
public class SeasonOverviewRailView extends LinearLayout implements ContentView<SeasonOverview>, InfiniteScrollHelper.PaginationListener {
    /**
     * Tag for the Logger call made when a page request fails in onLoadMore.
     */
    private static final String TAG = SeasonOverviewRailView.class.getSimpleName();

    /**
     * Only USE_PROFILE_TITLE selects the parent's title; any other value, including an unset null
     * mode, falls back to the extra series content rail title.
     */
    public enum TitleMode {USE_PROFILE_TITLE, USE_SERIES_CONTENT}

    @Inject ProfileRepository dataManager;
    @Inject SeasonService seasonLoader;
    @Inject ThemeHelper themeManager;
    @Inject AnalyticsConfig analyticsConfig;

    @BindView(R.id.tvTitle) TextView title;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Shared by setContent, onLoadMore and reloadOverview; every async callback writes to it on
     * the UI thread.
     */
    private SeasonOverviewAdapter adapter;

    private InfiniteScrollHelper scrollPaginator;

    /**
     * The content currently shown; async callbacks compare their captured overview to this by
     * reference to detect replacement.
     */
    private SeasonOverview seasonOverview;
    private SeasonSelectionListener seasonListener;

    private TitleMode titleMode;
    /**
     * Row index sent in analytics URIs and handed to the adapter; it stays 0 until setRow is
     * called.
     */
    private int row;

    public void setRow(int row) {
        this.row = row;
    }

    public SeasonOverviewRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonOverviewRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeasonOverviewRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Injection and binding are skipped in edit mode, so in a layout preview every injected and
     * bound field stays null.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);

            ContextUtils.setUpRecyclerView(recyclerView);


            adapter = new SeasonOverviewAdapter(LayoutInflater.from(getContext()));
            recyclerView.setAdapter(adapter);
            // Registers this view as the pagination listener, so the helper calls isLoading and
            // onLoadMore.
            scrollPaginator = new InfiniteScrollHelper(recyclerView, SeasonOverviewRailView.this);



            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // Reacting only to the idle state logs one event when a scroll
                            // settles, rather than one for every intermediate scroll state.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                String source = ContextUtils.getPageName(ContextUtils.getActivity(getContext()));

                                // Stays empty unless the host is a FavoritesActivity; when empty,
                                // the railListId parameter is left out of both URIs.
                                String railListId = "";

                                if (ContextUtils.getActivity(getContext()) instanceof FavoritesActivity) {
                                    final FavoritesActivity activity = (FavoritesActivity) ContextUtils.getActivity(getContext());
                                    source = "favorites";
                                    railListId = activity.getRailListId();
                                }

                                Uri.Builder builderFrom = new Uri.Builder()
                                        .scheme("app")
                                        .authority(source)
                                        .appendQueryParameter("id", seasonOverview.getSeriesId())
                                        .appendQueryParameter("row", String.valueOf(row));

                                if (!TextUtils.isEmpty(railListId)) {
                                    builderFrom.appendQueryParameter("railListId", railListId);
                                }

                                // Uses the same page as the source URI but carries no id or row.
                                Uri.Builder builderTo = new Uri.Builder()
                                        .scheme("app")
                                        .authority(source);
                                if (!TextUtils.isEmpty(railListId)) {
                                    builderTo.appendQueryParameter("railListId", railListId);
                                }


                                // Holds at most one string, the visible-items URI, so it
                                // serialises to "[]" when no tiles are attached.
                                JsonArray railDetails = new JsonArray();
                                if (!TextUtils.isEmpty(getVisibleItemsUri())) {
                                    railDetails.add(getVisibleItemsUri());
                                }
                                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "railscroll", EventFactory.createEvent(builderFrom.toString(), builderTo.toString(), railDetails.toString(), 0L, null));

                            }
                        }
                    });


            RecyclerViewUtils.applyRailSpacing(recyclerView, themeManager, themeManager.getRailStyle(getContext()), R.dimen.rail_item_spacing, R.dimen.rail_edge_padding);

        }
    }

    /**
     * Stores the overview first, so any callback still pending from an earlier reload or page
     * request sees a different object and discards its result.
     */
    @Override public void setContent(SeasonOverview content) {
        seasonOverview = content;

        if (adapter == null) {
            adapter = new SeasonOverviewAdapter(LayoutInflater.from(getContext()));
            recyclerView.setAdapter(adapter);
        }

        adapter.setRow(row);

        Season season = content.getContent();
        adapter.setItems(season.getVideos());
        // Pagination is enabled only while the season carries a pagination token.
        scrollPaginator.setHasMore(season.hasPaginationToken());

        if (titleMode == TitleMode.USE_PROFILE_TITLE) {
            title.setText(content.getParent().getTitle());
        } else {
            title.setText(content.getExtraSeriesContentRailTitle());
        }

        // Reads the title back from the TextView, so the adapter gets whichever text the title
        // mode just chose.
        adapter.setTitle(title.getText().toString());
        adapter.setSeriesRailTitle(title.getText().toString());

        // With no videos, the progress bar stays visible until reloadOverview finishes. Because
        // isLoading reports true while the bar is visible, pagination is held off until then.
        if (adapter.isEmpty()) {
            progressBar.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);

            reloadOverview();
        } else {
            progressBar.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * With a listener, the click is delegated and a navigate event is logged. Without one,
     * SeriesActivity starts directly and this method logs no event.
     */
    @OnClick(R.id.tvTitle) void onRailTitleClick() {
        if (seasonListener != null) {
            seasonListener.onSeasonSelected(seasonOverview.getContent(), title.getText().toString());

            String uri = buildSeriesUri(seasonOverview.getSeriesId(), row);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(uri, buildViewAllUri(seasonOverview.getSeriesId()), null, 0L, null));
        } else {
            Context context = getContext();
            String source = ContextUtils.getPageName(context);

            context.startActivity(SeriesActivity.createSeriesIntentForId(context, seasonOverview.getSeriesId(), ContextUtils.parseReferralUri(source), source, EventFactory.NAVIGATION_CLICK));
        }
    }

    /**
     * The current rail title becomes the URI path, and Uri.Builder percent-encodes it; the series
     * id and row go in as query parameters.
     */
    private String buildSeriesUri(String id, int row) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
               .authority("series")
               .path(title.getText().toString())
               .appendQueryParameter("id", id)
               .appendQueryParameter("row", String.valueOf(row));
        return builder.toString();
    }

    private String buildViewAllUri(String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
                .authority("viewAll")
                .appendQueryParameter("id", id);

        // Appends the extra parameters that the analytics config holds for this event schema.
        EventFactory.appendParameters(builder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        return builder.toString();
    }

    /**
     * True while a page request is running or while the initial load's progress bar is showing;
     * this keeps the helper from starting overlapping loads.
     */
    @Override public boolean isLoading() {
        return adapter.isLoadingMore() || progressBar.getVisibility() == VISIBLE;
    }

    /**
     * Captures the overview so the callback can tell whether the content was replaced before the
     * page arrived.
     */
    @Override public void onLoadMore() {
        final SeasonOverview overview = seasonOverview;
        final Season season = seasonOverview.getContent();
        // Re-syncs the adapter with the season's current video list before any new page is
        // appended.
        adapter.setItems(season.getVideos());

        // Without a token, paging stops without a request.
        if (!season.hasPaginationToken()) {
            scrollPaginator.setHasMore(false);
        } else {
            adapter.setLoadingMore(true);

            seasonLoader.getSeasonPage(seasonOverview.getSeriesId(), 0, season.getPaginationToken())
                    .continueWith(new Continuation<Season, Void>() {
                        @Override
                        public Void then(Task<Season> task) throws Exception {
                            // Ignore the page if another overview was set meanwhile
                            if (overview != seasonOverview) {
                                // The loading flag is cleared even when the page is dropped, so
                                // isLoading does not stay true for the new content.
                                adapter.setLoadingMore(false);
                                return null;
                            }
                            // On failure, only an error is logged and hasMore is left unchanged.
                            if (task.isFaulted()) {
                                Logger.error(TAG, "Error paginating season overview", task.getError());
                            } else {
                                Season result = task.getResult();
                                // Episodes are appended to the adapter and merged into the held
                                // season. The token check that follows reads the merged season, so
                                // paging ends once no token remains.
                                if (result.hasEpisodes()) {
                                    ArrayList<AbsVideo> videos = result.getVideos();
                                    adapter.addItems(videos);
                                    season.merge(result);

                                    if (!season.hasPaginationToken()) {
                                        scrollPaginator.setHasMore(false);
                                    }
                                } else {
                                    // An empty page ends paging, whatever token the response
                                    // carries.
                                    scrollPaginator.setHasMore(false);
                                }
                            }

                            progressBar.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                            adapter.setLoadingMore(false);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void setTitleMode(TitleMode titleMode) {
        this.titleMode = titleMode;
    }
    
    /**
     * The callback reads videos from the captured overview, not from the task's result, and it
     * runs whether or not the task failed. It applies them only if the overview is still current.
     */
    private void reloadOverview() {

        final SeasonOverview overview = seasonOverview;
        seasonLoader.loadOverview(overview)
                .continueWith(new Continuation<SeasonOverview, Void>() {
                    @Override
                    public Void then(
                            Task<SeasonOverview> task) throws Exception {
                        // Ignore the result if another overview was set meanwhile
                        if (overview == seasonOverview) {
                            adapter.setItems(overview.getContent().getVideos());
                            progressBar.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null listener makes title clicks open SeriesActivity instead.
     */
    public void setSeasonListener(SeasonSelectionListener listener) {
        this.seasonListener = listener;
    }

    /**
     * Joins the encoded video ids of the attached SeasonOverviewItemView children with ";". For
     * example, ids "a b" and "c" give "a%20b;c".
     */
    public String getAssetsFieldForVisibleItems() {
        String uri = "";
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // Despite the name, this holds the number of attached children, not an adapter
            // position; the loop indexes children from 0.
            int lastVisible = layoutManager.getChildCount();

            // NO_POSITION means nothing is laid out, so the result stays empty.
            if (firstVisible != RecyclerView.NO_POSITION) {
                for (int i = 0; i < lastVisible; i++) {
                    View itemView = layoutManager.getChildAt(i);
                    if (itemView instanceof SeasonOverviewItemView) {
                        SeasonOverviewItemView item = (SeasonOverviewItemView) itemView;
                        // The separator is left off only after the child at the final index.
                        if (i == lastVisible - 1) {
                            uri += (Uri.encode(item.getAbsVideo().getId()));
                        } else {
                            uri += (Uri.encode(item.getAbsVideo().getId()) + ";");
                        }
                    }
                }
            }
        }

        return uri;
    }

    public String getVisibleItemsUri() {
        String assetsUri = getAssetsFieldForVisibleItems();

        if (TextUtils.isEmpty(assetsUri)) {
            return "";
        }

        Uri.Builder builder = new Uri.Builder();

        // The asset ids are already encoded, so they are appended after building
        return builder.scheme("rail")
                .authority(seasonOverview.getSeriesId())
                .appendQueryParameter("railName", title.getText().toString())
                .toString() + "&assets=" + assetsUri;
    }
}
