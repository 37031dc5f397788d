/*
 * Shows a rail of collection items that fills a RailAdapter page by page and reports scroll
 * analytics. Subclasses implement onLoadMore. bindRail calls it once for the first page, and the
 * InfiniteScrollHelper gets this view as its PaginationListener. Callers must set the rail id, row
 * and attribution id before setContent, because bindRail copies them into the adapter at bind
 * time. When a scroll settles, the view enqueues a railscroll event whose reason lists the profile
 * ids and view URLs of the children the layout manager currently holds.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.RailListActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.RailAdapter;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.FontTheme;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;

import java.util.List;

import javax.inject.Inject;

public abstract class AbstractCollectionRailView extends LinearLayout implements ContentView<CollectionRail>, InfiniteScrollHelper.PaginationListener, Refreshable {

    private static final String TAG = AbstractCollectionRailView.class.getSimpleName();
    @BindView(R.id.tvRailTitle)
    TextView railTitle;
    @BindView(R.id.rvRail)
    RecyclerView rail;

    @Inject
    ThemeHelper themeManager;
    @Inject
    FontTheme themeProvider;
    @Inject
    ProfileRepository dataSource;

    protected RailAdapter adapter;
    protected CollectionRail collectionRail;
    protected String railId;
    protected String attributionId;
    protected CollectionRailView.OnTitleClickListener railListener;
    protected int row;

    protected InfiniteScrollHelper visibilityTracker;

    public AbstractCollectionRailView(Context context) {
        super(context);
    }

    public AbstractCollectionRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCollectionRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbstractCollectionRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All setup is skipped in edit mode. Order matters here: injection and binding must come
     * before any use of themeManager or rail, and the adapter must exist before the helper and
     * scroll listener that read it through isLoading.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            ContextUtils.setUpRecyclerView(rail);
            RecyclerViewUtils.applyRailSpacing(rail, themeManager, themeManager.getThemeBundles(getContext(), collectionRail), R.dimen.rail_item_spacing, R.dimen.rail_edge_padding);
            adapter = new RailAdapter(LayoutInflater.from(getContext()));
            rail.setAdapter(adapter);
            visibilityTracker = new InfiniteScrollHelper(rail, this);
            rail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only a settled scroll is reported, so one fling produces one event instead
                    // of one per scroll callback.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        String uriAuthority = ContextUtils.getPageName(ContextUtils.getActivity(getContext()));
                        String railListId = "";
                        // Inside a RailListActivity, the authority and rail list id come from that
                        // activity instead of the page name. Elsewhere railListId stays empty and
                        // is left out of both URIs.
                        if (ContextUtils.getActivity(getContext()) instanceof RailListActivity) {
                            RailListActivity activity = (RailListActivity) ContextUtils.getActivity(getContext());
                            uriAuthority = activity.getUriAuthority();
                            railListId = activity.getProfileId();
                        }
                        Uri.Builder uriBuilder = new Uri.Builder()
                                .scheme("app")
                                .authority(uriAuthority)
                                .path(railId)
                                .appendQueryParameter("row", String.valueOf(row));
                        if (!TextUtils.isEmpty(railListId)) {
                            uriBuilder.appendQueryParameter("railListId", railListId);
                        }
                        Uri.Builder sourceIdBuilder = new Uri.Builder()
                                .scheme("app")
                                .authority(uriAuthority);
                        if (!TextUtils.isEmpty(railListId)) {
                            sourceIdBuilder.appendQueryParameter("railListId", railListId);
                        }
                        // The reason is a JSON array that holds the visible-items URI, or stays
                        // empty when no laid-out child has a profile id.
                        JsonArray reason = new JsonArray();
                        if (!TextUtils.isEmpty(getVisibleItemsUri())) {
                            reason.add(getVisibleItemsUri());
                        }
                        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "railscroll",
                                EventFactory.createEvent(uriBuilder.toString(), sourceIdBuilder.toString(), reason.toString(), 0L, null));
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoading() {
        return adapter.isLoadingMore();
    }

    @Override
    public void setContent(CollectionRail content) {
        // Uses a reference comparison. Passing the same instance again keeps the current items and
        // pagination, while any other instance triggers a full rebind, even if its content is
        // equal.
        if (collectionRail != content) {
            bindRail(content);
        }
    }

    protected void bindRail(CollectionRail collectionRail) {
        this.collectionRail = collectionRail;

        // Gives each bound rail's RecyclerView a freshly generated id that is unique in the
        // hierarchy.
        rail.setId(View.generateViewId());

        railTitle.setText(collectionRail.getName());
        adapter.setRow(row);
        adapter.setRailId(railId);
        adapter.setAttributionId(attributionId);
        adapter.setRailTitle(railTitle.getText().toString());
        List<ThemeBundle> collectionBundles = themeManager.getThemeBundles(getContext(), collectionRail);
        Float collectionRatio = themeManager.getAspectRatio(collectionBundles);
        adapter.setAspectRatio(collectionRatio);
        // Clearing the items and resetting the loading and has-more flags before onLoadMore makes
        // the new rail's first page start from an empty adapter with pagination enabled again.
        adapter.clear();
        adapter.setLoadingMore(false);
        visibilityTracker.setHasMore(true);
        onLoadMore();
    }

    @Override
    public void refresh() {
        RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        // Refreshes only the children the layout manager currently holds, and only those that
        // implement Refreshable.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childView = layoutManager.getChildAt(i);
            if (childView instanceof Refreshable) {
                ((Refreshable) childView).refresh();
            }
        }
    }

    public String getRailName() {
        return railTitle.getText().toString();
    }

    /**
     * Joins the URI-encoded profile ids of the laid-out CollectionItemView children with ';', so
     * ids a and b give a;b. Children without a profile are skipped. Returns an empty string when
     * the layout manager is not linear or no item is visible.
     */
    public String getAssetsFieldForVisibleItems() {
        String assets = "";
        RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int count = layoutManager.getChildCount();
            if (first != RecyclerView.NO_POSITION) {
                for (int i = 0; i < count; i++) {
                    View childView = layoutManager.getChildAt(i);
                    if (childView instanceof CollectionItemView) {
                        CollectionRailItem assetItem = ((CollectionItemView) childView).getCollectionRailItem();
                        if (assetItem.getProfile() != null) {
                            if (i == count - 1) {
                                assets += Uri.encode(assetItem.getProfile().getId());
                            } else {
                                assets += Uri.encode(assetItem.getProfile().getId()) + ";";
                            }
                        }
                    }
                }
            }
        }

        return assets;
    }

    /**
     * Walks the children the same way as the assets field, but collects each item's view URL from
     * its props. Items with no props or no view URL are skipped.
     */
    public String getGravityFieldForVisibleItems() {
        String gravityUrls = "";
        RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int count = layoutManager.getChildCount();
            if (first != RecyclerView.NO_POSITION) {
                for (int i = 0; i < count; i++) {
                    View childView = layoutManager.getChildAt(i);
                    if (childView instanceof CollectionItemView) {
                        CollectionRailItem assetItem = ((CollectionItemView) childView).getCollectionRailItem();
                        if (assetItem.getProps() != null && assetItem.getProps().getViewUrl() != null) {
                            if (i == count - 1) {
                                gravityUrls += Uri.encode(assetItem.getProps().getViewUrl());
                            } else {
                                gravityUrls += Uri.encode(assetItem.getProps().getViewUrl()) + ";";
                            }
                        }
                    }
                }
            }
        }

        return gravityUrls;
    }

    public String getVisibleItemsUri() {
        String visibleItemsUri = "";
        String assetsResult = getAssetsFieldForVisibleItems();
        if (!TextUtils.isEmpty(assetsResult)) {
            // Falls back to the displayed title when no rail id has been set.
            String authority = !TextUtils.isEmpty(railId) ? railId : railTitle.getText().toString();
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("rail")
                    .authority(authority)
                    .appendQueryParameter("railName", getRailName());
            if (!TextUtils.isEmpty(attributionId)) {
                uriBuilder.appendQueryParameter("attrId", attributionId);
            }
            visibleItemsUri = uriBuilder.toString();
            visibleItemsUri += "&assets=" + assetsResult;
            String gravityUrlResult = getGravityFieldForVisibleItems();
            if (!TextUtils.isEmpty(gravityUrlResult)) {
                visibleItemsUri += "&gravityURLs=" + gravityUrlResult;
            }
        }
        return visibleItemsUri;
    }

    /**
     * Stores the string id that bindRail passes to the adapter and the scroll event uses as its
     * path. It leaves the view's integer id unchanged and must be set before setContent.
     */
    public void setId(String id) {
        railId = id;
    }

    /**
     * Row index that bindRail passes to the adapter and the scroll event reports as its row query
     * parameter.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }
}
