/*
 * Binds ThemeSelectionActivity's four view fields and wires a debounced click on tvSelectTheme to
 * onSelectThemeClick. unbind clears those fields and detaches the listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ThemeSelectionActivity_ViewBinding<T extends ThemeSelectionActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View selectThemeButton;

  public ThemeSelectionActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.llEnabled = Utils.findRequiredViewAsType(source, R.id.llEnabled, "field 'llEnabled'", LinearLayout.class);
    target.scEnabled = Utils.findRequiredViewAsType(source, R.id.scEnabled, "field 'scEnabled'", SwitchCompat.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvSelectTheme, "method 'onSelectThemeClick'");
    selectThemeButton = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps. This stops a fast double tap
    // from opening two theme dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectThemeClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    super.unbind();

    target.llEnabled = null;
    target.scEnabled = null;
    target.tvId = null;
    target.tvTitle = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    selectThemeButton.setOnClickListener(null);
    selectThemeButton = null;
  }
}
