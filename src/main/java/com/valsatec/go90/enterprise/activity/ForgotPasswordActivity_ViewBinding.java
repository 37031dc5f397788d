/*
 * Connects ForgotPasswordActivity to whichever of its layouts is in use. The email field and the
 * email view are looked up as optional, so either can be absent and its field is then left null.
 * The send-reset button is required: it is stored as a Button and, through a debouncing listener,
 * calls onSendResetButtonClick. unbind clears all three fields and detaches the listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;

/**
 * A layout has either the email view or the plain field, so both are optional; bSendReset must exist.
 */
public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> extends BaseActivity_ViewBinding<T> {
  private View viewSendReset;

  public ForgotPasswordActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // A single local holds each looked-up view in turn.
    View view;
    target.email = Utils.findOptionalViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.emailAccountInfoView = Utils.findOptionalViewAsType(source, R.id.emailAccountInfoView, "field 'emailAccountInfoView'", EmailAccountInfoView.class);
    // The description names both the field and the method, so a missing button fails with a
    // message that says what needed it.
    view = Utils.findRequiredView(source, R.id.bSendReset, "field 'sendReset' and method 'onSendResetButtonClick'");
    // castView checks that the found view is a Button before it is stored in sendReset.
    target.sendReset = Utils.castView(view, R.id.bSendReset, "field 'sendReset'", Button.class);
    viewSendReset = view;
    // The debouncing listener keeps quick repeated taps from each calling onSendResetButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendResetButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Clearing an optional field that was never found just sets null again.
    target.email = null;
    target.emailAccountInfoView = null;
    target.sendReset = null;

    // viewSendReset is the only view kept, because it is the only one that got a listener.
    viewSendReset.setOnClickListener(null);
    viewSendReset = null;
  }
}
