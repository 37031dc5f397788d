/*
 * Connects the OK button's click to onOkClick and detaches it in unbind, after the base binding
 * has been released.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * bOk is bound only for its click.
 */
public class BlockAppUsageActivity_ViewBinding<T extends BlockAppUsageActivity> extends BaseActivity_ViewBinding<T> {
  private View okView;

  public BlockAppUsageActivity_ViewBinding(final T target, View source) {
    super(target, source);
    // findRequiredView throws if the layout lacks bOk, so a missing button fails when the layout
    // is bound, not when it is clicked.
    View view = Utils.findRequiredView(source, R.id.bOk, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    okView.setOnClickListener(null);
    okView = null;
  }
}
