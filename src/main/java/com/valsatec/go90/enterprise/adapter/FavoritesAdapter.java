/*
 * Shows a user's favorites as stacked rails. The item's class picks the row layout, and the class
 * of the created row view picks how it is bound. Only SeasonOverview and EpisodesList items are
 * accepted; any other item fails when its view type is asked for.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.EpisodesList;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.view.AssetsRailView;
import com.valsatec.go90.enterprise.view.SeasonOverviewRailView;

/**
 * The favorites screen's rails: a favorite series as its season overview rail, titled with the
 * series name, and a favorite title or celebrity as the rail of its assets. A progress row
 * follows the rails while the next page loads.
 */
public class FavoritesAdapter extends ItemListAdapter<Object> {
    public static final int TYPE_SEASON_OVERVIEW = R.layout.item_season_overview_rail;
    public static final int TYPE_ASSETS = R.layout.item_assets_rail;

    public FavoritesAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected int getItemLayout(int position) {
        Object item = getItem(position);
        // The layout id doubles as the view type, so the two kinds of rail never share recycled
        // views.
        if (item instanceof SeasonOverview) {
            return TYPE_SEASON_OVERVIEW;
        }
        if (item instanceof EpisodesList) {
            return TYPE_ASSETS;
        }
        throw new IllegalArgumentException("No favorites rail for " + item);
    }

    @Override
    protected void bindItem(View view, Object item, int position) {
        if (view instanceof SeasonOverviewRailView) {
            SeasonOverviewRailView railView = (SeasonOverviewRailView) view;
            // The rail gets its row index in the list and the profile title mode before its
            // content is handed over.
            railView.setRow(position);
            railView.setTitleMode(SeasonOverviewRailView.TitleMode.USE_PROFILE_TITLE);
            railView.setContent((SeasonOverview) item);
        } else {
            ((AssetsRailView) view).setContent((EpisodesList) item);
        }
    }
}
