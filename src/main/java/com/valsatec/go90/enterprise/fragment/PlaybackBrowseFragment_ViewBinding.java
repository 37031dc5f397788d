/*
 * Binds PlaybackBrowseFragment's view animator and recycler view, using ButterKnife. Both lookups
 * are optional, so either field may stay null when the layout lacks the id. unbind clears both
 * fields and refuses a second call.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class PlaybackBrowseFragment_ViewBinding<T extends PlaybackBrowseFragment> implements Unbinder {
  protected T target;

  public PlaybackBrowseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // An optional lookup leaves the field null instead of throwing. This is why setLoading and
    // onDetach check for null.
    target.viewAnimator = Utils.findOptionalViewAsType(source, R.id.vaSeries, "field 'viewAnimator'", ViewAnimator.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.rvSeriesSubView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewAnimator = null;
    target.recyclerView = null;

    this.target = null;
  }
}
