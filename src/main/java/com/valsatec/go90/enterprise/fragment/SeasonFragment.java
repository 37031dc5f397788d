/*
 * Shows one season's episodes, starting from the Season passed in and paging through the season
 * service. The held season supplies the token for each request. Merging a page into it advances
 * that token, so hasNextPage and loadNextPage read the latest page's state.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.View;

import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Season;

import java.util.List;

import javax.inject.Inject;

/**
 * All episodes of one season of a series, one row each, paged in as the list is scrolled. Opened
 * from the title of a season rail; a tap on a row plays that episode.
 */
public class SeasonFragment extends PagedVideosFragment<Season> {

    @Inject
    SeasonService seasonService;

    /**
     * Holds the first page and every page merged after it.
     */
    private Season season;
    private String seriesId;
    private String railTitle;

    public SeasonFragment() {
        super(EpisodeRowsAdapter.TITLE_PLAIN);
    }

    /**
     * tag is the title of the rail the season was chosen from, e.g. "Season 2"; it becomes the
     * page title.
     */
    public static SeasonFragment newInstance(Season season, String seriesId, String tag) {
        Bundle args = new Bundle(3);
        args.putParcelable("Season", season);
        args.putString("SeriesId", seriesId);
        args.putString("Tag", tag);

        SeasonFragment fragment = new SeasonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        // A season kept from an earlier view already holds the pages loaded since.
        if (season == null) {
            season = args.getParcelable("Season");
        }
        seriesId = args.getString("SeriesId");
        railTitle = args.getString("Tag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the videos already in the season passed in; only the later pages are fetched.
        showVideos(season.getVideos());
    }

    @Override
    public String getTitle() {
        return railTitle != null ? railTitle : "";
    }

    @Override
    protected boolean hasNextPage() {
        // Paging ends once the merged season carries no token.
        return season.hasPaginationToken();
    }

    @Override
    protected Task<Season> loadNextPage() {
        // Asks for the page that follows the last merged one of this season number.
        return seasonService.getSeasonPage(seriesId, season.getSeasonNumber(), season.getPaginationToken());
    }

    @Override
    protected List<AbsVideo> getVideos(Season page) {
        // A null page counts as empty and ends paging.
        return page != null ? page.getVideos() : null;
    }

    @Override
    protected void mergePage(Season page) {
        // Keeps the held season current, including the token that hasNextPage reads next.
        season.merge(page);
    }
}
