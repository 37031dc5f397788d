/*
 * Binds WatchNextView's fields to views found in the inflated layout and wires the close button to
 * onCloseX; unbind undoes both.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class WatchNextView_ViewBinding<T extends WatchNextView> implements Unbinder {
  protected T target;

  private View viewCloseX;

  public WatchNextView_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing rail throws at bind time; a missing favorite view just leaves the field null.
    target.rail = Utils.findRequiredViewAsType(source, R.id.watchNextRail, "field 'rail'", WatchNextRailView.class);
    target.favorite = Utils.findOptionalViewAsType(source, R.id.watchNextFavoriteView, "field 'favorite'", FavoriteView.class);
    View view;
    view = source.findViewById(R.id.ivCloseX);
    target.closeX = Utils.castView(view, R.id.ivCloseX, "field 'closeX'", ImageView.class);
    // The close button may be absent, so the listener is attached only when it is found; the
    // debouncing listener ignores quick repeat taps.
    if (view != null) {
      viewCloseX = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCloseX();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rail = null;
    target.favorite = null;
    target.closeX = null;

    if (viewCloseX != null) {
      viewCloseX.setOnClickListener(null);
      viewCloseX = null;
    }

    this.target = null;
  }
}
