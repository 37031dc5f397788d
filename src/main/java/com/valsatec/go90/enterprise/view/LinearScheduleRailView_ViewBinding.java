/*
 * Binds the rail's title TextView and RecyclerView into a LinearScheduleRailView and routes taps
 * on the title to linearScheduleSelected. The constructor looks up both views and fails if either
 * id is missing from the layout. unbind clears those fields and the click listener, and it may run
 * only once.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LinearScheduleRailView_ViewBinding<T extends LinearScheduleRailView> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the title view.
   */
  private View railTitleView;

  public LinearScheduleRailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvRailTitle, "field 'railTitle' and method 'linearScheduleSelected'");
    target.railTitle = Utils.castView(view, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
    railTitleView = view;
    // The listener is debounced, so rapid repeated taps collapse into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linearScheduleSelected();
      }
    });
    target.rail = Utils.findRequiredViewAsType(source, R.id.rvRail, "field 'rail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.railTitle = null;
    target.rail = null;

    railTitleView.setOnClickListener(null);
    railTitleView = null;

    this.target = null;
  }
}
