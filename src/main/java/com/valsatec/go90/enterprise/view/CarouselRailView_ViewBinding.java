/*
 * Connects CarouselRailView's title, pager and indicator fields to views found by id in a source
 * view, and attaches the title click handler and the pager touch handler. unbind reverses this.
 * The constructor fails when a required view is missing or has the wrong type. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CarouselRailView_ViewBinding<T extends CarouselRailView> implements Unbinder {
  protected T target;

  /**
   * The title and pager views are kept here so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View titleView;

  private View pagerView;

  public CarouselRailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCarouselRailTitle, "field 'carouselRailTitle' and method 'onRailTitleClick'");
    target.carouselRailTitle = Utils.castView(view, R.id.tvCarouselRailTitle, "field 'carouselRailTitle'", TextView.class);
    titleView = view;
    // A debouncing listener ignores rapid repeat clicks, so one double tap does not start the item
    // list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRailTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vpCarouselRail, "field 'vpCarouselRail' and method 'carouselTouched'");
    target.vpCarouselRail = Utils.castView(view, R.id.vpCarouselRail, "field 'vpCarouselRail'", LoopViewPager.class);
    pagerView = view;
    view.setOnTouchListener(new android.view.View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Passes on carouselTouched's false result, so the pager still processes the touch itself.
        return target.carouselTouched();
      }
    });
    target.circleViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.circleViewPagerIndicator, "field 'circleViewPagerIndicator'", com.viewpagerindicator.CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.carouselRailTitle = null;
    target.vpCarouselRail = null;
    target.circleViewPagerIndicator = null;

    titleView.setOnClickListener(null);
    titleView = null;
    pagerView.setOnTouchListener(null);
    pagerView = null;

    this.target = null;
  }
}
