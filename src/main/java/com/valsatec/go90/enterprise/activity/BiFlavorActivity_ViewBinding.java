/*
 * Binds the activity's switch and URL text from the inflated layout, routes clicks on the switch
 * and on the select row to the activity, and undoes all of it in unbind. The constructor runs
 * after the base binding. unbind releases the base first, then nulls the fields and detaches both
 * listeners, so the activity is left holding no views.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * tvSelectFlavor is bound only for its click; the switch is a field that also takes clicks.
 */
public class BiFlavorActivity_ViewBinding<T extends BiFlavorActivity> extends BaseActivity_ViewBinding<T> {
  private View enabledView;
  private View selectFlavorView;

  public BiFlavorActivity_ViewBinding(final T target, View source) {
    super(target, source);
    View view;
    // One view serves as both field and click target, so it is kept in enabledView for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.scEnabled, "field 'scEnabled' and method 'onEnabledClick'");
    target.scEnabled = Utils.castView(view, R.id.scEnabled, "field 'scEnabled'", SwitchCompat.class);
    enabledView = view;
    // The debouncing listener ignores a click that comes right after another, so fast taps do not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnabledClick();
      }
    });
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSelectFlavor, "method 'onSelectFlavorClick'");
    selectFlavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFlavorClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before the base unbind so the fields can still be nulled afterwards.
    T target = this.target;
    super.unbind();
    target.scEnabled = null;
    target.tvUrl = null;
    enabledView.setOnClickListener(null);
    enabledView = null;
    selectFlavorView.setOnClickListener(null);
    selectFlavorView = null;
  }
}
