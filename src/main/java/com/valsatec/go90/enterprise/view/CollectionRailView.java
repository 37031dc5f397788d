/*
 * Shows a collection rail whose items reach the adapter in pages of at most 10 as more are
 * requested. onLoadMore takes the next slice of the rail's profile list and fetches only the
 * profiles missing from the data source's cache. It adds the slice to the adapter at once when
 * nothing is missing, or after the fetch succeeds otherwise. bindRail resets the page position and
 * bumps a bind counter, so callbacks from fetches started for an earlier rail change nothing.
 * Tapping the rail title either opens a full items screen or defers to the listener set through
 * setTitleClickListener.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import butterknife.OnClick;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.CollectionRailItemsActivity;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CollectionRailView extends AbstractCollectionRailView {
    private static final String TAG = CollectionRailView.class.getSimpleName();

    public interface OnTitleClickListener {
        void onTitleClick(CollectionRailView view);
    }

    /**
     * End index of the last requested page in the profile list. It is advanced before any fetch
     * finishes, so it marks what was requested, not what has arrived.
     */
    private int loadedCount = 0;

    /**
     * Bumped on each bindRail. Each fetch captures it, and a callback whose captured value differs
     * is ignored.
     */
    private int bindCount = 0;

    public CollectionRailView(Context context) {
        super(context);
    }

    public CollectionRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLoadMore() {
        // A request that arrives during a load is only logged, so at most one page is in flight at
        // a time.
        if (isLoading()) {
            Logger.warn(TAG, "Received a pagination request while loading");
        } else {
            adapter.setLoadingMore(true);
            final List<CollectionRailItem> profiles = collectionRail.getProfileList();
            final int start = loadedCount;
            // Example with 23 profiles: successive calls cover 0–10, 10–20, then 20–30, which is
            // clamped to 23 and turns off further paging.
            loadedCount += 10;
            // Uses >= so that an exact multiple, such as 20 items, stops paging on the page that
            // reaches the end.
            if (loadedCount >= profiles.size()) {
                loadedCount = profiles.size();
                visibilityTracker.setHasMore(false);
            }
            // end and bind are copied into finals because loadedCount and bindCount may change
            // before the callback runs.
            final int end = loadedCount;
            final int bind = bindCount;

            final ArrayList<String> ids = new ArrayList<>(10);
            for (int i = start; i < loadedCount; i++) {
                String id = profiles.get(i).getPid();
                // Profiles already cached are not requested again; only the missing pids go into
                // the fetch.
                if (dataSource.getCachedProfile(id) == null) {
                    ids.add(id);
                }
            }

            // When every profile in the slice is cached, the items are added synchronously and
            // loading is cleared immediately.
            if (ids.isEmpty()) {
                adapter.addItems(profiles.subList(start, loadedCount));
                adapter.setLoadingMore(false);
            } else {
                dataSource.fetchProfiles(ids)
                        .continueWith(new Continuation() {
                            @Override
                            public Object then(Task task) throws Exception {
                                return handleProfiles(task);
                            }

                            public Void handleProfiles(Task<Profiles> task) throws Exception {
                                // A callback for an earlier bind changes nothing. Otherwise
                                // loading is cleared on both outcomes, and items are appended
                                // only when task.isFaulted() is false.
                                if (bind != bindCount) {
                                    return null;
                                }
                                adapter.setLoadingMore(false);

                                if (task.isFaulted()) {
                                    Logger.info(TAG, "Failed to fetch profiles", task.getError());
                                } else {
                                    adapter.addItems(profiles.subList(start, end));
                                }

                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.tvRailTitle)
    void onRailTitleClick() {
        // With no listener set, the full profile list, the title text and the rail's theme bundle
        // are handed to CollectionRailItemsActivity.
        if (railListener == null) {
            final Context context = getContext();
            context.startActivity(CollectionRailItemsActivity
                    .createIntent(context, collectionRail.getProfileList(), railTitle.getText()
                            .toString(), themeManager.getThemeBundle(collectionRail)));
        } else {
            railListener.onTitleClick(this);
        }
    }

    @Override
    protected void bindRail(CollectionRail collectionRail) {
        // The reset happens before super.bindRail, so paging for the new rail starts at index 0,
        // and the bump makes any pending callback of the old rail stale.
        loadedCount = 0;
        bindCount++;
        super.bindRail(collectionRail);
    }

    public void setTitleClickListener(OnTitleClickListener titleClickListener) {
        this.railListener = titleClickListener;
    }

    public ArrayList<AbsVideo> getAssets() {
        return collectionRail.getProfileListAsVideos();
    }
}
