/*
 * Horizontal rail that shows a list of episode profiles, loading them ten at a time as the user
 * scrolls. setContent resets the rail with a fresh adapter and loads the first page, and
 * InfiniteScrollHelper calls onLoadMore for later pages. Profiles not yet in the repository cache
 * are fetched before their page is added, with the result applied on the UI thread. Tapping the
 * title opens the series screen for the rail's container profile, and getVisibleItemsUri builds a
 * rail URI listing the ids of the items on screen.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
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

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.RailAdapter;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.model.EpisodesList;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AssetsRailView extends LinearLayout implements ContentView<EpisodesList>, InfiniteScrollHelper.PaginationListener {
    private static final String LOG_TAG = AssetsRailView.class.getSimpleName();
    private RailAdapter adapter;
    private EpisodesList episodes;
    private Profile profile;
    private InfiniteScrollHelper paginator;
    @Inject
    ProfileRepository profileRepository;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @Inject
    ThemeHelper theme;
    @BindView(R.id.tvTitle)
    TextView title;
    /**
     * Index one past the last profile requested for the adapter. It advances as soon as a page
     * starts, before that page's fetch completes.
     */
    private int loadedCount = 0;

    public AssetsRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetsRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssetsRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            this.adapter = new RailAdapter(LayoutInflater.from(getContext()));
            this.recyclerView.setAdapter(this.adapter);
            this.paginator = new InfiniteScrollHelper(this.recyclerView, this);
            RecyclerViewUtils.applyPadding(this.recyclerView, this.theme, R.dimen.root_padding);
        }
    }

    @Override
    public void setContent(EpisodesList episodes) {
        this.episodes = episodes;
        this.profile = episodes.getContainer();
        this.title.setText(this.profile.getTitle());
        // A new adapter for each new content lets pending fetches for earlier content detect that
        // they are stale and drop their results.
        this.adapter = new RailAdapter(LayoutInflater.from(getContext()));
        this.adapter.setRailTitle(this.title.getText().toString());
        this.recyclerView.setAdapter(this.adapter);
        // Pagination is re-enabled and the count reset before the first page loads; otherwise a
        // rail that had reached its end would never page again.
        this.paginator.setHasMore(true);
        this.loadedCount = 0;
        onLoadMore();
    }

    @OnClick({R.id.tvTitle})
    void onRailTitleClick() {
        Context context = getContext();
        String source = ContextUtils.getPageName(context);
        // Only celebrity and title profiles open the series screen; any other type is just logged.
        if (this.profile.getProfileType() == ProfileType.CELEBRITY) {
            context.startActivity(SeriesActivity.createIntent(context, (Celebrity) this.profile, ContextUtils.parseReferralUri(source), source, EventFactory.RAIL_TITLE));
        } else if (this.profile.getProfileType() == ProfileType.TITLE) {
            context.startActivity(SeriesActivity.createIntent(context, (Title) this.profile, ContextUtils.parseReferralUri(source), source, EventFactory.RAIL_TITLE));
        } else {
            Logger.warn(LOG_TAG, "Unsupported profile type " + this.profile.getProfileType());
        }
    }

    @Override
    public boolean isLoading() {
        return this.adapter.isLoadingMore();
    }

    @Override
    public void onLoadMore() {
        // Guards against overlapping pages: the adapter's loading flag stays set until the current
        // page is added or its fetch returns.
        if (isLoading()) {
            Logger.debug(LOG_TAG, "Received a pagination request while loading");
            return;
        }
        this.adapter.setLoadingMore(true);
        final List<Profile> profiles = this.episodes.getProfiles();
        int start = this.loadedCount;
        // Pages hold ten profiles. With 23 profiles the pages cover 0 to 10, 10 to 20 and 20 to
        // 23, and the last one turns pagination off. An empty list gives an empty first page and
        // stops pagination at once.
        this.loadedCount += 10;
        if (this.loadedCount >= profiles.size()) {
            this.loadedCount = profiles.size();
            this.paginator.setHasMore(false);
        }
        // Only profiles missing from the cache are fetched
        List<String> profileIds = new ArrayList<>(10);
        for (int i = start; i < this.loadedCount; i++) {
            String profileId = profiles.get(i).getId();
            if (this.profileRepository.getCachedProfile(profileId) == null) {
                profileIds.add(profileId);
            }
        }
        // When every profile in the page is already cached, the page is added immediately with no
        // fetch.
        if (profileIds.isEmpty()) {
            this.adapter.addItems(profiles.subList(start, this.loadedCount));
            this.adapter.setLoadingMore(false);
            return;
        }
        // The page bounds and adapter are captured in final locals because loadedCount and adapter
        // may change before the fetch returns.
        final int start2 = start;
        final int end = this.loadedCount;
        final RailAdapter pageAdapter = this.adapter;
        this.profileRepository.fetchProfiles(profileIds).continueWith(new Continuation<Profiles, Void>() {
            @Override
            public Void then(Task<Profiles> task) throws Exception {
                // The loading flag is cleared on the captured adapter in every outcome, before the
                // staleness and error checks.
                pageAdapter.setLoadingMore(false);
                // If setContent swapped the adapter in the meantime, this result belongs to older
                // content and is discarded.
                if (pageAdapter != AssetsRailView.this.adapter) {
                    return null;
                }
                if (task.isFaulted()) {
                    // On failure the page's profiles are not added.
                    Logger.error(AssetsRailView.LOG_TAG, "Failed to fetch profiles", task.getError());
                    return null;
                }
                // The page end is the value of loadedCount captured when this page started.
                pageAdapter.addItems(profiles.subList(start2, end));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public String getAssetsFieldForVisibleItems() {
        String sourceName = "";
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // findFirstVisibleItemPosition returns -1 when nothing is visible, and the result then
            // stays empty.
            int startPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();
            if (startPosition != -1) {
                // Semicolon-separated, URI-encoded ids of the visible videos
                for (int i = 0; i < childCount; i++) {
                    View view = layoutManager.getChildAt(i);
                    // Children that are not SeasonOverviewItemView contribute nothing.
                    if (view instanceof SeasonOverviewItemView) {
                        SeasonOverviewItemView itemView = (SeasonOverviewItemView) view;
                        // The separator is left off only after the last child.
                        if (i == childCount - 1) {
                            sourceName = sourceName + Uri.encode(itemView.getAbsVideo().getId());
                        } else {
                            sourceName = sourceName + Uri.encode(itemView.getAbsVideo().getId()) + ";";
                        }
                    }
                }
            }
        }
        return sourceName;
    }

    public String getVisibleItemsUri() {
        String assets = getAssetsFieldForVisibleItems();
        // With no visible item ids there is no URI at all, just the empty string.
        if (TextUtils.isEmpty(assets)) {
            return "";
        }
        String railVisibleItemsUrl = new Uri.Builder().scheme("rail").authority(this.profile.getId()).appendQueryParameter("railName", this.title.getText().toString()).toString();
        return railVisibleItemsUrl + "&assets=" + assets;
    }
}
