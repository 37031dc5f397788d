/*
 * Binds the shared views of a BaseActivity layout to its fields and routes their clicks to the
 * activity's handlers. Each view is looked up as optional, so a layout without it leaves that
 * field null with no listener; the private view fields record which views got listeners. unbind
 * nulls every field, detaches those listeners and clears target, so a second call throws.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.DeviceLoginButton;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.FontButton;
import com.valsatec.go90.enterprise.view.NavigationProfileView;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  private View viewFacebook;

  private View viewLogIn;

  private View viewProfile;

  private View viewHome;

  private View viewAdvancedSettings;

  private View viewInfo;

  public BaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findViewById may return null here; the listener is attached only when the view was found.
    view = source.findViewById(R.id.lbFacebook);
    target.facebookButton = Utils.castView(view, R.id.lbFacebook, "field 'facebookButton'", FontButton.class);
    if (view != null) {
      viewFacebook = view;
      // The debouncing listener ignores a click that arrives too soon after the last one, so a
      // quick double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFacebookButtonClick();
        }
      });
    }
    // These three views only fill fields; they get no click listener.
    target.facebookDeviceLoginButton = Utils.findOptionalViewAsType(source, R.id.bFacebookLogin, "field 'facebookDeviceLoginButton'", DeviceLoginButton.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topNav = source.findViewById(R.id.vTopNav);
    view = source.findViewById(R.id.npvProfile);
    target.profileView = Utils.castView(view, R.id.npvProfile, "field 'profileView'", NavigationProfileView.class);
    if (view != null) {
      viewProfile = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.profileClicked();
        }
      });
    }
    view = source.findViewById(R.id.ftvLogIn);
    target.loginView = view;
    if (view != null) {
      viewLogIn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.logInClicked();
        }
      });
    }
    view = source.findViewById(R.id.ftvHome);
    target.homeView = view;
    if (view != null) {
      viewHome = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.homeClicked();
        }
      });
    }
    view = source.findViewById(R.id.tvAdvancedSettings);
    target.advancedSettingsView = view;
    if (view != null) {
      viewAdvancedSettings = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.advancedSettingsClicked();
        }
      });
    }
    view = source.findViewById(R.id.ftvInfo);
    target.infoView = view;
    if (view != null) {
      viewInfo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.infoClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks a binding that was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.facebookButton = null;
    target.facebookDeviceLoginButton = null;
    target.toolbar = null;
    target.topNav = null;
    target.profileView = null;
    target.loginView = null;
    target.homeView = null;
    target.advancedSettingsView = null;
    target.infoView = null;

    // Only views that received a listener are detached, hence the null checks.
    if (viewFacebook != null) {
      viewFacebook.setOnClickListener(null);
      viewFacebook = null;
    }
    if (viewProfile != null) {
      viewProfile.setOnClickListener(null);
      viewProfile = null;
    }
    if (viewLogIn != null) {
      viewLogIn.setOnClickListener(null);
      viewLogIn = null;
    }
    if (viewHome != null) {
      viewHome.setOnClickListener(null);
      viewHome = null;
    }
    if (viewAdvancedSettings != null) {
      viewAdvancedSettings.setOnClickListener(null);
      viewAdvancedSettings = null;
    }
    if (viewInfo != null) {
      viewInfo.setOnClickListener(null);
      viewInfo = null;
    }

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
