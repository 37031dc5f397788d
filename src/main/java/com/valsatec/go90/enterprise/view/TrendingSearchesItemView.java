/*
 * Shows one trending search query as text and keeps the item it was bound with. A click listener
 * receives the view itself and can read that item back through getItem.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.TrendingSearches;

public class TrendingSearchesItemView extends FontTextView implements ContentView<TrendingSearches.Item> {
  private TrendingSearches.Item item;

  public interface ItemClickListener {
    void onItemClick(TrendingSearchesItemView item);
  }

  public TrendingSearchesItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TrendingSearchesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public TrendingSearches.Item getItem() {
    return item;
  }

  /**
   * Stores the item before reading its query, so getItem returns the same item the text shows; a
   * null item fails on getQuery.
   */
  @Override public void setContent(TrendingSearches.Item item) {
    this.item = item;
    setText(this.item.getQuery());
  }

  public void setOnTrendingSearchesItemViewClickListener(final ItemClickListener listener) {
    // A null listener only makes the view unclickable; it does not remove a listener set by an
    // earlier call.
    if (listener == null) {
      setClickable(false);
      return;
    }
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        listener.onItemClick(TrendingSearchesItemView.this);
      }
    });
  }
}
