/*
 * Wires a MobileAccountInfoActivity to its layout. The constructor stores four TextView fields in
 * the target and gives six row and button views debounced click listeners that call the target's
 * matching handler methods. unbind undoes both. The parent binding runs first in each direction,
 * so its views are bound before these and released before these are cleared. One local view is
 * reused for every lookup.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * The four value views are required fields. The rows, delete and log out are bound only for
 * their clicks.
 */
public class MobileAccountInfoActivity_ViewBinding<T extends MobileAccountInfoActivity> extends AccountInfoActivity_ViewBinding<T> {
  /**
   * Each clickable view is held here only so unbind can detach its listener, since the target
   * keeps no field for it.
   */
  private View usernameView;
  private View emailView;
  private View passwordView;
  private View genderView;
  private View deleteAccountView;
  private View logOutView;

  public MobileAccountInfoActivity_ViewBinding(final T target, View source) {
    super(target, source);
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field, so a layout without these views fails at binding rather than at
    // first use.
    target.usernameValue = Utils.findRequiredViewAsType(source, R.id.tvUsernameValue, "field 'usernameValue'", TextView.class);
    target.emailValue = Utils.findRequiredViewAsType(source, R.id.tvEmailValue, "field 'emailValue'", TextView.class);
    target.passwordValue = Utils.findRequiredViewAsType(source, R.id.tvPasswordValue, "field 'passwordValue'", TextView.class);
    target.genderValue = Utils.findRequiredViewAsType(source, R.id.tvGenderValue, "field 'genderValue'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.llUsername, "method 'onUsernameClick'");
    usernameView = view;
    // A debouncing listener ignores further clicks until the current one has been posted back to
    // the main thread, so a double tap on a row calls its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsernameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llEmail, "method 'onEmailClick'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPassword, "method 'onPasswordClick'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llGender, "method 'onGenderClick'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDeleteAccount, "method 'onDeleteAccountClick'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogOut, "method 'onLogOutClick'");
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogOutClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first because super.unbind() can clear this.target, which the lines
    // below still need.
    T target = this.target;
    super.unbind();
    target.usernameValue = null;
    target.emailValue = null;
    target.passwordValue = null;
    target.genderValue = null;
    // Each listener holds the target, so clearing it drops the view's reference to the activity.
    usernameView.setOnClickListener(null);
    usernameView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
  }
}
