/*
 * Binds an AssetsRailView's recycler view and title text into its fields, and makes a click on the
 * title call onRailTitleClick through a debouncing listener. The title view is kept so that unbind
 * can remove that click listener. unbind then sets the fields and the target to null, so calling
 * it again throws.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class AssetsRailView_ViewBinding<T extends AssetsRailView> implements Unbinder {
    protected T target;
    private View titleView;

    public AssetsRailView_ViewBinding(final T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Both lookups throw if the layout lacks the id; the description names the field and the
        // click method for that error message.
        View view = Utils.findRequiredView(source, R.id.tvTitle, "field 'title' and method 'onRailTitleClick'");
        target.title = Utils.castView(view, R.id.tvTitle, "field 'title'", TextView.class);
        this.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRailTitleClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.recyclerView = null;
        target.title = null;
        this.titleView.setOnClickListener(null);
        this.titleView = null;
        this.target = null;
    }
}
