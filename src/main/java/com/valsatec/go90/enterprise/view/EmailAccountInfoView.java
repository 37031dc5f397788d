/*
 * An account info field for an email address. It inflates an editable or a read-only layout
 * depending on isEditable. A value that is empty or only whitespace counts as empty. The value is
 * valid only when it is non-empty and matches the platform's email address pattern. validate shows
 * or clears the invalid-email error based on that check.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.R;

public class EmailAccountInfoView extends AccountInfoView {
  public EmailAccountInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmailAccountInfoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public EmailAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr, int layout_direction) {
    super(context, attrs, defStyleAttr, layout_direction);
  }

  @Override
  protected void readAttributes(AttributeSet attrs) {
    // The superclass reads its attributes before the layout choice below, which depends on
    // isEditable.
    super.readAttributes(attrs);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    if (isEditable())
      inflater.inflate(R.layout.email_account_info_editable, this);
    else
      inflater.inflate(R.layout.email_account_info, this);
  }

  @Override
  public boolean isValueEmpty() {
    // For example, a value of three spaces has a trimmed length of 0 and counts as empty.
    return super.isValueEmpty() || TextUtils.getTrimmedLength(getValue()) == 0;
  }

  @Override
  public boolean isValid() {
    return !isValueEmpty()
        && Patterns.EMAIL_ADDRESS.matcher(getValue()).matches();
  }

  public void validate() {
    if (!isValid())
      showError(R.string.email_is_invalid);
    else
      clearError();
  }
}
