/*
 * Butter Knife binding for ThemedToolbar's logo: ivLogo is looked up as optional, so a missing
 * view leaves the field null instead of failing, and unbind clears it.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ThemedToolbar_ViewBinding<T extends ThemedToolbar> implements Unbinder {
   protected T target;

   public ThemedToolbar_ViewBinding(T target, View source) {
      this.target = target;
      target.logo = Utils.<ImageView>findOptionalViewAsType(source, R.id.ivLogo, "field 'logo'", ImageView.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.logo = null;
      this.target = null;
   }
}
