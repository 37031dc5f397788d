/*
 * Looks up the countdown text and the progress bar in the source view and stores them in an
 * AdProgressView's fields. unbind clears them and throws if it is called a second time.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class AdProgressView_ViewBinding<T extends AdProgressView> implements Unbinder {
    protected T target;

    public AdProgressView_ViewBinding(T target, View source) {
        this.target = target;
        target.adCountDown = Utils.findRequiredViewAsType(source, R.id.tvAdCountDown, "field 'adCountDown'", TextView.class);
        target.adProgressBar = Utils.findRequiredViewAsType(source, R.id.adProgressBar, "field 'adProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null last, which is what makes a repeat call throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.adCountDown = null;
        target.adProgressBar = null;
        this.target = null;
    }
}
