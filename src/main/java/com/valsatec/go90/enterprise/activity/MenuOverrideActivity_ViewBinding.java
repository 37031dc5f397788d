/*
 * Binds MenuOverrideActivity's views and its select-menu click handler, and reverses both in
 * unbind(). Every lookup is required, so the layout must contain all five ids. The select-menu
 * view is kept in a field so unbind() can remove its listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class MenuOverrideActivity_ViewBinding<T extends MenuOverrideActivity> extends BaseActivity_ViewBinding<T> {
  private View selectMenuView;

  public MenuOverrideActivity_ViewBinding(final T target, View source) {
    super(target, source);
    target.llEnabled = Utils.findRequiredViewAsType(source, R.id.llEnabled, "field 'llEnabled'", LinearLayout.class);
    target.scEnabled = Utils.findRequiredViewAsType(source, R.id.scEnabled, "field 'scEnabled'", SwitchCompat.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvSelectMenu, "method 'onSelectMenuClick'");
    selectMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectMenuClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first so the fields can still be cleared after super.unbind().
    T target = this.target;

    super.unbind();

    target.llEnabled = null;
    target.scEnabled = null;
    target.tvName = null;
    target.tvUrl = null;

    // Removing the listener drops the click handler's reference to the activity.
    selectMenuView.setOnClickListener(null);
    selectMenuView = null;
  }
}
