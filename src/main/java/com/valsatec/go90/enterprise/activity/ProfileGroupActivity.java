/*
 * Shows one search result group in a grid through the shared profile-group base activity. This
 * class supplies the adapter, the column count and the tile spacing. createIntent packs the group,
 * the title and the query as extras under the inherited keys.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ProfileGroupAdapter;
import com.valsatec.go90.enterprise.model.ProfileGroups;

/**
 * All results of one search result group (shows, channels, videos), in a grid of browse tiles.
 * Celebrity and people groups open CelebrityProfileGroupActivity instead.
 */
public class ProfileGroupActivity extends BaseProfileGroupActivity {

    private ProfileGroupAdapter adapter;

    /**
     * The group carries the profiles already loaded; query is the search that produced it, used
     * to page in further results.
     */
    public static Intent createIntent(Context context, ProfileGroups.Group group, String title, String query) {
        return new Intent(context, ProfileGroupActivity.class)
                .putExtra(EXTRA_PROFILE_GROUP, group)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_QUERY, query);
    }

    /**
     * Created on first use, which is bindViews during setContentView, and the same adapter from
     * then on.
     */
    @Override
    protected ProfileGroupAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ProfileGroupAdapter(getLayoutInflater());
        }
        return adapter;
    }

    @Override
    protected int getSpanCount() {
        // Read from resources, so the column count can differ by screen configuration.
        return getResources().getInteger(R.integer.profile_group_columns);
    }

    @Override
    protected int getItemSpacingRes() {
        // Returned as a resource id, not as a pixel size.
        return R.dimen.rail_item_spacing;
    }
}
