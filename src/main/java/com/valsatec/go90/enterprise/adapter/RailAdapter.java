/*
 * Fills one horizontal rail. Each item's class, and whether the rail has a query, picks the tile
 * layout, and the created tile's view class picks how bindItem sets it up. Rail-wide values such
 * as row, title, query, ids and aspect ratio are held in fields and given to every tile at bind
 * time. The setters do not notify, so they are to be called before items are set; otherwise shown
 * tiles keep their old values until rebound.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.view.CollectionItemView;
import com.valsatec.go90.enterprise.view.ProfileGroupItemView;
import com.valsatec.go90.enterprise.view.SeasonRailItemView;

import java.util.Collections;

/**
 * Adapter of the horizontal rails. Each item gets the tile of its kind:
 * <ul>
 * <li>a collection item, the collection tile (CollectionItemView), with the rail id, attribution
 * id and item aspect ratio;</li>
 * <li>a video, the episode tile (SeasonRailItemView), which plays it;</li>
 * <li>any other profile, and every profile of a search rail (one given a query), the search tile
 * (ProfileGroupItemView), which carries the query.</li>
 * </ul>
 * Every tile learns its row and index and the rail title. While a page loads, a progress tile
 * follows the items.
 */
public class RailAdapter extends ItemListAdapter<Object> {
    public static final int TYPE_COLLECTION_ITEM = R.layout.item_collection;
    public static final int TYPE_VIDEO = R.layout.item_season_rail;
    public static final int TYPE_PROFILE = R.layout.item_profile_group;

    /**
     * This rail's row in its screen; 0 until set.
     */
    private int row;
    private String railTitle;
    private String query;
    private String railId;
    private String attributionId;
    /**
     * Boxed so that null can mean no ratio was given.
     */
    private Float aspectRatio;

    public RailAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setRailTitle(String railTitle) {
        this.railTitle = railTitle;
    }

    /**
     * A non-empty query makes this a search rail.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    /**
     * Width to height of the collection tiles; null keeps the ratio of their layout.
     */
    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Adds an item after the current ones. Items must be CollectionRailItems or Profiles.
     */
    public void addItem(Object item) {
        addItems(Collections.singletonList(item));
    }

    @Override
    protected int getItemLayout(int position) {
        Object item = getItem(position);
        // Collection items are checked first, so they get the collection tile in search rails too.
        if (item instanceof CollectionRailItem) {
            return TYPE_COLLECTION_ITEM;
        }
        // In a search rail, a video falls through to the Profile check below and gets the search
        // tile instead of the episode tile.
        if (item instanceof AbsVideo && !isSearchRail()) {
            return TYPE_VIDEO;
        }
        if (item instanceof Profile) {
            return TYPE_PROFILE;
        }
        // Items of any other kind fail when their view type is asked for.
        throw new IllegalArgumentException("No rail tile for " + item);
    }

    private boolean isSearchRail() {
        return query != null && !query.isEmpty();
    }

    @Override
    protected void bindItem(View view, Object item, int position) {
        if (view instanceof CollectionItemView) {
            CollectionItemView itemView = (CollectionItemView) view;
            itemView.setPosition(row, position);
            itemView.setCollectionId(railId);
            itemView.setAttrId(attributionId);
            itemView.setRailName(railTitle);
            // A null ratio skips the call and leaves the tile's own ratio.
            if (aspectRatio != null) {
                itemView.setAspectRatio(aspectRatio);
            }
            itemView.setContent((CollectionRailItem) item);
        } else if (view instanceof SeasonRailItemView) {
            SeasonRailItemView itemView = (SeasonRailItemView) view;
            itemView.setPosition(row, position);
            itemView.setSeriesRailTitle(railTitle);
            itemView.setContent((AbsVideo) item);
        } else {
            ProfileGroupItemView itemView = (ProfileGroupItemView) view;
            itemView.setPosition(row, position);
            itemView.setRailTitle(railTitle);
            // The query is passed even when empty or null, so profile tiles of a non-search rail
            // get it as it is.
            itemView.setQuery(query);
            itemView.setContent((Profile) item);
        }
    }
}
