/*
 * Looks up the four views LiveScheduleFragment uses and assigns them to its fields. unbind nulls
 * those fields, and a second call throws because target is already null.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.RefreshLayout;

public class LiveScheduleFragment_ViewBinding<T extends LiveScheduleFragment> implements Unbinder {
  protected T target;

  public LiveScheduleFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'empty'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;
    target.empty = null;
    target.error = null;

    this.target = null;
  }
}
