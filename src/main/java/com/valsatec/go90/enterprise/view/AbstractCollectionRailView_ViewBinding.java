/*
 * Connects AbstractCollectionRailView's title and rail fields to the tvRailTitle and rvRail views
 * under the source. Construction fails if either view is missing or has another type. unbind nulls
 * both fields and the target, so a second call throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * Implementation of {@link Unbinder} for {@link AbstractCollectionRailView}
 */
public class AbstractCollectionRailView_ViewBinding<T extends AbstractCollectionRailView> implements Unbinder {
    protected T target;

    /**
     * Looks up both views at construction, so the fields are usable as soon as this returns.
     */
    public AbstractCollectionRailView_ViewBinding(T target, View source) {
        this.target = target;

        target.railTitle = Utils.findRequiredViewAsType(source, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
        target.rail = Utils.findRequiredViewAsType(source, R.id.rvRail, "field 'rail'", RecyclerView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.railTitle = null;
        target.rail = null;

        this.target = null;
    }
}
