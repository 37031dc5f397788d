/*
 * Adapter for the episode rows of the paged video pages. The title mode chosen in the constructor
 * is applied to each episode row when its holder is made, and each bind gives the row its position
 * before the base adapter binds the video.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ItemListAdapter;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.view.EpisodeListItemView;

/**
 * The videos of a page of the series screen, one episode row each, and a progress row while the
 * next page loads. A tap on a row plays the video in place instead of opening another screen.
 */
class EpisodeRowsAdapter extends ItemListAdapter<AbsVideo> {
    /**
     * Episode-dot titles ("2. Pilot") with no subtitle.
     */
    static final int TITLE_PLAIN = 0;
    /**
     * Season and episode with the title ("S1E2 Pilot"), the episode title below.
     */
    static final int TITLE_SEASON_EPISODE = 1;
    /**
     * Season, episode and episode title, the show title below.
     */
    static final int TITLE_EPISODE = 2;

    /**
     * One of the TITLE_ constants. Any value other than TITLE_SEASON_EPISODE and TITLE_EPISODE
     * leaves the row as the view sets it up, as TITLE_PLAIN does.
     */
    private final int titleMode;

    EpisodeRowsAdapter(LayoutInflater inflater, int titleMode) {
        super(inflater);
        this.titleMode = titleMode;
    }

    /**
     * Row of the video with the id of video, or -1 when it is not listed or null.
     */
    int indexOf(AbsVideo video) {
        return video != null ? getItems().indexOf(video) : -1;
    }

    @Override
    protected int getItemLayout(int position) {
        // The layout id serves as the view type, and createItemViewHolder compares against it.
        return R.layout.item_episode_list;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        // Other view types of the base adapter are not episode rows and are left as they are.
        // Modes are set once per holder, because recycled holders keep them.
        if (viewType == R.layout.item_episode_list) {
            EpisodeListItemView itemView = (EpisodeListItemView) holder.itemView;
            itemView.disableClickNavigation();
            if (titleMode == TITLE_SEASON_EPISODE) {
                itemView.setShowSeasonEpisode();
            } else if (titleMode == TITLE_EPISODE) {
                itemView.setEpisodeTitleMode();
            }
        }
        return holder;
    }

    /**
     * Holders are recycled, so every bind gives the row its current position before the base
     * adapter binds the video.
     */
    @Override
    protected void bindItem(View view, AbsVideo item, int position) {
        ((EpisodeListItemView) view).setPosition(position);
        super.bindItem(view, item, position);
    }
}
