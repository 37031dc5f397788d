/*
 * Lists location overrides as rows of one layout. The click listener is attached to each row view
 * when it is created, and the base adapter binds each item with setContent.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.LocationOverride;
import com.valsatec.go90.enterprise.view.LocationOverrideItemView;

/**
 * Location overrides of the advanced settings, one row each; a tap goes to the click
 * listener.
 */
public class LocationOverrideAdapter extends ItemListAdapter<LocationOverride> {
    private final LocationOverrideItemView.LocationOverrideClickListener clickListener;

    public LocationOverrideAdapter(LayoutInflater inflater, LocationOverrideItemView.LocationOverrideClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_location_override;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Attaching here rather than in bindItem sets the listener once per view, and recycled
        // views keep it for whatever override they show next.
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((LocationOverrideItemView) holder.itemView).setOnLocationOverrideClickListener(clickListener);
        return holder;
    }
}
