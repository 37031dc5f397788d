/*
 * Shared base of the collection pagers. It owns its own copy of the item list, a page width limit
 * resolved from a dimension, and the pager's measured width. From these it answers the ViewPager's
 * count, page width, page removal and view matching. Subclasses inflate and bind the pages.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.model.CollectionRailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pagers of the collection rails: one page per collection item, each page at most as
 * wide as a dimension, so a pager wider than that shows several pages side by side. Subclasses
 * say when the pager hears of changes.
 */
public abstract class CollectionItemPagerAdapter extends PagerAdapter {
    protected final LayoutInflater inflater;
    /**
     * Filled by replaceItems as a copy, so later changes to the caller's list do not reach the
     * pages.
     */
    protected final List<CollectionRailItem> items = new ArrayList<>();
    private final float maxPageWidth;
    private float pagerWidth;

    /**
     * maxPageWidthRes is the dimension a page is at most as wide as.
     */
    protected CollectionItemPagerAdapter(LayoutInflater inflater, int maxPageWidthRes) {
        this.inflater = inflater;
        // Resolved to pixels once, at construction, and not read again.
        this.maxPageWidth = inflater.getContext().getResources().getDimension(maxPageWidthRes);
    }

    protected void replaceItems(List<CollectionRailItem> items) {
        this.items.clear();
        // A null list leaves no pages.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * The pager's width in pixels.
     */
    protected void setPagerWidth(float pagerWidth) {
        this.pagerWidth = pagerWidth;
    }

    /**
     * The share of the pager's width that one page takes: 1 until the pager's width is known,
     * and never more than 1. A 400px page in a 1000px pager gives 0.4.
     */
    @Override
    public float getPageWidth(int position) {
        if (pagerWidth <= 0) {
            return 1f;
        }
        return Math.min(1f, maxPageWidth / pagerWidth);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page is its own key object, so the key is the view to remove.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
