/*
 * Shows watch-next entries as WatchNextRailItemView tiles, binding each with its position and the
 * id of the video they follow. The adapter shares a FocusTracker countdown with its owner: every
 * new list stops it, and a tile that is recycled is told its autoplay was cancelled.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.WatchNext;
import com.valsatec.go90.enterprise.util.FocusTracker;
import com.valsatec.go90.enterprise.view.WatchNextRailItemView;

import java.util.List;

/**
 * Watch-next entries of the video being played, one tile each, which learns its index and the
 * video it follows. New entries end a running autoplay countdown, since the countdown was for the
 * autoplay entry of the entries before.
 */
public class WatchNextAdapter extends ItemListAdapter<WatchNext.Collection.Item> {
    /**
     * Created and started outside; this adapter only stops it.
     */
    private final FocusTracker countdown;
    private String videoId;

    public WatchNextAdapter(LayoutInflater inflater, FocusTracker countdown) {
        super(inflater);
        this.countdown = countdown;
    }

    /**
     * The id of the video that the entries follow.
     */
    public void setVideoId(String videoId) {
        // Does not notify, so tiles already bound keep the old id until they are bound again.
        this.videoId = videoId;
    }

    @Override
    public void setItems(List<? extends WatchNext.Collection.Item> items) {
        // Stopped before the new list goes in, so a countdown started for an old entry cannot run
        // out over the new ones.
        countdown.stop();
        super.setItems(items);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_watch_next_rail;
    }

    @Override
    protected void bindItem(View view, WatchNext.Collection.Item item, int position) {
        WatchNextRailItemView itemView = (WatchNextRailItemView) view;
        itemView.setIndex(position);
        itemView.setParentVideoId(videoId);
        itemView.setContent(item);
    }

    /**
     * A tile going back to the pool drops the countdown title it may show.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Base cleanup runs first; the instanceof check passes over any holder whose view is not a
        // watch-next tile.
        super.onViewRecycled(holder);
        if (holder.itemView instanceof WatchNextRailItemView) {
            ((WatchNextRailItemView) holder.itemView).onAutoplayCancelled();
        }
    }
}
