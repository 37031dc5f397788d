/*
 * Connects CastRailView's title text and recycler fields to views found by id and type in a source
 * view, failing if either is missing. unbind clears both fields and throws IllegalStateException
 * if called a second time.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CastRailView_ViewBinding<T extends CastRailView> implements Unbinder {
  protected T target;

  public CastRailView_ViewBinding(T target, View source) {
    this.target = target;

    target.railTitle = Utils.findRequiredViewAsType(source, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
    target.rail = Utils.findRequiredViewAsType(source, R.id.rvRail, "field 'rail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.railTitle = null;
    target.rail = null;

    this.target = null;
  }
}
