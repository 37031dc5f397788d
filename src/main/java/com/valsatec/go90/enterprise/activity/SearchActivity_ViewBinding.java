/*
 * Connects SearchActivity's four view fields to views in the inflated layout and forwards touches
 * on the overlay view to onOverlayTouch. Every lookup here is required, so a layout missing any of
 * these views fails when the binding is built. unbind undoes this after the parent's unbind: it
 * clears the fields and removes the overlay's touch listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.TrendingSearchesRecyclerView;

public class SearchActivity_ViewBinding<T extends SearchActivity> extends BaseActivity_ViewBinding<T> {
  private View overlayView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'empty'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
    target.trendingSearchesRecyclerView = Utils.findRequiredViewAsType(source, R.id.trendingSearchesRecyclerView, "field 'trendingSearchesRecyclerView'", TrendingSearchesRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vOverlay, "method 'onOverlayTouch'");
    // Kept so unbind can remove the listener from the same view.
    overlayView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The touch result is whatever onOverlayTouch returns, which is false, so the touch is not
        // consumed.
        return target.onOverlayTouch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.recyclerView = null;
    target.empty = null;
    target.error = null;
    target.trendingSearchesRecyclerView = null;

    overlayView.setOnTouchListener(null);
    overlayView = null;
  }
}
