/*
 * Shows a list of videos given at construction, each in the item_rail layout.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;

import java.util.List;

/**
 * A fixed list of videos, one rail tile (RailItemView) each.
 */
public class VideoListAdapter extends ItemListAdapter<AbsVideo> {

    public VideoListAdapter(LayoutInflater inflater, List<AbsVideo> videos) {
        super(inflater);
        // Items go in from the constructor, so the list is ready before the adapter is attached.
        setItems(videos);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_rail;
    }
}
