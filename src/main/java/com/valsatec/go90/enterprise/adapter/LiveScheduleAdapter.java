/*
 * Shows a live schedule as a list of episode rows. setSchedule keeps only the profiles that are
 * videos, in schedule order, and each row is told its list position before its content is set.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.LiveSchedule;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.view.EpisodeListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a live schedule in schedule order, one episode row each, and a progress row while
 * the next page loads. Profiles that are not videos are left out.
 */
public class LiveScheduleAdapter extends ItemListAdapter<AbsVideo> {

    public LiveScheduleAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Shows the schedule's videos; a null schedule empties the list.
     */
    public void setSchedule(LiveSchedule schedule) {
        List<AbsVideo> videos = new ArrayList<>();
        // A schedule without a profile list gives an empty list rather than failing.
        if (schedule != null && schedule.getProfiles() != null) {
            for (Profile profile : schedule.getProfiles()) {
                if (profile instanceof AbsVideo) {
                    videos.add((AbsVideo) profile);
                }
            }
        }
        setItems(videos);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_episode_list;
    }

    @Override
    protected void bindItem(View view, AbsVideo item, int position) {
        ((EpisodeListItemView) view).setPosition(position);
        // The position is given first; then the base class hands the video to the row through
        // setContent.
        super.bindItem(view, item, position);
    }
}
