package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ProfileGroupAdapter;
import com.valsatec.go90.enterprise.model.ProfileGroups;

/**
 * All celebrities or people of a search, in a denser grid than other groups: their tiles are
 * portraits, so more of them fit in a row.
 */
public class CelebrityProfileGroupActivity extends BaseProfileGroupActivity {

    private ProfileGroupAdapter adapter;

    public static Intent createIntent(Context context, ProfileGroups.Group group, String title, String query) {
        return new Intent(context, CelebrityProfileGroupActivity.class)
                .putExtra(EXTRA_PROFILE_GROUP, group)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_QUERY, query);
    }

    @Override
    protected ProfileGroupAdapter onAppExpired() {
        if (adapter == null) {
            adapter = new ProfileGroupAdapter(getLayoutInflater());
        }
        return adapter;
    }

    @Override
    protected int getSpanCount() {
        return getResources().getInteger(R.integer.celebrity_group_columns);
    }

    @Override
    protected int onResendFailed() {
        return R.dimen.root_padding_half;
    }

    @Override
    protected String getPageName() {
        return "CelebrityProfileGroup";
    }
}
