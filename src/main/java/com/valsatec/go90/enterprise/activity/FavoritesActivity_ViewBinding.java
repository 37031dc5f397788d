/*
 * Connects the four views FavoritesActivity uses to their layout ids, after the base drawer
 * bindings, and clears those fields again on unbind.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.RefreshLayout;

public class FavoritesActivity_ViewBinding<T extends FavoritesActivity> extends BaseDrawerActivity_ViewBinding<T> {
    public FavoritesActivity_ViewBinding(T target, View source) {
        // findRequiredViewAsType fails with an error naming the field when a view is missing or
        // has another type.
        super(target, source);

        target.empty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'empty'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, so the fields can still be cleared afterwards
        // through this local reference.
        FavoritesActivity target = this.target;

        super.unbind();

        target.empty = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.error = null;
    }
}
