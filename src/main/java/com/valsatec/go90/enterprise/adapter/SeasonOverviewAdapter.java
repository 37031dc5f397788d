/*
 * Binds a season's episodes to SeasonOverviewItemView tiles, passing each the rail row with its
 * own index, the series rail title as group name and the rail title for bindVideo. Title changes
 * redraw the list at once, while a row change only shows on the next bind.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.view.SeasonOverviewItemView;

/**
 * Episodes of a season overview rail, one tile each. The tiles learn their row and index and use
 * the series rail title as their group in analytics; an episode whose only title is the rail
 * title shows no title. A progress tile follows the episodes while a page loads.
 */
public class SeasonOverviewAdapter extends ItemListAdapter<AbsVideo> {
    /**
     * Set without notifyDataSetChanged, so tiles already bound keep their old row until they are
     * bound again.
     */
    private int row;
    private String title;
    private String seriesRailTitle;

    public SeasonOverviewAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * The rail's title as shown above the tiles.
     */
    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    public void setSeriesRailTitle(String seriesRailTitle) {
        this.seriesRailTitle = seriesRailTitle;
        notifyDataSetChanged();
    }

    /**
     * True while there are no episodes, whether or not a page is loading.
     */
    public boolean isEmpty() {
        return getContentCount() == 0;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_season_overview;
    }

    @Override
    protected void bindItem(View view, AbsVideo item, int position) {
        SeasonOverviewItemView itemView = (SeasonOverviewItemView) view;
        // The tile gets the rail's row and its own adapter position; in the rail at row 2, the
        // third episode gets (2, 2).
        itemView.setPosition(row, position);
        itemView.setGroupName(seriesRailTitle);
        itemView.bindVideo(item, title);
    }
}
