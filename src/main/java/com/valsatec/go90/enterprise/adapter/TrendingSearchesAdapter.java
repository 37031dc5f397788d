/*
 * Flattens a TrendingSearches answer into one list of mixed rows, an optional header string
 * followed by the query items, and picks each row's layout from the row's type. The layout ids
 * double as view types, so createItemViewHolder can tell which rows need the click listener.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.view.TrendingSearchesItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Trending searches: the header text as the first row when there is one, then one row per query.
 * A tap on a query goes to the click listener; the header takes no taps.
 */
public class TrendingSearchesAdapter extends ItemListAdapter<Object> {
    /**
     * Layout ids used as view types, so the base class can inflate them directly.
     */
    public static final int TYPE_HEADER = R.layout.item_trending_searches_header;
    public static final int TYPE_ITEM = R.layout.item_trending_searches_item;

    private final TrendingSearchesItemView.ItemClickListener clickListener;

    public TrendingSearchesAdapter(LayoutInflater inflater, TrendingSearchesItemView.ItemClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    /**
     * Null clears the list.
     */
    public void setData(TrendingSearches trendingSearches) {
        // A new list each time, so the adapter holds its own rows rather than the model's item
        // list.
        List<Object> rows = new ArrayList<>();
        if (trendingSearches != null) {
            // An empty or null header adds no row, so the first row is then a query item.
            if (!TextUtils.isEmpty(trendingSearches.getHeader())) {
                rows.add(trendingSearches.getHeader());
            }
            if (trendingSearches.getItems() != null) {
                rows.addAll(trendingSearches.getItems());
            }
        }
        setItems(rows);
    }

    @Override
    protected int getItemLayout(int position) {
        // Anything that is not a TrendingSearches.Item, here only the header string, gets the
        // header layout.
        return getItem(position) instanceof TrendingSearches.Item ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        // Only item rows get the listener; header rows are never cast to TrendingSearchesItemView.
        if (viewType == TYPE_ITEM) {
            ((TrendingSearchesItemView) holder.itemView).setOnTrendingSearchesItemViewClickListener(clickListener);
        }
        return holder;
    }
}
