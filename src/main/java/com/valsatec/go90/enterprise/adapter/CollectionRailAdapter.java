/*
 * Builds one CollectionItemView per item with the rail's row, collection id, name and attribution
 * id. The width limit and list handling come from the base. New items and a new rail width notify
 * the pager at once; the other setters affect only pages built afterwards.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.view.CollectionItemView;

import java.util.List;

/**
 * Pages of a featured collection rail: one collection tile per item, each as wide as the
 * top_rail_item_width dimension, so that a wide rail shows several tiles side by side.
 */
public class CollectionRailAdapter extends CollectionItemPagerAdapter {
    private int row;
    private String collectionId;
    private String railName;
    private String attributionId;

    public CollectionRailAdapter(LayoutInflater inflater) {
        super(inflater, R.dimen.top_rail_item_width);
    }

    /**
     * The width of the rail the pages are shown in, in pixels.
     */
    public void setItemWidth(float railWidth) {
        // Notifies at once so the pager reads the new width share for its pages.
        setPagerWidth(railWidth);
        notifyDataSetChanged();
    }

    /**
     * Row, collection id, rail name and attribution id are read only when a page is instantiated.
     * Pages already built keep the old values until they are rebuilt.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setRailName(String railName) {
        this.railName = railName;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    public void setItems(List<CollectionRailItem> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CollectionItemView itemView = (CollectionItemView) inflater.inflate(R.layout.item_collection, container, false);
        itemView.setPosition(row, position);
        itemView.setCollectionId(collectionId);
        itemView.setRailName(railName);
        itemView.setAttrId(attributionId);
        itemView.setContent(items.get(position));
        container.addView(itemView);
        return itemView;
    }

    /**
     * A page keeps its place while it still shows the item at its index; otherwise it is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are matched to items by equality through indexOf. Example: replacing [A, B, C]
        // with [C, A] moves A's page to 1 and C's to 0, and B's page is destroyed. With equal
        // duplicates, every matching page reports the first index.
        CollectionRailItem item = ((CollectionItemView) object).getCollectionRailItem();
        int index = items.indexOf(item);
        return index >= 0 ? index : POSITION_NONE;
    }
}
