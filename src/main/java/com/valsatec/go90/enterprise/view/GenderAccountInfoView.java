/*
 * Account info field for gender that inflates either an editable or a read-only layout and treats
 * a blank or whitespace-only value as missing. refreshState turns the result of isValid into the
 * superclass's error display, through markInvalid or clearError.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.R;

public class GenderAccountInfoView extends AccountInfoView {

    public GenderAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenderAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is chosen once, from isEditable() as it stands after the superclass has read
        // the attributes; changing editability later does not re-inflate.
        if (isEditable()) {
            inflater.inflate(R.layout.gender_account_info_editable, this);
        } else {
            inflater.inflate(R.layout.gender_account_info, this);
        }
    }

    @Override
    public boolean isValueEmpty() {
        // Whitespace counts as empty: a value of "   " has a trimmed length of 0 and so is
        // invalid.
        return super.isValueEmpty() || TextUtils.getTrimmedLength(getValue()) == 0;
    }

    @Override
    public boolean isValid() {
        return !isValueEmpty();
    }

    /**
     * Call after the value changes so the error display matches it.
     */
    public void refreshState() {
        if (!isValid()) {
            markInvalid();
        } else {
            clearError();
        }
    }
}
