/*
 * Connects TvSignUpActivity's annotated fields and click handlers to views in its inflated layout,
 * and undoes that link in unbind. The constructor looks up each view by id and casts it to the
 * field's type. For the three clickable views it installs a debouncing click listener that calls
 * the matching activity method. It keeps its own references to those three views so unbind can
 * remove their listeners after clearing the activity's fields.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TvSignUpActivity_ViewBinding<T extends TvSignUpActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept apart from the activity's fields so unbind can detach listeners even after those fields
   * are nulled.
   */
  private View genderView;

  private View birthDateView;

  private View createAccountView;

  public TvSignUpActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Required lookups throw if the id is absent or the view has the wrong type, so a layout
    // lacking any of these views fails at bind time.
    target.username = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'username'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'password'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvGender, "field 'gender' and method 'onGenderClicked'");
    target.gender = Utils.castView(view, R.id.tvGender, "field 'gender'", TextView.class);
    genderView = view;
    // The debouncing listener suppresses rapid repeated clicks before onGenderClicked runs; the
    // other two clickable views are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBirthDate, "field 'birthDate' and method 'onBirthDateClicked'");
    target.birthDate = Utils.castView(view, R.id.tvBirthDate, "field 'birthDate'", EditText.class);
    birthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bCreateAccount, "field 'createAccount' and method 'onCreateAccountClicked'");
    target.createAccount = view;
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccountClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind so this method keeps a usable reference to the activity for
    // clearing its fields.
    T target = this.target;

    super.unbind();

    target.username = null;
    target.email = null;
    target.password = null;
    target.gender = null;
    target.birthDate = null;
    target.createAccount = null;

    // Listeners are removed through the locally kept views, because the matching activity fields
    // were already cleared above.
    genderView.setOnClickListener(null);
    genderView = null;
    birthDateView.setOnClickListener(null);
    birthDateView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
  }
}
