/*
 * Lists search result groups as rails, binding each ProfileGroupsRailView with its position as
 * row, the shared query and the group; changing the query rebinds every visible rail.
 */
package com.valsatec.go90.enterprise.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.view.ProfileGroupsRailView;

/**
 * Search results: one rail per result group that has something to show (shows, videos,
 * celebrities, people, in that order). Each rail learns its row and the query.
 */
public class SearchResultsAdapter extends ItemListAdapter<ProfileGroups.Group> {
    /**
     * Shared by every rail and null until setQuery is first called.
     */
    private String query;

    public SearchResultsAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Null, or groups with nothing to show, empty the list.
     */
    public void setProfileGroups(ProfileGroups profileGroups) {
        setItems(profileGroups == null ? null : profileGroups.getGroupsWithProfiles());
    }

    /**
     * Rails already shown are bound again with the new query.
     */
    public void setQuery(String query) {
        // TextUtils.equals treats two nulls as equal, so repeating the same query, or null twice,
        // causes no redraw.
        if (!TextUtils.equals(this.query, query)) {
            this.query = query;
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_profile_groups_rail;
    }

    @Override
    protected void bindItem(View view, ProfileGroups.Group group, int position) {
        ProfileGroupsRailView railView = (ProfileGroupsRailView) view;
        // Row and query go in before setContent, so whatever setContent does already sees this
        // row's values.
        railView.setRow(position);
        railView.setQuery(query);
        railView.setContent(group);
    }
}
