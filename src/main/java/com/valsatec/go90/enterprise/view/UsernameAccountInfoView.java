/*
 * Chooses an editable or a read-only username layout while its attributes are read. It treats any
 * non-empty value as valid and shows a username error otherwise.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.R;

/**
 * Specializes an AccountInfoView to represent a username.
 *
 */

public class UsernameAccountInfoView extends AccountInfoView {
  public UsernameAccountInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UsernameAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public UsernameAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean isValid() {
    return !isValueEmpty();
  }

  /**
   * Either sets or clears the error, so calling it after each edit keeps the message in step with
   * the value.
   */
  public void showErrorIfInvalid() {
    if (!isValid()) {
      showError(R.string.username_is_invalid);
    } else {
      clearError();
    }
  }

  @Override protected void readAttributes(AttributeSet attrs) {
    // The layout is inflated into this view right after the parent reads the attributes, so the
    // editable or read-only choice is fixed at that point.
    super.readAttributes(attrs);

    LayoutInflater inflater = LayoutInflater.from(getContext());

    if (isEditable()) {
      inflater.inflate(R.layout.username_account_info_editable, this);
    } else {
      inflater.inflate(R.layout.username_account_info, this);
    }
  }

  @Override public boolean isValueEmpty() {
    // getValue must not return null. A value of only spaces, such as a length of 2, counts as
    // non-empty and so as valid.
    return getValue().length() == 0;
  }
}
