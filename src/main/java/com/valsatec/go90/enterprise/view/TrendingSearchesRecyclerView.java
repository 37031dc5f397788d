/*
 * Fills the list from a TrendingSearches model by building a fresh TrendingSearchesAdapter on each
 * setTrendingSearches call. The stored click listener is handed to the adapter when it is built,
 * so the listener must be set before the data.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.valsatec.go90.enterprise.adapter.TrendingSearchesAdapter;
import com.valsatec.go90.enterprise.model.TrendingSearches;

public class TrendingSearchesRecyclerView extends RecyclerView {
  private TrendingSearchesItemView.ItemClickListener clickListener;

  public TrendingSearchesRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TrendingSearchesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Only stored here; it reaches the items with the next setTrendingSearches call, not through an
   * adapter already in place.
   */
  public void setOnTrendingSearchesItemViewClickListener(TrendingSearchesItemView.ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setTrendingSearches(TrendingSearches trendingSearches) {
    TrendingSearchesAdapter adapter = new TrendingSearchesAdapter(LayoutInflater.from(getContext()), clickListener);
    adapter.setData(trendingSearches);
    setAdapter(adapter);
  }
}
