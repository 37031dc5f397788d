/*
 * Binds LoginActivity's views and click handlers from a layout and undoes this in unbind(). The
 * email, password and account info views are looked up as optional, so a layout without them
 * leaves those fields null. The skip link, forgot-password link, login button and saved-entry view
 * must all exist. Each clickable view is also kept in a private field so unbind() can remove its
 * listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.LoginStoreContract;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
  private View skipView;

  private View forgotPasswordView;

  private View loginButton;

  public LoginActivity_ViewBinding(final T target, View source) {
    super(target, source);
    target.emailAccountInfoView = Utils.findOptionalViewAsType(source, R.id.emailAccountInfoView, "field 'emailAccountInfoView'", EmailAccountInfoView.class);
    target.passwordAccountInfoView = Utils.findOptionalViewAsType(source, R.id.passwordAccountInfoView, "field 'passwordAccountInfoView'", PasswordAccountInfoView.class);
    target.email = Utils.findOptionalViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.password = Utils.findOptionalViewAsType(source, R.id.etPassword, "field 'password'", EditText.class);
    target.loginStoreUi = Utils.findRequiredViewAsType(source, R.id.loginStoreView, "field 'loginStoreUi'", LoginStoreContract.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvSkipForNow, "field 'tvSkipForNow' and method 'onSkipForNowClick'");
    target.tvSkipForNow = Utils.castView(view, R.id.tvSkipForNow, "field 'tvSkipForNow'", TextView.class);
    skipView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely, so
    // a double tap on login does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipForNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'forgotPassword' and method 'onForgotPasswordClick'");
    target.forgotPassword = view;
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bLogin, "method 'performLogin'");
    target.login = view;
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performLogin();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind() so its fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.emailAccountInfoView = null;
    target.passwordAccountInfoView = null;
    target.email = null;
    target.password = null;
    target.loginStoreUi = null;
    target.tvSkipForNow = null;
    target.forgotPassword = null;
    target.login = null;

    // Listeners are removed from the saved views so those views no longer refer back to the
    // activity.
    skipView.setOnClickListener(null);
    skipView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
