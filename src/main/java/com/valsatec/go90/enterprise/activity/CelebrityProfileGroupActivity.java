/*
 * Reuses the profile group screen and changes only its grid and name. The column count comes from
 * an integer resource and the spacing is half the root padding.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.ProfileGroups;

/**
 * All celebrities or people of a search, in a denser grid than other groups: their tiles are
 * portraits, so more of them fit in a row.
 */
public class CelebrityProfileGroupActivity extends ProfileGroupActivity {

    public static Intent createIntent(Context context, ProfileGroups.Group group, String title, String query) {
        // The parent builds the intent with all its extras; only the target class is swapped, so
        // the same extras reach this subclass.
        return ProfileGroupActivity.createIntent(context, group, title, query)
                .setClass(context, CelebrityProfileGroupActivity.class);
    }

    @Override
    protected int getSpanCount() {
        // Read from a resource, so the column count can differ between device configurations.
        return getResources().getInteger(R.integer.celebrity_group_columns);
    }

    @Override
    protected int getItemSpacingRes() {
        return R.dimen.root_padding_half;
    }

    @Override
    protected String getPageName() {
        return "CelebrityProfileGroup";
    }
}
