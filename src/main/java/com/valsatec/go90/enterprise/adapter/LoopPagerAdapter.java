/*
 * Sits between a ViewPager and a real PagerAdapter, translating every inner position to a real one
 * before passing each call on. The real adapter still creates and destroys the pages; this wrapper
 * only adds two positions. With boundary caching, it also holds back destroyed first and last real
 * pages in keptPages, so the next instantiateItem at that position returns them. The kept pages
 * depend on the real count, so notifyDataSetChanged drops them when that count changes.
 */
package com.valsatec.go90.enterprise.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so that its pages loop: before the first real page sits a copy of the
 * last one and after the last a copy of the first. With real pages A B C the inner pages are
 * C A B C A; the pager jumps from an inner copy to the real page without animation, so scrolling
 * never reaches an end. Inner position i shows real page (i - 1) mod count.
 * <p>
 * With boundary caching the first and last real pages are kept instead of destroyed when they
 * leave the pager's offscreen range, so the jump between a copy and its page does not rebuild
 * it. Changes of the real adapter reach the pager when this wrapper is notified (LoopViewPager
 * does so before every measure).
 */
public class LoopPagerAdapter extends PagerAdapter {
    private final PagerAdapter realAdapter;
    private boolean boundaryCaching;
    /**
     * Pages kept at boundary inner positions, by inner position.
     */
    private SparseArray<Object> keptPages = new SparseArray<>();
    /**
     * The container of the last kept page, needed to destroy kept pages later through the real
     * adapter.
     */
    private ViewGroup keptContainer;
    /**
     * The real count at the last notify, used to spot a change in size.
     */
    private int lastRealCount;

    public LoopPagerAdapter(PagerAdapter realAdapter) {
        this.realAdapter = realAdapter;
        this.lastRealCount = realAdapter.getCount();
    }

    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    public int getRealCount() {
        return realAdapter.getCount();
    }

    public int getInnerCount() {
        return getCount();
    }

    /**
     * The real page an inner position shows: with 3 pages, inner 0 gives 2, inner 1 gives 0 and
     * inner 4 gives 0. Without pages it gives 0.
     */
    public int toRealPosition(int innerPosition) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // Java's remainder keeps the dividend's sign, so inner 0 gives -1 and needs the correction
        // below: with 3 pages, -1 + 3 = 2.
        int realPosition = (innerPosition - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    /**
     * The inner position of a real page that is not a copy. realCount passes as the copy of the
     * first page after the last one, -1 as the copy of the last before the first.
     */
    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private boolean isBoundary(int innerPosition) {
        int realCount = getRealCount();
        // With 3 pages, the real first page sits at inner 1 and the real last at inner 3; with 1
        // page, both are inner 1.
        return innerPosition == 1 || innerPosition == realCount;
    }

    /**
     * The real count plus the two copies; no pages at all while the real adapter has none.
     */
    @Override
    public int getCount() {
        int realCount = realAdapter.getCount();
        return realCount == 0 ? 0 : realCount + 2;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only a change of size drops the kept pages; a change of content at the same size keeps
        // them.
        if (realAdapter.getCount() != lastRealCount) {
            // Kept pages stand for positions that moved; let the real adapter destroy them.
            lastRealCount = realAdapter.getCount();
            dropKeptPages();
        }
        super.notifyDataSetChanged();
    }

    private void dropKeptPages() {
        if (keptContainer != null) {
            for (int i = 0; i < keptPages.size(); i++) {
                realAdapter.destroyItem(keptContainer, toRealPosition(keptPages.keyAt(i)), keptPages.valueAt(i));
            }
        }
        // A fresh array, so the kept pages are forgotten even when no container was recorded and
        // none could be destroyed.
        keptPages = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (boundaryCaching) {
            Object kept = keptPages.get(position);
            // A kept page is taken out of the cache when it is reused, so it is never returned for
            // two positions.
            if (kept != null) {
                keptPages.remove(position);
                return kept;
            }
        }
        // Copies and real pages both ask the real adapter for the real position. With 3 pages,
        // inner 0 and inner 3 each get their own page object for real page 2.
        return realAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (boundaryCaching && isBoundary(position)) {
            // The container is recorded so dropKeptPages can destroy the page later.
            keptContainer = container;
            keptPages.put(position, object);
        } else {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int position = realAdapter.getItemPosition(object);
        // Real positions map to non-copy inner positions; negative results such as
        // POSITION_UNCHANGED and POSITION_NONE pass through as they are.
        return position >= 0 ? toInnerPosition(position) : position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        realAdapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return realAdapter.isViewFromObject(view, object);
    }

    @Override
    public float getPageWidth(int position) {
        return realAdapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return realAdapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        realAdapter.restoreState(state, loader);
    }
}
