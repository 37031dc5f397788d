/*
 * Shows one group's profiles as browse tiles of a single layout. setGroup replaces them all, and
 * the base adapter binds each profile through setContent.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;

/**
 * All loaded profiles of one search result group, one browse tile each, and a progress tile while
 * the next window loads.
 */
public class ProfileGroupAdapter extends ItemListAdapter<Profile> {

    public ProfileGroupAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Shows the group's profiles as they are now; a group without profiles empties the grid.
     */
    public void setGroup(ProfileGroups.Group group) {
        // A null group passes null, which the base class treats as an empty list. The group's list
        // is copied, not kept.
        setItems(group == null ? null : group.getProfiles());
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_browse;
    }
}
