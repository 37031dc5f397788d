/*
 * Connects a SeasonOverviewRailView to its recycler, title and progress views, and routes title
 * clicks to onRailTitleClick through a debouncing listener. unbind clears those fields and
 * detaches the listener, and a second unbind throws.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeasonOverviewRailView_ViewBinding<T extends SeasonOverviewRailView> implements Unbinder {
  protected T target;

  private View titleView;

  public SeasonOverviewRailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // All three views are required, so binding throws if any is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'title' and method 'onRailTitleClick'");
    target.title = Utils.castView(view, R.id.tvTitle, "field 'title'", TextView.class);
    // The title view is kept so unbind can remove its click listener after the target's field has
    // been cleared.
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRailTitleClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.progressBar = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
