/*
 * Connects AccountInfoHeader's profileName, profileImage and email fields to the tvProfileName,
 * civProfileImage and tvEmail views under the source. Construction fails when any view is missing
 * or has another type. unbind nulls all three fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * Implementation of {@link Unbinder} for {@link AccountInfoHeader}
 */
public class AccountInfoHeader_ViewBinding<T extends AccountInfoHeader> implements Unbinder {
    protected T target;

    public AccountInfoHeader_ViewBinding(T target, View source) {
        this.target = target;

        target.profileName = Utils.findRequiredViewAsType(source, R.id.tvProfileName, "field 'profileName'", TextView.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.civProfileImage, "field 'profileImage'", CircleImageView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'email'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.profileName = null;
        target.profileImage = null;
        target.email = null;
        this.target = null;
    }
}
