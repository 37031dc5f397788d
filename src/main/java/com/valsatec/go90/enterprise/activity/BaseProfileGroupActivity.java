/*
 * Shows one profile group in a grid and extends it by infinite scroll. The launching intent
 * supplies the group with its first items, a title and an optional search query, and offset starts
 * at the group's item count. Each load first requests profiles for the ids that
 * ContextUtils.nextProfileIdsToLoad picks from the group. When it picks none and a query remains
 * unexhausted, a search window of 25 ids is fetched and their profiles are loaded in turn.
 * Pagination stops once both sources run out or a request fails or returns nothing.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ProfileGroupAdapter;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.SearchRepository;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProfileGroupActivity extends BaseActivity implements InfiniteScrollHelper.PaginationListener {
    private static final String CLASS_NAME = BaseProfileGroupActivity.class.getCanonicalName();
    /**
     * Intent keys for the group, the query and the title; the group extra is required, since
     * onCreate reads its item count right away.
     */
    protected static final String EXTRA_PROFILE_GROUP = CLASS_NAME + ".ProfileGroup";
    protected static final String EXTRA_QUERY = CLASS_NAME + ".Query";
    protected static final String EXTRA_TITLE = CLASS_NAME + ".Title";
    private static final String TAG = BaseProfileGroupActivity.class.getSimpleName();
    @Inject
    protected ProfileRepository profileRepository;
    @Inject
    protected SearchRepository searchRepository;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    /**
     * Created in bindViews; onCreate calls setHasMore on it, so bindViews must have run by then.
     */
    protected InfiniteScrollHelper paginator;
    protected ProfileGroups.Group group;
    protected String query;
    /**
     * Start of the next search window; it begins at the group's item count and grows by 25 per
     * successful window.
     */
    protected int offset;

    /**
     * Subclasses should return the same adapter on every call, because the loading flag and the
     * group are set and read through separate calls.
     */
    protected abstract ProfileGroupAdapter getAdapter();

    /**
     * Column count of the grid.
     */
    protected abstract int getSpanCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_full_search_results);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        query = intent.getStringExtra(EXTRA_QUERY);
        group = intent.getParcelableExtra(EXTRA_PROFILE_GROUP);
        offset = group.getItemCount();

        getAdapter().setGroup(group);

        // Now that we have our initial profiles, configure pagination
        paginator.setHasMore(true);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        GridLayoutManager layoutManager = new GridLayoutManager(this, getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        // Passes the subclass value from getItemSpacingRes() to RecyclerViewUtils.applyItemSpacing.
        RecyclerViewUtils.applyItemSpacing(recyclerView, themeHelper, getItemSpacingRes());
        recyclerView.setAdapter(getAdapter());
        paginator = new InfiniteScrollHelper(recyclerView, this);
    }

    @Override
    public boolean isLoading() {
        // The adapter's loading flag doubles as the in-flight marker the scroll helper checks.
        return getAdapter().isLoadingMore();
    }

    @Override
    public void onLoadMore() {
        // Sets the loading flag only when a request started; otherwise pagination is switched off.
        if (loadNextPage()) {
            getAdapter().setLoadingMore(true);
        } else {
            paginator.setHasMore(false);
        }
    }

    /**
     * Returns true when an async request started. Known ids come first, and a search window is
     * fetched only with a query and an offset below the group's count. For example, count 60 and
     * offset 50 requests the window at 50 of size 25, while offset 75 would return false.
     */
    private boolean loadNextPage() {
        List<ProfileId> profilesToLoad = ContextUtils.nextProfileIdsToLoad(group.getProfiles(), group.getItems(), 25);
        if (profilesToLoad != null && !profilesToLoad.isEmpty()) {
            loadProfilesPage(profilesToLoad);
        } else if (TextUtils.isEmpty(query) || group.getCount() <= offset) {
            return false;
        } else {
            fetchNextSearchWindow();
        }
        return true;
    }

    private void fetchNextSearchWindow() {
        searchRepository.searchGroup(group.getType(), query, offset, 25).continueWith(new Continuation<ProfileGroups.Group, Object>() {
            @Override
            public Object then(Task<ProfileGroups.Group> task) throws Exception {
                // On failure pagination stops and the loading flag is cleared.
                if (task.isFaulted()) {
                    Logger.error(BaseProfileGroupActivity.TAG, "Failed to fetch the next search window", task.getError());
                    paginator.setHasMore(false);
                    getAdapter().setLoadingMore(false);
                } else {
                    // offset grows by the full window of 25 whatever the result holds. The new ids
                    // are appended, and their profiles are loaded through
                    // loadNextPage.
                    offset += 25;
                    ProfileGroups.Group group = task.getResult();
                    if (group != null && group.hasItems()) {
                        BaseProfileGroupActivity.this.group.addProfileIds(group.getItems());
                        // Chains straight into loading the new ids; when nothing is loadable, no
                        // request is pending, so the flag is cleared here.
                        if (!loadNextPage()) {
                            getAdapter().setLoadingMore(false);
                        }
                    } else {
                        paginator.setHasMore(false);
                        getAdapter().setLoadingMore(false);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Fetches profiles for the ids, appends them to the group and refreshes the adapter. A
     * failure, null or empty result stops pagination, and the loading flag is cleared in every
     * case so the scroll helper can ask again.
     */
    private void loadProfilesPage(List<ProfileId> ids) {
        ArrayList<String> idsList = ProfileId.toStringList(ids);
        profileRepository.fetchProfiles(idsList).continueWith(new Continuation<Profiles, Void>() {
            @Override
            public Void then(Task<Profiles> task) throws Exception {
                List<Profile> profiles = null;
                if (task.isFaulted()) {
                    Logger.error(BaseProfileGroupActivity.TAG, "error loading page of profiles", task.getError());
                } else {
                    Profiles newProfiles = task.getResult();
                    if (newProfiles != null) {
                        profiles = newProfiles.getProfiles();
                    }
                }
                if (profiles != null && !profiles.isEmpty()) {
                    BaseProfileGroupActivity.this.group.addProfiles(profiles);
                    getAdapter().setGroup(BaseProfileGroupActivity.this.group);
                } else {
                    paginator.setHasMore(false);
                }
                getAdapter().setLoadingMore(false);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Spacing resource handed to RecyclerViewUtils.applyItemSpacing in bindViews.
     */
    protected abstract int getItemSpacingRes();

    @Override
    protected String getPageName() {
        return "ProfileGroup";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
