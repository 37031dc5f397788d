/*
 * Extends the base rail binding so that the required llEmpty view is also bound to the empty field
 * and cleared on unbind. Because the lookup is required, a layout without that id fails when
 * binding.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class FavoritesRailView_ViewBinding<T extends FavoritesRailView> extends AbstractCollectionRailView_ViewBinding<T> {
    public FavoritesRailView_ViewBinding(T target, View source) {
        super(target, source);
        target.empty = Utils.findRequiredView(source, R.id.llEmpty, "field 'empty'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        target.empty = null;
    }
}
