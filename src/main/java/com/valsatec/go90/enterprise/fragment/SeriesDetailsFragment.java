/*
 * Builds the rows of a series page from the data handed to setData. It rebuilds them when that
 * data changes: a new selected video on TV, or another season arriving. setData keeps the one
 * season the overview holds and fetches the rest through the season service, sorting each arrival
 * into the overview's order. SeriesRowsAdapter maps each row object to a rail layout by its type
 * and wires the rails back to this fragment. The fragment's listener methods pass taps on to the
 * series activity, and getShareUri reads the shown video's place from the loaded seasons.
 */
package com.valsatec.go90.enterprise.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.ItemListAdapter;
import com.valsatec.go90.enterprise.adapter.SeriesPageAdapter.SeriesButtonData;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.listener.FocusListener;
import com.valsatec.go90.enterprise.listener.LinearScheduleListener;
import com.valsatec.go90.enterprise.listener.SeasonSelectionListener;
import com.valsatec.go90.enterprise.listener.TalentListener;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.MoreLikeThis;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.CastRailView;
import com.valsatec.go90.enterprise.view.LinearScheduleRailView;
import com.valsatec.go90.enterprise.view.MoreLikeThisRailView;
import com.valsatec.go90.enterprise.view.SeasonRailView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The page of a series under its player: on TV the play and favorite buttons, then the rails of
 * a linear series' schedule or one rail per season, the cast and "more like this". A rail title
 * opens the whole season or schedule group on the same screen, a cast tile the celebrity and a
 * "more like this" tile that title or series.
 */
