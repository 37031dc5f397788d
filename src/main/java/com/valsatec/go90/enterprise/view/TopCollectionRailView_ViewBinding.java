/*
 * Butter Knife binding for TopCollectionRailView: it resolves the title TextView and the
 * ViewPager, and routes title clicks through a debouncing listener to onRailTitleClick. The title
 * view is also kept in this object, so unbind can remove that listener after clearing the target's
 * fields.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TopCollectionRailView_ViewBinding<T extends TopCollectionRailView> implements Unbinder {
  protected T target;

  private View railTitleView;

  public TopCollectionRailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the view is fetched once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tvRailTitle, "field 'railTitle' and method 'onRailTitleClick'");
    target.railTitle = Utils.castView(view, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
    railTitleView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps
    // trigger onRailTitleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRailTitleClick();
      }
    });
    target.rail = Utils.findRequiredViewAsType(source, R.id.vpRail, "field 'rail'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.railTitle = null;
    target.rail = null;

    // Removing the listener drops the anonymous listener's reference to target.
    railTitleView.setOnClickListener(null);
    railTitleView = null;

    this.target = null;
  }
}
