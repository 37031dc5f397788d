/*
 * Opens the home rail list as a RailListActivity. The rail list id comes from the intent, or from
 * the cached menu's home rail entry when the intent has none. The menu item's name becomes the
 * title and the selected drawer or tab text.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.model.DynamicMenu;

/**
 * The home item of the menu: the rails of the home rail list, with the drawer or the tab bar.
 */
public class HomeActivity extends RailListActivity {

    /**
     * The item's id names the home rail list. An item without one, like the one the TV home
     * button passes, stands for the home rail list of the cached menu.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item item) {
        // item.getId() can be null or empty; in that case onCreate fills in the id before the base
        // class reads it.
        return createIntent(context, HomeActivity.class)
                .putExtra(EXTRA_MENU_ITEM, item)
                .putExtra(EXTRA_PROFILE_ID, item.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rail list named by the intent is loaded while RailListActivity is created, so an
        // id taken from the cached menu has to be in the intent before that.
        Intent intent = getIntent();
        // TextUtils.isEmpty covers both a missing extra and an empty one.
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_PROFILE_ID))) {
            // Injection happens here, before super.onCreate, and only when the cached menu has to
            // be read.
            Go90Application.getInstance().getComponent().inject(this);
            // The id is written into the activity's own intent, so the base class reads it there
            // just as it would a passed-in id.
            intent.putExtra(EXTRA_PROFILE_ID, getMenuItemId(DynamicMenu.PAGE_HOME_RAIL));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "home";
    }

    /**
     * The home item's name titles the screen and marks its entry in the drawer.
     */
    @Override
    protected CharSequence getIntentTitle() {
        DynamicMenu.Item item = getMenuItem();
        // The title is null when no menu item was passed.
        return item != null ? item.getName() : null;
    }

    @Override
    protected CharSequence getSelectedNavigationText() {
        return getIntentTitle();
    }
}
