/*
 * Shows one search-result group as a horizontal rail, under a title that carries the item count.
 * Tapping the title notifies the hosting context if it implements ViewAllListener. The adapter and
 * InfiniteScrollHelper are created in onFinishInflate and reused across setContent calls. setRow
 * and setQuery must be called before setContent, because it copies them into the adapter. On the
 * paginator's request, onLoadMore pages the search repository in the background, fetches profiles
 * not yet cached, and appends them on the UI thread. The adapter's loading flag reports whether a
 * page is in flight.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.RailAdapter;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.SearchRepository;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

import javax.inject.Inject;

public class ProfileGroupsRailView extends LinearLayout implements ContentView<ProfileGroups.Group>,
        InfiniteScrollHelper.PaginationListener {
    /**
     * Tag used when logging pagination errors.
     */
    private static final String TAG = ProfileGroupsRailView.class.getSimpleName();
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @Inject
    ThemeHelper themeManager;
    @Inject
    ProfileRepository profileRepository;
    @Inject
    SearchRepository searchRepository;

    /**
     * The group last passed to setContent; onLoadMore compares it by reference to drop pages that
     * arrive after the group changed.
     */
    private ProfileGroups.Group group;
    private RailAdapter adapter;
    private InfiniteScrollHelper paginator;
    private int row;
    private String query;

    /**
     * Only copied into the adapter inside setContent, so changing it afterwards has no effect
     * until the next setContent.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    public ProfileGroupsRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileGroupsRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileGroupsRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ProfileGroups.Group getGroup() {
        return group;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // Injection runs first because themeManager is used for the padding below.
        Go90Application.getInstance().getComponent().inject(this);
        ButterKnife.bind(this);
        // Created after bind because it needs the bound recyclerView. setContent and onLoadMore
        // depend on paginator and adapter, so they must only run after inflation.
        paginator = new InfiniteScrollHelper(recyclerView, this);

        RecyclerViewUtils.applyPadding(recyclerView, themeManager, R.dimen.root_padding);

        // One adapter per inflated view; setContent replaces its items instead of creating a new
        // adapter.
        adapter = new RailAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @OnClick(R.id.tvTitle)
    void onViewAllClick() {
        Context context = getContext();
        // If the context does not implement ViewAllListener, the title click does nothing.
        if (context instanceof ViewAllListener) {
            ((ViewAllListener) context).onRailClicked(this);
        }
    }

    @Override
    public void setContent(ProfileGroups.Group group) {
        this.group = group;

        Resources resources = getResources();
        title.setText(group.getTitleWithCount(resources));

        adapter.setRow(row);
        // The rail title is read back from the TextView, so items receive the title text that
        // includes the count.
        adapter.setRailTitle(title.getText().toString());
        adapter.setQuery(query);
        adapter.setItems(group.getProfiles());

        // More pages exist while the total count exceeds the items received; for example, count 40
        // with 15 items gives true.
        paginator.setHasMore(this.group.getCount() > this.group.getItemCount());
        // Only celebrity groups (type compared ignoring case) change the visible threshold, to 2.
        if ("celebrities".equalsIgnoreCase(this.group.getType())) {
            paginator.setVisibleThreshold(2);
        }
        // Scrolls back to the first item so newly bound content starts at its beginning.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean isLoading() {
        // The adapter's flag is set at the start of onLoadMore and cleared when its last step
        // finishes, on either branch.
        return adapter.isLoadingMore();
    }

    public String getVisibleItemsUri() {
        String visible = getAssetsFieldForVisibleItems();
        return TextUtils.isEmpty(visible) ? "" : new Uri.Builder().scheme("rail")
                .authority(group.getType())
                .appendQueryParameter("railName", group.getType())
                .toString() +
                "&assets=" +
                visible;
    }

    /**
     * Walks the layout manager's attached children in order and joins each card's URI-encoded
     * profile id. The child's index decides whether a ';' follows, so three cards a, b, c give
     * "a;b;c". Children that are not profile cards, or that have no profile, add nothing.
     */
    public String getAssetsFieldForVisibleItems() {
        String visibleItems = "";
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();

            // NO_POSITION means nothing is laid out, so the result stays "".
            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < childCount; i++) {
                    View view = layoutManager.getChildAt(i);
                    if (view instanceof ProfileGroupItemView) {
                        Profile profile = ((ProfileGroupItemView) view).getProfile();

                        if (profile != null) {
                            visibleItems += (i == childCount - 1
                                    ? Uri.encode(profile.getId())
                                    : Uri.encode(profile.getId()) + ";");
                        }
                    }
                }
            }
        }
        return visibleItems;
    }

    @Override
    public void onLoadMore() {
        // Captures the group this request belongs to, for the check in the UI step.
        final ProfileGroups.Group pagedGroup = group;
        adapter.setLoadingMore(true);

        // holds the fetched page so the UI continuation can read it
        final bolts.Capture<ProfileGroups.Group> source = new bolts.Capture<>();
        // The offset is the number of profiles already held and the page size is 15; with 30
        // loaded, the request covers the next 15 from offset 30.
        searchRepository.searchGroup(group.getType(), query, group.getProfiles().size(), 15)
                .onSuccessTask(new bolts.Continuation<ProfileGroups.Group, bolts.Task<Profiles>>() {
                    @Override
                    public bolts.Task<Profiles> then(bolts.Task<ProfileGroups.Group> task) throws Exception {
                        ProfileGroups.Group group = task.getResult();
                        // Stored before the null check so the UI step also sees an empty or null
                        // page and stops paginating.
                        source.set(group);
                        if (group == null || !group.hasItems()) {
                            return bolts.Task.forResult((Profiles) null);
                        }

                        // Only ids the repository does not already hold are fetched; when none are
                        // missing the step yields null and the UI step reads cached profiles.
                        ArrayList<String> ids = profileRepository.getMissingProfileIds(group.getItems());
                        return ids.isEmpty()
                                ? bolts.Task.forResult((Profiles) null)
                                : profileRepository.fetchProfiles(ids);
                    }
                }, bolts.Task.BACKGROUND_EXECUTOR)
                .continueWith(new bolts.Continuation<Profiles, Void>() {
                    @Override
                    public Void then(bolts.Task<Profiles> task) throws Exception {
                        // Ignore the page if another group was set meanwhile
                        if (pagedGroup != group) {
                            adapter.setLoadingMore(false);
                            return null;
                        }
                        if (task.isFaulted()) {
                            Logger.error(TAG, "Error paginating search results", task.getError());
                            // Any error ends pagination for this group; setLoadingMore(false) below
                            // still runs.
                            paginator.setHasMore(false);
                        } else {
                            ProfileGroups.Group parsedGroup = source.get();

                            // An empty or missing page ends pagination for this group.
                            if (parsedGroup == null || parsedGroup.getItems() == null || parsedGroup.getItems().isEmpty()) {
                                paginator.setHasMore(false);
                            } else {
                                // Profiles are looked up by id in the repository, after the
                                // background step fetched the missing ones.
                                parsedGroup.setProfiles(profileRepository.getProfiles(ProfileId.toStringList(parsedGroup.getItems())));


                                adapter.addItems(parsedGroup.getProfiles());

                                // Adding to the group model as well as the adapter keeps the next
                                // request's offset equal to the loaded count.
                                group.addProfiles(parsedGroup.getProfiles());

                                // For example, count 40 with 30 loaded keeps pagination on; once
                                // 40 are loaded it stops.
                                paginator.setHasMore(parsedGroup.getCount() > group.getProfiles().size());
                            }
                        }

                        adapter.setLoadingMore(false);

                        return null;
                    }
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Implemented by a hosting context that wants title clicks on a rail.
     */
    public interface ViewAllListener {
        void onRailClicked(ProfileGroupsRailView groupsRail);
    }
}
