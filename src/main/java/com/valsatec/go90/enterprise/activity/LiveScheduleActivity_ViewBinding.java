/*
 * Butter Knife binding that assigns the schedule header and the pager to the activity and
 * registers a page-change listener that forwards page selections to onPageChange. Both lookups are
 * required and throw if the view is missing. unbind clears the fields and removes that same
 * listener instance.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.LiveScheduleHeaderView;

public class LiveScheduleActivity_ViewBinding<T extends LiveScheduleActivity> extends
        BaseDrawerActivity_ViewBinding<T> {
    public LiveScheduleActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.liveScheduleHeaderView = Utils.findRequiredViewAsType(source, R.id
                .liveScheduleHeaderView, "field 'liveScheduleHeaderView'", LiveScheduleHeaderView
                .class);
        View view;
        view = Utils.findRequiredView(source, R.id.viewPager, "field 'viewPager' and method " +
                "'onPageChange'");
        target.viewPager = Utils.castView(view, R.id.viewPager, "field 'viewPager'", ViewPager
                .class);
        // The pager view and the listener are kept so that unbind can remove exactly this
        // listener, since a ViewPager can hold several.
        viewPagerView = view;
        // Of the three callbacks only onPageSelected forwards to onPageChange. The other two do nothing.
        viewPagerChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageScrolled(int i, float offset, int j) {}

            @Override
            public void onPageSelected(int i) {
                target.onPageChange();
            }
        };
        ((ViewPager)view).addOnPageChangeListener(viewPagerChangeListener);
    }

    @Override
    public void unbind() {
        LiveScheduleActivity target = (LiveScheduleActivity)this.target;

        super.unbind();

        target.liveScheduleHeaderView = null;
        target.viewPager = null;

        ((ViewPager)viewPagerView).removeOnPageChangeListener(viewPagerChangeListener);
        // The references are dropped only after the listener has been removed, because the removal
        // needs the same object.
        viewPagerChangeListener = null;
        viewPagerView = null;
    }

    private View viewPagerView;
    private ViewPager.OnPageChangeListener viewPagerChangeListener;
}
