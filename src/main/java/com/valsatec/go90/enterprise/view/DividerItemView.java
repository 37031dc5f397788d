/*
 * A plain view used as a divider row in a RecyclerView. inflate builds it from the item_divider
 * layout without attaching it to the parent. getViewHolder creates one holder wrapping this same
 * view on first use and returns that holder on every later call.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;

public class DividerItemView extends View {
  private DividerViewHolder viewHolder;

  public static DividerItemView inflate(ViewGroup viewGroup) {
    // The cast requires item_divider's root to be a DividerItemView. Passing false leaves
    // attaching the view to the RecyclerView.
    return (DividerItemView)LayoutInflater.from(viewGroup.getContext())
      .inflate(R.layout.item_divider, viewGroup, false);
  }

  public DividerItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DividerItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public DividerItemView(Context context, AttributeSet attrs, int defStyleAttr, int layout_direction) {
    super(context, attrs, defStyleAttr, layout_direction);
  }

  public DividerViewHolder getViewHolder() {
    if (viewHolder == null)
      viewHolder = new DividerViewHolder();
    return viewHolder;
  }

  /**
   * It is an inner class so its constructor can hand the enclosing view to ViewHolder. Because the
   * constructor is private, only getViewHolder creates instances.
   */
  public class DividerViewHolder extends RecyclerView.ViewHolder {
    private DividerViewHolder() {
      super(DividerItemView.this);
    }
  }
}
