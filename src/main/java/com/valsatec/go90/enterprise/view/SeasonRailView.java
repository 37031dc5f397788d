/*
 * Shows one season's videos as a horizontal rail under a clickable title, loads further pages of
 * episodes as the user scrolls, and reports rail scrolls and title taps as analytics events.
 * onFinishInflate injects the services, binds the views, builds the adapter and wires pagination
 * and scroll reporting, so setContent and setRow only work after inflation. setSeasonOverview
 * supplies the series id that page requests and scroll events read, and setRow supplies the row
 * index that the event URIs carry. InfiniteScrollHelper calls back into isLoading and onLoadMore,
 * which fetch the next page through SeasonService and merge it into the current Season.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.RailAdapter;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.listener.SeasonSelectionListener;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

import javax.inject.Inject;

public class SeasonRailView extends LinearLayout implements ContentView<Season>, InfiniteScrollHelper.PaginationListener {
    private static final String TAG = SeasonRailView.class.getSimpleName();
    /**
     * Created in onFinishInflate; setContent, setRow and the pagination callbacks all dereference
     * it.
     */
    private RailAdapter railAdapter;
    @BindView(R.id.rvRail) RecyclerView rail;
    @BindView(R.id.tvRailTitle) TextView railTitle;
    @Inject
    SeasonService seasonService;
    @Inject
    ThemeHelper theme;
    private Season season;
    /**
     * Drives onLoadMore; setContent and the page results switch it on or off through setHasMore.
     */
    private InfiniteScrollHelper paginationHelper;
    private SeasonSelectionListener seasonListener;
    /**
     * Supplies the series id for page requests and scroll events, so it must be set before the
     * user scrolls or paging starts.
     */
    private SeasonOverview overview;
    private int row; // horizontal row that this season belongs to (order of display)

    public SeasonRailView(Context context) {
        super(context);
    }

    public SeasonRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview no injection, binding or adapter setup happens.
        if (!isInEditMode()) {
            // Injection must come before applyRailSpacing below, which reads the injected theme.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            paginationHelper = new InfiniteScrollHelper(rail, this);
            rail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Reporting only when the scroll settles to idle sends one event per gesture
                    // instead of one per scrolled frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        com.google.gson.JsonArray selectionArguments = new com.google.gson.JsonArray();
                        // An empty visible-items URI means no SeasonRailItemView child is on
                        // screen, so no event is sent.
                        if (!TextUtils.isEmpty(getVisibleItemsUri())) {

                            Uri.Builder fromUriBuilder = new Uri.Builder()
                                    .scheme("app")
                                    .authority("player")
                                    .appendQueryParameter("id", overview.getSeriesId())
                                    .appendQueryParameter("row", String.valueOf(row));
                            Uri.Builder toUriBuilder = new Uri.Builder()
                                    .scheme("app")
                                    .authority("player");

                            // The rail URI with its semicolon-separated asset ids is the single
                            // selection argument of the event.
                            selectionArguments.add(getVisibleItemsUri());

                            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                                    "oncue.app.ui-UIEvent-2.0.1",
                                    "railscroll",
                                    EventFactory.createEvent(fromUriBuilder.toString(), toUriBuilder.toString(), selectionArguments.toString(), 0L, null)
                            );
                        }
                    }
                }
            });
            RecyclerViewUtils.applyRailSpacing(rail, theme, theme.getRailStyle(getContext()), R.dimen.rail_item_spacing, R.dimen.rail_edge_padding);
            railAdapter = new RailAdapter(LayoutInflater.from(getContext()));
            rail.setAdapter(railAdapter);
        }
    }

    @Override
    public void setContent(Season season) {
        // A null adapter means onFinishInflate has not set up the view yet.
        if (railAdapter == null) {
            throw new RuntimeException("setFocusListener() must be called first before setContent()");
        }
        this.season = season;
        railTitle.setText(season.getRailTitle(getResources()));
        railAdapter.setItems(season.getVideos());
        // The adapter receives the title as displayed, after getRailTitle has resolved it from
        // resources.
        railAdapter.setRailTitle(railTitle.getText().toString());
        // Paging is enabled only when the season still carries a pagination token.
        paginationHelper.setHasMore(season.hasPaginationToken());
    }

    @OnClick(R.id.tvRailTitle)
    @SuppressWarnings("unused")
    public void seasonSelected() {
        if (seasonListener != null) {
            seasonListener.onSeasonSelected(season, railTitle.getText().toString());

            ArrayList<AbsVideo> videos = season.getVideos();

            if (videos != null && !videos.isEmpty()) {
                // The rail name drops all whitespace and is lowercased, so a title "Season 2"
                // becomes "season2"; the series id comes from the first video's follow profile id.
                String toUri = buildSeriesUri(railTitle.getText().toString().replaceAll("\\s", "").toLowerCase(), videos.get(0).getFollowProfileId(), row);

                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                        "oncue.app.ui-UIEvent-2.0.1",
                        "navigate",
                        EventFactory.createEvent(toUri,
                                buildViewAllUri(videos.get(0).getFollowProfileId(), season.getSeasonNumber()),
                                null, 0L, null));
            }
        }
    }

    /**
     * Combines the rail name as path with the series id and row as query parameters under the
     * series authority.
     */
    private String buildSeriesUri(String railName, String seriesId, int row) {
        return new Uri.Builder()
                .scheme("app")
                .authority("series")
                .path(railName)
                .appendQueryParameter("id", seriesId)
                .appendQueryParameter("row", String.valueOf(row))
                .toString();
    }

    private String buildViewAllUri(String seriesId, int seasonNumber) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("app")
                .authority("viewAll")
                .appendQueryParameter("id", seriesId);
        // Season numbers of zero or below leave out seasonNum, so season 0 yields only the id
        // parameter.
        if (seasonNumber > 0) {
            builder.appendQueryParameter("seasonNum", String.valueOf(seasonNumber));
        }
        return builder.toString();
    }

    public void setSeasonOverview(SeasonOverview overview) {
        this.overview = overview;
    }

    /**
     * Requires onFinishInflate to have run, since the row is also forwarded to the adapter for its
     * items.
     */
    public void setRow(int row) {
        this.row = row;
        railAdapter.setRow(row);
    }

    public void setSeasonListener(SeasonSelectionListener seasonListener) {
        this.seasonListener = seasonListener;
    }

    // InfiniteScrollHelper.PaginationListener Methods

    @Override
    public boolean isLoading() {
        // Stays true from the request in onLoadMore until its callback clears the flag, which lets
        // the helper skip duplicate page requests.
        return railAdapter.isLoadingMore();
    }

    @Override
    public void onLoadMore() {
        // Snapshot used by the callback to tell whether setContent replaced the season while the
        // request was running.
        final Season pagedSeason = season;
        // Resets the adapter to the season's current video list before any new page is requested.
        railAdapter.setItems(season.getVideos());
        // Without a token there is no next page, so paging is switched off and no request is made.
        if (season.getPaginationToken() == null) {
            paginationHelper.setHasMore(false);
        } else {
            // Marked before the request so isLoading reports true while it is in flight.
            railAdapter.setLoadingMore(true);
            seasonService.getSeasonPage(overview.getSeriesId(), season.getSeasonNumber(), season.getPaginationToken()).continueWith(new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    // Passes the raw Task on to the typed handler below.
                    return handlePaginationResult(task);
                }

                public Void handlePaginationResult(Task<Season> task) throws Exception {
                    // Ignore the page if another season was set meanwhile
                    if (pagedSeason != season) {
                        // The loading flag is cleared even for a discarded page so later paging is
                        // not blocked.
                        railAdapter.setLoadingMore(false);
                        return null;
                    }
                    if (task.isFaulted()) {
                        // On failure only the error is logged; hasMore is left unchanged, so a
                        // later scroll can request the same page again.
                        Logger.error(TAG, "Error paginating season", task.getError());
                    } else {
                        Season pagination = task.getResult();
                        if (pagination.hasEpisodes()) {
                            ArrayList<AbsVideo> videos = pagination.getVideos();
                            railAdapter.addItems(videos);
                            // Merging brings in the next page's token for the following
                            // onLoadMore call; when none remains, paging stops.
                            season.merge(pagination);
                            if (!season.hasPaginationToken()) {
                                paginationHelper.setHasMore(false);
                            }
                        } else {
                            // A page with no episodes ends paging even if it carried a token.
                            paginationHelper.setHasMore(false);
                        }
                    }
                    // Cleared on every path that reaches here, whether the page was added, empty
                    // or failed.
                    railAdapter.setLoadingMore(false);
                    return null;
                }
            });
        }
    }

    /**
     * Joins the URI-encoded video ids of the SeasonRailItemView children currently laid out, with
     * a semicolon after each except the child at the last index; ids "a b" and "c" give "a%20b;c".
     * Returns an empty string for other layout managers or when nothing is visible.
     */
    public String getAssetsFieldForVisibleItems() {
        String ret = "";
        RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager ll = (LinearLayoutManager) layoutManager;
            int first = ll.findFirstVisibleItemPosition();
            int visibleCount = layoutManager.getChildCount();

            if (first == RecyclerView.NO_POSITION) {
                return ret;
            }

            // Iterates the laid-out children rather than adapter positions, so only views actually
            // attached are counted.
            for (int i = 0; i < visibleCount; i++) {
                View child = layoutManager.getChildAt(i);
                if (child instanceof SeasonRailItemView ) {
                    SeasonRailItemView itemView = (SeasonRailItemView) child;
                    if (i == visibleCount - 1) {
                        ret += Uri.encode(itemView.getVideo().getId());
                    } else {
                        ret += Uri.encode(itemView.getVideo().getId()) + ";";
                    }
                }
            }
        }
        return ret;
    }

    public String getVisibleItemsUri() {
        String assets = getAssetsFieldForVisibleItems();
        String uri = "";
        if (!TextUtils.isEmpty(assets)) {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("rail")
                    .authority(railTitle.getText().toString())
                    .appendQueryParameter("railName", railTitle.getText().toString());

            // The assets field is appended after the builder output so its semicolons stay as
            // separators and are not encoded a second time.
            uri = uriBuilder.toString() + "&assets=" + assets;
        }

        return uri;
    }
}
