/*
 * Binds the activity's view fields after the base binding has run, and clears them again when
 * unbinding. The recycler view and the refresh layout are required views, while the title is
 * optional and may stay null.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.RefreshLayout;

public class RailListActivity_ViewBinding<T extends RailListActivity> extends BaseDrawerActivity_ViewBinding<T> {

    public RailListActivity_ViewBinding(T target, View view) {
        super(target, view);

        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        // A layout without tvTitle leaves title null, which is why setTitle checks it.
        target.title = Utils.findOptionalViewAsType(view, R.id.tvTitle, "field 'title'", TextView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.recyclerView = null;
        target.refreshLayout = null;
        target.title = null;

    }

}
