/*
 * Keeps a RecyclerView's items in its own list and maps them to rows. Positions below the item
 * count are items, and while more is loading, the one position after them is the progress row.
 * Subclasses only choose a layout per position: onCreateViewHolder inflates that layout, and
 * onBindViewHolder hands the item to the row view through bindItem. Every change goes through the
 * notify calls here, so footerShown and the item list stay in step with what the RecyclerView was
 * told.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters. Each row is a {@link ContentView} inflated from a layout whose id is
 * also the row's view type, and an optional last row shows a pagination progress view while the
 * next page loads.
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the progress row, which is its layout id like every other row.
     */
    public static final int TYPE_LOADING = R.layout.item_pagination_progress;

    protected final LayoutInflater inflater;
    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * True while the progress row is counted as the last position.
     */
    private boolean footerShown;

    protected ItemListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Layout id of the item at position, used as its view type. Position is below the item count.
     */
    protected abstract int getItemLayout(int position);

    /**
     * A null list empties the adapter.
     */
    public void setItems(List<? extends T> items) {
        // A full change is notified because the old and new lists are not compared.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page after the current items.
     */
    public void addItems(List<? extends T> newItems) {
        // Returning early avoids notifying an empty range.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // The new items go at the old size, in front of the progress row if it is shown. With 10
        // items and the progress row, 5 new items take positions 10 to 14, and the progress row
        // moves to 15.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The number of items, without the progress row.
     */
    protected int getContentCount() {
        return items.size();
    }

    protected T getItem(int position) {
        return items.get(position);
    }

    /**
     * Shows or hides the progress row after the last item.
     */
    public void setLoadingMore(boolean loadingMore) {
        // A repeated call with the same value is ignored, so the progress row is never inserted or
        // removed twice.
        if (footerShown == loadingMore) {
            return;
        }
        footerShown = loadingMore;
        if (loadingMore) {
            // The progress row's position is always the item count.
            notifyItemInserted(items.size());
        } else {
            notifyItemRemoved(items.size());
        }
    }

    public boolean isLoadingMore() {
        return footerShown;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the item count can only be the progress row.
        if (position >= items.size()) {
            return TYPE_LOADING;
        }
        return getItemLayout(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return createProgressViewHolder(parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The progress row spans the list's width, or in a horizontal rail its height.
     */
    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = inflater.inflate(TYPE_LOADING, parent, false);
        // Only a RecyclerView parent has a layout manager; under any other parent the view keeps
        // its layout's own size.
        RecyclerView.LayoutManager layoutManager = parent instanceof RecyclerView
                ? ((RecyclerView) parent).getLayoutManager() : null;
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // The parent generated these params during inflate, so they are present here.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        return new ContentViewHolder(view);
    }

    /**
     * Inflates the layout whose id is viewType, for every view type but the progress row.
     * Subclasses that keep listeners on their rows set them here, once per row view.
     */
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress row has no item and needs no binding.
        if (position >= items.size()) {
            return;
        }
        bindItem(holder.itemView, getItem(position), position);
    }

    /**
     * Hands the item to the row. Subclasses pass row, title and tracking details before or after.
     */
    @SuppressWarnings("unchecked")
    protected void bindItem(View view, T item, int position) {
        ((ContentView<T>) view).setContent(item);
    }

    /**
     * Holder of one row; the row view itself is the ContentView.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
