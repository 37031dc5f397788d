/*
 * Placeholder view whose height equals the status bar height on Lollipop and later, so content
 * laid out below it clears a translucent status bar; on older releases it is gone and measures to
 * zero height. The static inflate builds it from a layout without attaching it to the parent, and
 * getViewHolder wraps this same view so a RecyclerView adapter can use it as a row.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class StatusBarSpaceView extends Space {
	public static StatusBarSpaceView inflate(ViewGroup parent) {
		return (StatusBarSpaceView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_status_bar_space, parent, false);
	}

	/**
	 * Created on first request and reused afterwards, so repeated calls return the same holder.
	 */
	private StatusBarViewHolder viewHolder;

	public StatusBarSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusBarSpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatusBarViewHolder getViewHolder() {
		if (viewHolder == null) {
			viewHolder = new StatusBarViewHolder();
		}
		return viewHolder;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Carve out the space needed for the translucent status bar.
			setVisibility(View.INVISIBLE);
		}
		else {
			// Older releases draw no translucent status bar, so the view takes no layout space at
			// all.
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Starts at zero so that builds before Lollipop get a height of 0.
		int childHeightSpec = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Carve out the space needed for the translucent status bar.
			childHeightSpec = ContextUtils.getDimensionPixelSize(getResources(), R.dimen.status_bar_height);
		}

		childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, childHeightSpec);
	}

	public class StatusBarViewHolder extends RecyclerView.ViewHolder {
		public StatusBarViewHolder() {
			// The holder's item view is the enclosing StatusBarSpaceView itself.
			super(StatusBarSpaceView.this);
		}
	}
}
