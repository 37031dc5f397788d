/*
 * ButterKnife binding for NavigationView. The constructor looks up the recycler view by id and
 * fails if it is missing or has the wrong type. unbind clears that field and throws if it is
 * called a second time.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class NavigationView_ViewBinding<T extends NavigationView> implements Unbinder {
  protected T target;

  public NavigationView_ViewBinding(T target, View view) {
    this.target = target;

    target.navigationRecyclerView = Utils.findRequiredViewAsType(view, R.id.navigationRecyclerView, "field 'navigationRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navigationRecyclerView = null;

    this.target = null;
  }
}