public class SeriesDetailsFragment extends PlaybackBrowseFragment
        implements SeasonSelectionListener, LinearScheduleListener, TalentListener, FocusListener {
    private static final String TAG = SeriesDetailsFragment.class.getSimpleName();

    @Inject
    SeasonService seasonService;

    private Series series;
    private SeasonOverview seasonOverview;
    private LinearSchedule linearSchedule;
    private CastCrew castCrew;
    private MoreLikeThis moreLikeThis;
    private AbsVideo primaryVideo;
    /**
     * Set by setData and replaced by onVideoSelected. While it is null, primaryVideo serves in its
     * place.
     */
    private AbsVideo selectedVideo;
    /**
     * The seasons with episodes, in the overview's order.
     */
    private final List<Season> seasons = new ArrayList<>();
    private SeriesRowsAdapter adapter;

    public static SeriesDetailsFragment newInstance() {
        return new SeriesDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SeriesRowsAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);
        // Rows are built here when setData came before the view. Otherwise showRows shows progress
        // until setData arrives.
        showRows();
    }

    /**
     * seasonOverview is null for a linear series and linearSchedule for any other; castCrew and
     * moreLikeThis may be null. primaryVideo is the series' lead video and selectedVideo the one
     * to show, which the play button on TV starts. The overview holds one season; the others are
     * loaded here and join in the overview's order.
     */
    public void setData(Series series, SeasonOverview seasonOverview, LinearSchedule linearSchedule, CastCrew castCrew,
                        MoreLikeThis moreLikeThis, AbsVideo primaryVideo, AbsVideo selectedVideo) {
        this.series = series;
        this.seasonOverview = seasonOverview;
        this.linearSchedule = linearSchedule;
        this.castCrew = castCrew;
        this.moreLikeThis = moreLikeThis;
        this.primaryVideo = primaryVideo;
        this.selectedVideo = selectedVideo;

        // Seasons of the previous data are dropped, and seasons without episodes never become
        // rails.
        seasons.clear();
        Season shownSeason = seasonOverview != null ? seasonOverview.getContent() : null;
        if (shownSeason != null && shownSeason.hasEpisodes()) {
            seasons.add(shownSeason);
        }
        // The page shows at once with the held season, before the other seasons answer.
        showRows();
        loadOtherSeasons(shownSeason);
    }

    /**
     * Shows the rows again, so rails pick up progress and state that changed meanwhile.
     */
    @Override
    public void refresh() {
        if (adapter != null) {
            // Rebinds the rows already held without building new ones.
            adapter.notifyDataSetChanged();
        }
    }

    public void resetScroll() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The shown video's place in the series, e.g. app://series?id=s1&index=2&seasonNum=1: index is
     * the video's place in its season rail (0 when not listed), and seasonNum is left out for
     * videos outside any numbered season.
     */
    public Uri getShareUri() {
        AbsVideo video = selectedVideo != null ? selectedVideo : primaryVideo;
        // Stays -1 when the video has no metadata or a season number below 1.
        int seasonNumber = -1;
        int index = 0;
        if (video != null) {
            if (video.getMetadata() != null && video.getMetadata().getSeasonNumber() > 0) {
                seasonNumber = video.getMetadata().getSeasonNumber();
            }
            // The first loaded season that lists the video gives the index, and a season still
            // loading is not searched. For example, a video with season number 2 that is third in
            // its rail gives index 2 and seasonNum 2.
            for (Season season : seasons) {
                List<AbsVideo> videos = season.getVideos();
                int position = videos != null ? videos.indexOf(video) : -1;
                if (position >= 0) {
                    index = position;
                    break;
                }
            }
        }
        // series must be set, because its id is read here without a check.
        return Uri.parse(buildSeriesUri("series", series.getId(), index, seasonNumber));
    }

    @Override
    public boolean hasSeasons() {
        return true;
    }

    @Override
    public String getTitle() {
        return series != null ? series.getTitle() : "";
    }

    /**
     * A video of this series that starts playing becomes the one the play button starts.
     */
    @Override
    public void onVideoSelected(AbsVideo video, View view, PlaybackController.PlaybackMode playbackMode) {
        // Compares the series id with the video's follow profile id, ignoring case, so videos of
        // other series leave the selection alone.
        if (video != null && series != null && series.getId().equalsIgnoreCase(video.getFollowProfileId())) {
            selectedVideo = video;
            // Only TV shows the button row, so only there do the rows need rebuilding.
            if (deviceHelper.isTv()) {
                showRows();
            }
        }
    }

    @Override
    public void onSeasonSelected(Season season, String railTitle) {
        SeriesActivity activity = getSeriesActivity();
        // Here and in the listener methods below, nothing happens when no series activity is at
        // hand.
        if (activity != null) {
            activity.showSeason(season, railTitle);
        }
    }

    /**
     * A rail that has not loaded its schedule passes none; the page's schedule serves then.
     */
    @Override
    public void onLinearScheduleSelected(LinearSchedule schedule, String linearType) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            activity.showLinearSchedule(schedule != null ? schedule : linearSchedule, linearType);
        }
    }

    @Override
    public void onCelebrityClick(Celebrity celebrity) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            activity.showCelebrity(celebrity);
        }
    }

    @Override
    public void focusTitle(Title title) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            activity.showTitleFragment(title.getId());
        }
    }

    @Override
    public void focusSeries(Series series) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            activity.showSeries(series.getId(), null, false);
        }
    }

    /**
     * Loads every season of the overview other than the one it holds. Results for an overview
     * that setData has replaced meanwhile are dropped.
     */
    private void loadOtherSeasons(Season shownSeason) {
        final SeasonOverview overview = seasonOverview;
        // A linear series has no overview, so it fetches nothing here.
        if (overview == null || overview.getSeasons() == null || series == null) {
            return;
        }
        for (SeasonOverview.SeasonNumber seasonNumber : overview.getSeasons()) {
            // The held season is skipped by its number, and with no held season every season of
            // the overview is fetched. For example, for seasons 1, 2 and 3 with season 2 held,
            // seasons 1 and 3 are requested.
            if (shownSeason != null && seasonNumber.get() == shownSeason.getSeasonNumber()) {
                continue;
            }
            // All requests are sent at once, so their answers may come back in any order.
            seasonService.getSeasonPage(series.getId(), seasonNumber.get(), null).continueWith(new Continuation<Season, Void>() {
                @Override
                public Void then(Task<Season> task) throws Exception {
                    if (overview != seasonOverview) {
                        return null;
                    }
                    if (task.isFaulted()) {
                        Logger.error(TAG, "Failed to load a season of " + overview.getSeriesId(), task.getError());
                    } else if (task.getResult() != null && task.getResult().hasEpisodes()) {
                        // Seasons with no episodes are left out here too.
                        seasons.add(task.getResult());
                        // Sorting after each add keeps the rails in the overview's order whatever
                        // order the answers came in. With an overview listing 1, 2 and 3 and
                        // season 2 held, season 3 arriving first gives rails 2, 3, and season 1
                        // then gives 1, 2, 3.
                        Season.sortSeasonsAccordingToSeasonOverview(seasons, overview);
                        showRows();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Does nothing until the view exists; before the data arrives it shows progress.
     */
    private void showRows() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (series == null) {
            // Without a series nothing can be shown, so progress stays until setData.
            setLoading(true);
            return;
        }
        List<Object> rows = new ArrayList<>();
        // The selected video takes precedence over the lead one, as in getShareUri.
        AbsVideo buttonVideo = selectedVideo != null ? selectedVideo : primaryVideo;
        if (deviceHelper.isTv() && buttonVideo != null) {
            rows.add(new SeriesButtonData(buttonVideo));
        }
        // Linear groups come in a fixed order: on today, then upcoming, then catchup, each only
        // when it has content.
        if (linearSchedule != null) {
            addGroup(rows, linearSchedule.getOnToday());
            addGroup(rows, linearSchedule.getUpcoming());
            addGroup(rows, linearSchedule.getCatchup());
        }
        // The seasons, the cast and more like this follow. Every call builds the full list again
        // from the fields.
        rows.addAll(seasons);
        if (castCrew != null && castCrew.hasContent()) {
            rows.add(castCrew);
        }
        if (moreLikeThis != null && moreLikeThis.hasContent()) {
            rows.add(moreLikeThis);
        }
        adapter.setItems(rows);
        setLoading(false);
        updateTitle(getTitle());
    }

    private static void addGroup(List<Object> rows, LinearSchedule.AssetGroup group) {
        if (group != null && group.hasContent()) {
            rows.add(group);
        }
    }

    /**
     * One row per rail of the page. Every rail learns its row number; the rails that open other
     * pages report to the fragment.
     */
    private class SeriesRowsAdapter extends ItemListAdapter<Object> {

        SeriesRowsAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        protected int getItemLayout(int position) {
            // The layout id doubles as the view type.
            Object row = getItem(position);
            if (row instanceof SeriesButtonData) {
                return R.layout.item_series_buttons;
            } else if (row instanceof LinearSchedule.AssetGroup) {
                return R.layout.item_series_linear_rail;
            } else if (row instanceof Season) {
                return R.layout.item_series_season_rail;
            } else if (row instanceof CastCrew) {
                return R.layout.item_series_cast_rail;
            } else {
                // Any other row falls through to the more like this layout, and showRows adds only
                // MoreLikeThis there.
                return R.layout.item_series_more_like_this_rail;
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
            View itemView = holder.itemView;
            // Listeners are set once, when the holder is made, because they stay the same for
            // every row the view shows later.
            if (itemView instanceof SeasonRailView) {
                ((SeasonRailView) itemView).setSeasonListener(SeriesDetailsFragment.this);
            } else if (itemView instanceof LinearScheduleRailView) {
                ((LinearScheduleRailView) itemView).setLinearScheduleListener(SeriesDetailsFragment.this);
            } else if (itemView instanceof CastRailView) {
                ((CastRailView) itemView).setCastListener(SeriesDetailsFragment.this);
            } else if (itemView instanceof MoreLikeThisRailView) {
                ((MoreLikeThisRailView) itemView).setMoreLikeThisListener(SeriesDetailsFragment.this);
            }
            return holder;
        }

        @Override
        protected void bindItem(View view, Object item, int position) {
            // The row number and the page's data are set on every bind, because views are reused,
            // and before super binds the row's own item.
            if (view instanceof SeasonRailView) {
                SeasonRailView rail = (SeasonRailView) view;
                // Each season rail gets the whole overview, not just its own season.
                rail.setSeasonOverview(seasonOverview);
                rail.setRow(position);
            } else if (view instanceof LinearScheduleRailView) {
                LinearScheduleRailView rail = (LinearScheduleRailView) view;
                rail.setSeries(series);
                rail.setLinearSchedule(linearSchedule);
                rail.setRow(position);
            } else if (view instanceof CastRailView) {
                ((CastRailView) view).setRow(position);
            } else if (view instanceof MoreLikeThisRailView) {
                ((MoreLikeThisRailView) view).setRow(position);
            }
            super.bindItem(view, item, position);
        }
    }
}
