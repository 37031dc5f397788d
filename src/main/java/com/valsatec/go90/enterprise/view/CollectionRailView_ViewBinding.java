/*
 * Extends the parent rail's bindings by wiring taps on the required tvRailTitle view to
 * onRailTitleClick through a debouncing listener. unbind first runs the parent's unbind, then
 * removes that listener and drops the view reference.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CollectionRailView_ViewBinding<T extends CollectionRailView> extends AbstractCollectionRailView_ViewBinding<T> {
  private View railTitleClickListener;

  public CollectionRailView_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.tvRailTitle, "method 'onRailTitleClick'");
    railTitleClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRailTitleClick();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    railTitleClickListener.setOnClickListener(null);
    railTitleClickListener = null;
  }
}
