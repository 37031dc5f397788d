/*
 * Binds the required recyclerView to BiFlavorDialogFragment and clears it in unbind. A second
 * unbind throws, because target is nulled at the end of the first.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class BiFlavorDialogFragment_ViewBinding<T extends BiFlavorDialogFragment> implements Unbinder {
    protected T target;

    public BiFlavorDialogFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Required lookup, so a layout without this id fails at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
