/*
 * Connects a ChromecastReceiverOverrideDialogFragment to its recycler view: the constructor looks
 * the required view up in the source view and stores it on the target, and unbind clears that
 * field and drops the target.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ChromecastReceiverOverrideDialogFragment_ViewBinding<T extends ChromecastReceiverOverrideDialogFragment> implements Unbinder {
    protected T target;

    public ChromecastReceiverOverrideDialogFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end, so a second unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.recyclerView = null;
        this.target = null;
    }
}
