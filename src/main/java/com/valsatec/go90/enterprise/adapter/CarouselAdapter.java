/*
 * Adapter for a carousel pager. Its setters record new items, rail details and pager width but do
 * not tell the pager. refreshPages then raises the generation and calls notifyDataSetChanged once
 * for all changes since the last call. Each page is tagged with the generation it was bound in,
 * and getItemPosition compares that tag, so every page from an older generation is rebuilt with
 * the current rail details.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.view.CollectionCarouselPageItemView;

import java.util.List;

/**
 * Pages of the carousel rail, one collection item each. A page fills the pager unless the pager
 * is wider than carousel_max_page_width, in which case the neighbouring pages show at the sides.
 * New items reach the pages on the next refreshPages.
 */
public class CarouselAdapter extends CollectionItemPagerAdapter {
    /**
     * Set by every setter and cleared by refreshPages. Values are not compared with the old ones,
     * so setting an unchanged value still counts as a change.
     */
    private boolean changed;
    /**
     * Counts the refreshes that changed something; each page remembers the one it was bound in.
     */
    private int generation;
    private String railName;
    private String railId;
    private String attributionId;

    public CarouselAdapter(LayoutInflater inflater) {
        super(inflater, R.dimen.carousel_max_page_width);
    }

    public void setItems(List<CollectionRailItem> items) {
        // ViewPager expects notifyDataSetChanged after the count changes, so refreshPages should
        // follow before the pager next lays out.
        replaceItems(items);
        changed = true;
    }

    public void setRailName(String railName) {
        this.railName = railName;
        changed = true;
    }

    public void setRailId(String railId) {
        this.railId = railId;
        changed = true;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
        changed = true;
    }

    /**
     * The pager's width in pixels.
     */
    public void setPageWidth(int pagerWidth) {
        setPagerWidth(pagerWidth);
        changed = true;
    }

    /**
     * Tells the pager about changes made since the last call; without changes it does nothing, so
     * it can run on every measure.
     */
    public void refreshPages() {
        if (changed) {
            changed = false;
            // Example: setItems and setPageWidth, then refreshPages, moves the generation from 3
            // to 4 once, and every page tagged 3 is rebuilt.
            generation++;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CollectionCarouselPageItemView page = (CollectionCarouselPageItemView) inflater.inflate(
                R.layout.item_collection_carousel_page, container, false);
        bindPage(page, position);
        container.addView(page);
        return page;
    }

    /**
     * The carousel leads its rail list, so its pages report row 0 and their page index.
     */
    private void bindPage(CollectionCarouselPageItemView page, int position) {
        page.setCollectionId(railId);
        page.setAttrId(attributionId);
        page.setRailName(railName);
        page.setItemRange(0, position);
        page.setContent(items.get(position));
        page.setTag(generation);
    }

    /**
     * Pages bound before the last refresh that changed something are dropped and rebuilt; the
     * others stay.
     */
    @Override
    public int getItemPosition(Object object) {
        Object boundIn = ((View) object).getTag();
        // A page without an Integer tag also counts as stale. POSITION_NONE makes the pager
        // destroy the page and instantiate it again.
        return boundIn instanceof Integer && (Integer) boundIn == generation ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
