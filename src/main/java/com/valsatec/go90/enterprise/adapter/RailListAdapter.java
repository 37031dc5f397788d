/*
 * Lays out a screen's list of collection rails. getItemLayout picks a rail layout per position,
 * and only position 0 can become a carousel or featured rail; bindItem sets up each rail by the
 * class of the created view. firstRailType is adapter state that decides row 0's type, so clear
 * resets it together with the rails.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.RailType;
import com.valsatec.go90.enterprise.view.AbstractCollectionRailView;
import com.valsatec.go90.enterprise.view.CarouselRailView;
import com.valsatec.go90.enterprise.view.TopCollectionRailView;

/**
 * The rails of a rail list, one row each. The first rail takes the list's first rail type: a
 * carousel or a featured (paged) rail; a favorites rail shows the user's favorite shows; every
 * other rail is a standard collection rail. Each rail learns its row, id and attribution id. A
 * progress row follows the rails while the next page loads.
 */
public class RailListAdapter extends ItemListAdapter<CollectionRail> {
    public static final int TYPE_CAROUSEL = R.layout.item_carousel_rail;
    public static final int TYPE_FEATURED = R.layout.item_top_collection_rail;
    public static final int TYPE_FAVORITES = R.layout.item_favorites_rail;
    public static final int TYPE_STANDARD = R.layout.item_collection_rail;

    /**
     * Null until set, which makes the first rail a standard or favorites rail like any other.
     */
    private RailType firstRailType;

    public RailListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Null, or STANDARD, shows the first rail like the others.
     */
    public void setFirstRailType(RailType firstRailType) {
        this.firstRailType = firstRailType;
        if (getContentCount() > 0) {
            // Marking row 0 changed makes the list ask for its view type again, so the row is
            // recreated with the layout of the new first rail type.
            notifyItemChanged(0);
        }
    }

    /**
     * Drops the rails and the first rail type.
     */
    @Override
    public void clear() {
        // Reset before the base clear, so the change it notifies already sees no first rail type.
        firstRailType = null;
        super.clear();
    }

    @Override
    protected int getItemLayout(int position) {
        if (position == 0 && firstRailType == RailType.CAROUSEL) {
            return TYPE_CAROUSEL;
        }
        if (position == 0 && firstRailType == RailType.FEATURED) {
            return TYPE_FEATURED;
        }
        // Any rail not placed by the first rail type, including row 0, becomes a favorites rail
        // when it says so.
        if (getItem(position).isFavoritesRail()) {
            return TYPE_FAVORITES;
        }
        return TYPE_STANDARD;
    }

    @Override
    protected void bindItem(View view, CollectionRail rail, int position) {
        if (view instanceof CarouselRailView) {
            // The carousel is the only rail not told its row.
            CarouselRailView railView = (CarouselRailView) view;
            railView.setId(rail.getId());
            railView.setAttributionId(rail.getAttrId());
            railView.setContent(rail);
        } else if (view instanceof TopCollectionRailView) {
            TopCollectionRailView railView = (TopCollectionRailView) view;
            railView.setRow(position);
            railView.setId(rail.getId());
            railView.setAttributionId(rail.getAttrId());
            railView.setContent(rail);
        } else {
            AbstractCollectionRailView railView = (AbstractCollectionRailView) view;
            railView.setRow(position);
            railView.setId(rail.getId());
            railView.setAttributionId(rail.getAttrId());
            railView.setContent(rail);
        }
    }
}
