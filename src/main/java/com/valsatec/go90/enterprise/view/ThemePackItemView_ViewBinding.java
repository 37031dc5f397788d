/*
 * Butter Knife binding that resolves the required TextViews tvId and tvTitle under the source view
 * into a ThemePackItemView's id and title fields, and sets both back to null on unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ThemePackItemView_ViewBinding<T extends ThemePackItemView> implements Unbinder {
   protected T target;

   public ThemePackItemView_ViewBinding(T target, View source) {
      this.target = target;
      target.id = Utils.<TextView>findRequiredViewAsType(source, R.id.tvId, "field 'id'", TextView.class);
      target.title = Utils.<TextView>findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // Unbinding twice throws, since the first call leaves target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.id = null;
      target.title = null;
      this.target = null;
   }
}
