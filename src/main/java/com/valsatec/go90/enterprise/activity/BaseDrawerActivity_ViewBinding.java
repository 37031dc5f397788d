/*
 * Binds BaseDrawerActivity's view fields from the given root after the base binding and nulls them
 * on unbind. The drawer, navigation view and tab bar are optional lookups, so a layout without
 * them leaves the fields null; the badge view is a plain id lookup with no type check.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.NavigationView;
import com.valsatec.go90.enterprise.view.TabBar;

public class BaseDrawerActivity_ViewBinding<T extends BaseDrawerActivity> extends BaseActivity_ViewBinding<T> {
    public BaseDrawerActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findOptionalViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.notificationBadgeView = source.findViewById(R.id.vNotificationBadge);
        target.tabBar = Utils.findOptionalViewAsType(source, R.id.tabBar, "field 'tabBar'", TabBar.class);
    }

    @Override
    public void unbind() {
        BaseDrawerActivity target = (BaseDrawerActivity) this.target;
        super.unbind();
        // Nulled fields make the activity's null checks skip the released views.
        target.drawerLayout = null;
        target.navigationView = null;
        target.notificationBadgeView = null;
        target.tabBar = null;
    }
}
