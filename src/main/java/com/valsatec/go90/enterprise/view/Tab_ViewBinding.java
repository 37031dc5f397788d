/*
 * Butter Knife binding for a Tab: finds the required ImageView ivIcon and NotificationBadgeView
 * notificationBadgeView under the source view, writes them into the tab's icon and badge fields,
 * and nulls both on unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class Tab_ViewBinding<T extends Tab> implements Unbinder {
   protected T target;

   public Tab_ViewBinding(T target, View source) {
      this.target = target;
      target.icon = Utils.<ImageView>findRequiredViewAsType(source, R.id.ivIcon, "field 'icon'", ImageView.class);
      target.badge = Utils.<NotificationBadgeView>findRequiredViewAsType(source, R.id.notificationBadgeView, "field 'badge'", NotificationBadgeView.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // Throws on a repeated unbind, because the first call has already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.icon = null;
      target.badge = null;
      this.target = null;
   }
}
