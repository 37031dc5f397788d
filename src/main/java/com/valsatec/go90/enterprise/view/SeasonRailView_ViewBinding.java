/*
 * Connects SeasonRailView's title and rail fields to the views with ids tvRailTitle and rvRail,
 * and routes title clicks to seasonSelected through a debouncing click listener. unbind clears
 * both fields and the listener, and a second call throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeasonRailView_ViewBinding<T extends SeasonRailView> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can remove the click listener after the target's field is cleared.
   */
  private View railTitleView;

  public SeasonRailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tvRailTitle, "field 'railTitle' and method 'seasonSelected'");
    target.railTitle = Utils.castView(view, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
    railTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.seasonSelected();
      }
    });
    target.rail = Utils.findRequiredViewAsType(source, R.id.rvRail, "field 'rail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.railTitle = null;
    target.rail = null;

    railTitleView.setOnClickListener(null);
    railTitleView = null;

    this.target = null;
  }
}
