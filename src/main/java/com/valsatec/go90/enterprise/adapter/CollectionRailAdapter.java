package com.valsatec.go90.enterprise.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.view.CollectionItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a featured collection rail: one collection tile per item, each as wide as the
 * top_rail_item_width dimension, so that a wide rail shows several tiles side by side.
 */
public class CollectionRailAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final List<CollectionRailItem> items = new ArrayList<>();
    private final float itemWidth;
    private float railWidth;
    private int row;
    private String collectionId;
    private String railName;
    private String attributionId;

    public CollectionRailAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.itemWidth = inflater.getContext().getResources().getDimension(R.dimen.top_rail_item_width);
    }

    /**
     * The width of the rail the pages are shown in, in pixels.
     */
    public void setItemWidth(float railWidth) {
        this.railWidth = railWidth;
        notifyDataSetChanged();
    }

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
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The share of the rail's width that one tile takes: 1 until the rail width is known, and
     * never more than 1. A 400px tile on a 1000px rail gives 0.4.
     */
    @Override
    public float getPageWidth(int position) {
        if (railWidth <= 0) {
            return 1f;
        }
        return Math.min(1f, itemWidth / railWidth);
    }

    @Override
    public int getCount() {
        return items.size();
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A page keeps its place while it still shows the item at its index; otherwise it is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        CollectionRailItem item = ((CollectionItemView) object).getCollectionRailItem();
        int index = items.indexOf(item);
        return index >= 0 ? index : POSITION_NONE;
    }
}
