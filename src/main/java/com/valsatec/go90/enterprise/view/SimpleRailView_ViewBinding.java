/*
 * Butter Knife binding that looks up the required RecyclerView rvSimpleRail under the source view,
 * stores it in the target SimpleRailView's recyclerView field, and clears that field again on
 * unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SimpleRailView_ViewBinding<T extends SimpleRailView> implements Unbinder {
   protected T target;

   public SimpleRailView_ViewBinding(T target, View source) {
      this.target = target;
      target.recyclerView = Utils.<RecyclerView>findRequiredViewAsType(source, R.id.rvSimpleRail, "field 'recyclerView'", RecyclerView.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be released only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.recyclerView = null;
      this.target = null;
   }
}
