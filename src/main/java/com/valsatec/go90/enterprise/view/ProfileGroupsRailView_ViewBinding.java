/*
 * Binds the rail's title and list views and wires the title click to onViewAllClick; unbind clears
 * the fields and removes the listener.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ProfileGroupsRailView_ViewBinding<T extends ProfileGroupsRailView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view after target's fields are
   * nulled.
   */
  private View titleView;

  public ProfileGroupsRailView_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tvTitle, "field 'title' and method 'onViewAllClick'");
    target.title = Utils.castView(view, R.id.tvTitle, "field 'title'", TextView.class);
    titleView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before the current one
    // has been handled, so a rapid double tap calls onViewAllClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.title = null;

    titleView.setOnClickListener(null);
    titleView = null;

    this.target = null;
  }
}
