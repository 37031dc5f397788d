/*
 * Shows a collection's items in a grid, either from items passed in the intent or from one
 * collection fetched by id. onCreate puts the title and rail id into the adapter, then shows the
 * passed items or calls loadCollection. The fetch callback runs on the UI thread and may replace
 * the title, rail name, collection id and attribution id before it calls showItems. ItemsAdapter
 * copies those values into every tile it binds, so they are set before items are shown. showItems
 * drives the empty message and loadCollection drives the progress bar.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ItemListAdapter;
import com.valsatec.go90.enterprise.data.CollectionRailRepository;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.CollectionItemView;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item of one collection rail in a grid: the "see all" page of a rail title, or a
 * collection tile opened by its id, whose rail is then fetched.
 */
public class CollectionRailItemsActivity extends BaseActivity {
    private static final String TAG = CollectionRailItemsActivity.class.getSimpleName();
    private static final String CANONICAL_NAME = CollectionRailItemsActivity.class.getCanonicalName();

    /**
     * Extra keys are prefixed with the class's canonical name so they cannot collide with other
     * extras carried by the same intent.
     */
    private static final String EXTRA_ITEMS = CANONICAL_NAME + ".Items";
    private static final String EXTRA_TITLE = CANONICAL_NAME + ".Title";
    private static final String EXTRA_COLLECTION_ID = CANONICAL_NAME + ".CollectionId";
    private static final String EXTRA_RAIL_ID = CANONICAL_NAME + ".RailId";

    /**
     * Shows items a rail already holds. The theme goes under the base class's theme extra, so
     * getThemeBundle() themes the page like the rail it came from.
     */
    public static Intent createIntent(Context context, ArrayList<CollectionRailItem> items, String title, ThemeBundle theme) {
        // The items travel inside the intent as parcelables, so onCreate can show them without a
        // fetch.
        Intent intent = new Intent(context, CollectionRailItemsActivity.class)
                .putParcelableArrayListExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_TITLE, title);
        if (theme != null) {
            intent.putExtra(THEME_BUNDLE_EXTRA, theme);
        }
        return intent;
    }

    /**
     * Fetches the collection rail with the given id and shows its items. railId, when given,
     * names the rail the tile was clicked in and is passed on in the items' analytics.
     */
    public static Intent createIntent(Context context, String title, String collectionId, String railId, ThemeBundle theme) {
        // This intent carries no EXTRA_ITEMS, which is what sends onCreate down the fetch path.
        Intent intent = new Intent(context, CollectionRailItemsActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_COLLECTION_ID, collectionId)
                .putExtra(EXTRA_RAIL_ID, railId);
        if (theme != null) {
            intent.putExtra(THEME_BUNDLE_EXTRA, theme);
        }
        return intent;
    }

    @Inject
    CollectionRailRepository collectionRailRepository;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvEmpty)
    TextView emptyView;

    private ItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadCollection, which uses the repository.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_collection_rail_items);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        // adapter is created in bindViews, which has to have run by this point or this line fails.
        adapter.setRailName(intent.getStringExtra(EXTRA_TITLE));
        // Until a fetched rail replaces it, the items report the rail they were opened from.
        adapter.setCollectionId(intent.getStringExtra(EXTRA_RAIL_ID));

        // Passed items take priority over a collection id; with neither, loadCollection shows the
        // empty message.
        ArrayList<CollectionRailItem> items = intent.getParcelableArrayListExtra(EXTRA_ITEMS);
        if (items != null) {
            showItems(items);
        } else {
            loadCollection(intent.getStringExtra(EXTRA_COLLECTION_ID));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The column count comes from an integer resource, so it can vary between configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.collection_items_columns)));
        RecyclerViewUtils.applyItemSpacing(recyclerView, themeHelper, R.dimen.rail_item_spacing);
        // The adapter is built here with the views, because onCreate uses it right after
        // setContentView.
        adapter = new ItemsAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A failed fetch, or a collection without items, leaves the empty message showing.
     */
    private void loadCollection(final String collectionId) {
        // With no id the empty state is shown at once and no request is made.
        if (TextUtils.isEmpty(collectionId)) {
            showItems(null);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The repository takes a list of ids; this page asks for exactly one.
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(collectionId);
        // Task.UI_THREAD_EXECUTOR runs the callback on the main thread, which the view and adapter
        // changes inside it require.
        collectionRailRepository.fetchCollectionRails(ids).continueWith(new Continuation<List<CollectionRail>, Void>() {
            @Override
            public Void then(Task<List<CollectionRail>> task) throws Exception {
                progressBar.setVisibility(View.GONE);
                // On a faulted task this is null, which the check below also covers.
                List<CollectionRail> rails = task.getResult();
                // An error, a null list and an empty list all end the same way: the empty message
                // plus the default network error.
                if (task.isFaulted() || rails == null || rails.isEmpty()) {
                    Logger.error(TAG, "Failed to fetch collection " + collectionId, task.getError());
                    showItems(null);
                    showDefaultNetworkError();
                } else {
                    // Only the first rail is used, since only one id was asked for.
                    CollectionRail rail = rails.get(0);
                    // A collection opened without a title takes the rail's own name.
                    if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
                        setTitle(rail.getName());
                        adapter.setRailName(rail.getName());
                    }
                    // The fetched rail's id replaces the rail id set in onCreate. These setters
                    // run before showItems, so every tile is bound with the new values.
                    adapter.setCollectionId(rail.getId());
                    adapter.setAttributionId(rail.getAttrId());
                    showItems(rail.getProfileList());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showItems(List<CollectionRailItem> items) {
        adapter.setItems(items);
        // A null list and an empty list both show the empty message; any items hide it.
        emptyView.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getPageName() {
        return "CollectionRailItems";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * One collection tile per item. Tiles sit in row 0 and count their column across the whole
     * grid, as they would in one long rail.
     */
    static class ItemsAdapter extends ItemListAdapter<CollectionRailItem> {
        /**
         * Values shared by every tile on the page, set through the setters below before items are
         * shown.
         */
        private String collectionId;
        private String railName;
        private String attributionId;

        ItemsAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }

        void setRailName(String railName) {
            this.railName = railName;
        }

        void setAttributionId(String attributionId) {
            this.attributionId = attributionId;
        }

        @Override
        protected int getItemLayout(int position) {
            return R.layout.item_collection;
        }

        @Override
        protected void bindItem(View view, CollectionRailItem item, int position) {
            CollectionItemView itemView = (CollectionItemView) view;
            // Row 0, with the adapter position as the column. For example, with 3 columns the
            // tenth tile sits in the fourth row, first column, but reports row 0, column 9.
            itemView.setPosition(0, position);
            itemView.setCollectionId(collectionId);
            itemView.setRailName(railName);
            itemView.setAttrId(attributionId);
            itemView.setContent(item);
        }
    }
}
