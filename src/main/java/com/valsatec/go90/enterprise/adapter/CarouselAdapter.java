package com.valsatec.go90.enterprise.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.view.CollectionCarouselPageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the carousel rail, one collection item each. A page fills the pager unless the pager
 * is wider than carousel_max_page_width, in which case the neighbouring pages show at the sides.
 * New items reach the pages on the next refreshPages.
 */
public class CarouselAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final List<CollectionRailItem> items = new ArrayList<>();
    private final float maxPageWidth;
    private int pageWidth;
    private boolean changed;
    /**
     * Counts the refreshes that changed something; each page remembers the one it was bound in.
     */
    private int generation;
    private String railName;
    private String railId;
    private String attributionId;

    public CarouselAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.maxPageWidth = inflater.getContext().getResources().getDimension(R.dimen.carousel_max_page_width);
    }

    public void setItems(List<CollectionRailItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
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
        this.pageWidth = pagerWidth;
        changed = true;
    }

    /**
     * Tells the pager about changes made since the last call; without changes it does nothing, so
     * it can run on every measure.
     */
    public void refreshPages() {
        if (changed) {
            changed = false;
            generation++;
            notifyDataSetChanged();
        }
    }

    @Override
    public float getPageWidth(int position) {
        if (pageWidth <= 0) {
            return 1f;
        }
        return Math.min(1f, maxPageWidth / pageWidth);
    }

    @Override
    public int getCount() {
        return items.size();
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages bound before the last refresh that changed something are dropped and rebuilt; the
     * others stay.
     */
    @Override
    public int getItemPosition(Object object) {
        Object boundIn = ((View) object).getTag();
        return boundIn instanceof Integer && (Integer) boundIn == generation ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
