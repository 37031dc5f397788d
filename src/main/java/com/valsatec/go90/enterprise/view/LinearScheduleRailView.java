/*
 * Horizontal rail that shows one group of linear-schedule videos, loads further pages as the user
 * scrolls and sends analytics events. onFinishInflate injects dependencies, binds views and
 * creates the adapter and the InfiniteScrollHelper. setSeries, setRow and setContent must come
 * after it, since they feed the adapter and the series id used by paging and analytics. When the
 * paginator calls onLoadMore, the repository fetches the next page for the group's type and token,
 * and the result is appended on the UI thread. Idle scrolls report the visible item ids, and a tap
 * on the title notifies the listener and reports a navigation event.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.JsonArray;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.RailAdapter;
import com.valsatec.go90.enterprise.data.LinearScheduleRepository;
import com.valsatec.go90.enterprise.listener.LinearScheduleListener;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

public class LinearScheduleRailView extends LinearLayout implements ContentView<LinearSchedule.AssetGroup>, InfiniteScrollHelper.PaginationListener {
    private static final String TAG = LinearScheduleRailView.class.getSimpleName();
    /**
     * Created in onFinishInflate and null before then, which setContent checks.
     */
    private RailAdapter adapter;
    /**
     * Built with this view as its PaginationListener, so it calls back into isLoading and
     * onLoadMore; setHasMore tells it whether another page exists.
     */
    private InfiniteScrollHelper paginator;

    private Series series;
    /**
     * Row index of this rail on its page, passed to the adapter and written into analytics URIs.
     */
    private int row;
    @BindView(R.id.tvRailTitle) TextView railTitle;
    @BindView(R.id.rvRail) RecyclerView rail;

    @Inject LinearScheduleRepository scheduleRepository;
    @Inject AnalyticsConfig analyticsConfig;
    @Inject ThemeHelper themeHelper;
    private LinearScheduleListener listener;

    /**
     * Group currently shown; paging merges new pages into it, and its identity is how stale
     * responses are recognised.
     */
    private LinearSchedule.AssetGroup assetGroup;
    /**
     * Whole schedule, used only to pass to the listener when the title is tapped.
     */
    private LinearSchedule schedule;

    public LinearScheduleRailView(Context context) {
        super(context);
    }

    public LinearScheduleRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearScheduleRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);

            ContextUtils.setUpRecyclerView(rail);

            paginator = new InfiniteScrollHelper(rail, this);
            rail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Reports only once scrolling settles, so a scroll gesture yields one event
                    // rather than many.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        final JsonArray assetObject = new JsonArray();
                        final String uri = getVisibleItemsUri();
                        // Nothing is sent when no SeasonRailItemView is attached.
                        if (!TextUtils.isEmpty(uri)) {
                            final Uri.Builder contextBuilder = new Uri.Builder().scheme("app").authority("player")
                                    .appendQueryParameter("id", series.getId())
                                    .appendQueryParameter("row", String.valueOf(row));

                            final Uri.Builder actionBuilder = new Uri.Builder().scheme("app").authority("player");
                            // The action URI carries the analytics parameters configured for this
                            // UI event schema.
                            EventFactory.appendParameters(actionBuilder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));

                            assetObject.add(uri);
                            // The asset array holds one string, the visible-items URI.
                            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "railscroll", EventFactory.createEvent(contextBuilder.toString(), actionBuilder.toString(), assetObject.toString(), 0, null));
                        }
                    }
                }
            });
            RecyclerViewUtils.applyRailSpacing(rail, themeHelper, themeHelper.getRailStyle(getContext()), R.dimen.rail_item_spacing, R.dimen.rail_edge_padding);

            adapter = new RailAdapter(LayoutInflater.from(getContext()));
            rail.setAdapter(adapter);
        }
    }

    @Override
    public void setContent(final LinearSchedule.AssetGroup assetGroup) {
        // The adapter is created during inflation, so calling setContent before onFinishInflate
        // fails here.
        if (adapter == null) {
            throw new RuntimeException("setFocusListener() must be called first before setContent()");
        }
        this.assetGroup = assetGroup;

        final ArrayList<AbsVideo> videos = assetGroup.getVideos();
        railTitle.setText(assetGroup.getTitle());

        adapter.setItems(videos);
        // The title is read back from the TextView so the adapter gets the text as displayed.
        adapter.setRailTitle(railTitle.getText().toString());
        // A pagination token on the group means another page can be requested.
        paginator.setHasMore(assetGroup.hasPaginationToken());
    }

    public void setSeries(final Series series) {
        this.series = series;
    }

    @Override
    public boolean isLoading() {
        // True from the start of onLoadMore until its response is handled, which marks a page
        // request as pending.
        return adapter.isLoadingMore();
    }

    @Override
    public void onLoadMore() {
        // Snapshot of the group being paged, compared by identity when the response arrives.
        final LinearSchedule.AssetGroup pagedGroup = assetGroup;
        adapter.setLoadingMore(true);

        // Requests the next page for this series and group type, starting from the group's current
        // token.
        scheduleRepository.getLinearSchedule(series.getId(), assetGroup.getLinearType(), assetGroup.getPaginationToken())
                .continueWith(new Continuation<LinearSchedule, Void>() {
                    @Override
                    public Void then(final Task<LinearSchedule> task) throws Exception {
                        // Ignore the page if another group was set meanwhile
                        if (pagedGroup != assetGroup) {
                            adapter.setLoadingMore(false);
                            return null;
                        }
                        // A failed request is only logged, and setHasMore keeps its last value.
                        if (task.isFaulted()) {
                            Logger.error(TAG, "Error paginating linear assets", task.getError());
                        } else {
                            final LinearSchedule schedule = task.getResult();

                            LinearSchedule.AssetGroup asset = null;

                            if (schedule != null) {
                                // The fresh schedule holds all three groups; only the one matching
                                // this rail's type is used, and an unknown type leaves asset null,
                                // which ends pagination.
                                switch (assetGroup.getLinearType()) {
                                    case "onToday":
                                        asset = schedule.getOnToday();
                                        break;
                                    case "catchup":
                                        asset = schedule.getCatchup();
                                        break;
                                    case "upcoming":
                                        asset = schedule.getUpcoming();
                                        break;
                                }

                                if (asset != null) {
                                    // The page is appended to the adapter and merged into
                                    // assetGroup; the next onLoadMore reads its token from
                                    // assetGroup after this merge.
                                    adapter.addItems(asset.getVideos());
                                    assetGroup.merge(asset);
                                    // Pagination goes on only if the new page carries its own
                                    // token.
                                    paginator.setHasMore(asset.hasPaginationToken());
                                } else {
                                    paginator.setHasMore(false);
                                }
                            } else {
                                paginator.setHasMore(false);
                            }
                        }

                        // Clears the loading flag on both the success and the failure path.
                        adapter.setLoadingMore(false);

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.tvRailTitle)
    public void linearScheduleSelected() {
        // Without a listener the tap does nothing, and no analytics event is sent either.
        if (listener != null) {
            listener.onLinearScheduleSelected(schedule, assetGroup.getLinearType());

            final ArrayList<AbsVideo> videos = assetGroup.getVideos();
            // The event uses the first video's follow profile id; an empty group skips the event,
            // but the listener has already been called.
            if (videos != null && !videos.isEmpty()) {
                final String contextUri = buildSeriesUri(videos.get(0).getFollowProfileId(), row);
                final String actionUri = buildViewAllUri(videos.get(0).getFollowProfileId());
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(contextUri, actionUri, null, 0, null));
            }
        }
    }

    private String buildSeriesUri(final String id, final int row) {
        return new Uri.Builder().scheme("app").authority("series").path(railTitle.getText().toString()).appendPath(id)
                .appendQueryParameter("row", String.valueOf(row)).toString();
    }

    private String buildViewAllUri(final String id) {
        return new Uri.Builder().scheme("app").authority("viewAll").appendQueryParameter("id", id).toString();
    }

    public void setLinearSchedule(final LinearSchedule schedule) {
        this.schedule = schedule;
    }

    public void setRow(final int row) {
        this.row = row;
        // This also needs the adapter, so it must be called after inflation.
        adapter.setRow(row);
    }

    public void setLinearScheduleListener(final LinearScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the URI-encoded ids of attached SeasonRailItemView children with ";", so ids "a b" and
     * "c" give "a%20b;c". The children are the views the layout manager has attached, which can
     * include partly visible ones; other view types are skipped.
     */
    public String getAssetsFieldForVisibleItems() {
        String assets = "";
        final RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            final int visibleItemCount = layoutManager.getChildCount();

            // NO_POSITION means no items are laid out, so the result stays empty.
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < visibleItemCount; i++) {
                    final View view = layoutManager.getChildAt(i);
                    if (view instanceof SeasonRailItemView) {
                        final SeasonRailItemView child = (SeasonRailItemView) view;
                        if (i == visibleItemCount - 1) {
                            assets += Uri.encode(child.getVideo().getId());
                        } else {
                            assets += Uri.encode(child.getVideo().getId()) + ";";
                        }
                    }
                }
            }
        }

        return assets;
    }

    public String getVisibleItemsUri() {
        String uri = "";

        final String assets = getAssetsFieldForVisibleItems();
        if (!TextUtils.isEmpty(assets)) {
            uri += new Uri.Builder().scheme("rail").authority(railTitle.getText().toString())
                    .appendQueryParameter("railName", railTitle.getText().toString()).toString();
            // Assets are appended by hand because the ids are already encoded and the ";"
            // separators must stay literal.
            uri += "&assets=" + assets;
        }

        return uri;
    }
}
