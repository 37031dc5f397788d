/*
 * Binds a BaseProfileGroupActivity's recycler view after the base binding and nulls it on unbind.
 * The lookup is required, so a layout without R.id.recyclerView fails at bind time rather than
 * leaving the field null.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class BaseProfileGroupActivity_ViewBinding<T extends BaseProfileGroupActivity> extends BaseActivity_ViewBinding<T> {
    public BaseProfileGroupActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseProfileGroupActivity target = (BaseProfileGroupActivity) this.target;
        super.unbind();
        target.recyclerView = null;
    }
}
