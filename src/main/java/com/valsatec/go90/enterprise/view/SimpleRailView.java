/*
 * Shows a list of videos in a RecyclerView with rail edge padding, building a new VideoListAdapter
 * on every setContent call.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.VideoListAdapter;
import com.valsatec.go90.enterprise.model.AbsVideo;

import java.util.List;

public class SimpleRailView extends LinearLayout implements ContentView<List<AbsVideo>> {
    @BindView(R.id.rvSimpleRail) RecyclerView recyclerView;

    public SimpleRailView(Context context) {
        super(context);
    }

    public SimpleRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleRailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Binding must come first because the padding is applied to the bound RecyclerView.
            ButterKnife.bind(this);
            RecyclerViewUtils.setEdgePadding(recyclerView, R.dimen.rail_edge_padding);
        }
    }

    @Override
    public void setContent(List<AbsVideo> videos) {
        // Each call replaces the previous adapter, so the list passed in becomes the whole content
        // of the rail.
        VideoListAdapter adapter = new VideoListAdapter(LayoutInflater.from(getContext()), videos);
        recyclerView.setAdapter(adapter);
    }
}
