/*
 * Connects FavoriteView's label field to the tvFavorite view found in the given source and clears
 * it again on unbind. The lookup is optional, so a layout without that id leaves label null
 * instead of failing.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class FavoriteView_ViewBinding<T extends FavoriteView> implements Unbinder {
    protected T target;

    public FavoriteView_ViewBinding(T target, View source) {
        this.target = target;
        target.label = Utils.findOptionalViewAsType(source, R.id.tvFavorite, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.label = null;
        this.target = null;
    }
}
