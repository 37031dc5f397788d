/*
 * Shows similar profiles as tiles in one row of a screen. The adapter holds the row index and
 * attribution id and gives them, with the tile's index, to each tile on every bind; the focus
 * listener is attached once per created tile.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.listener.FocusListener;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.view.MoreLikeThisItemView;

/**
 * Profiles like the one shown, one tile each. Each tile learns its row and index and the
 * attribution id of the recommendation, and reports focus to the focus listener.
 */
public class MoreLikeThisAdapter extends ItemListAdapter<Profile> {
    private final FocusListener focusListener;
    private int row;
    private String attributionId;

    public MoreLikeThisAdapter(LayoutInflater inflater, FocusListener focusListener) {
        super(inflater);
        this.focusListener = focusListener;
    }

    /**
     * Does not rebind: tiles already shown keep the old row until they are bound again.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
        // Rebinds every tile so shown tiles get the new id.
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_more_like_this;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((MoreLikeThisItemView) holder.itemView).setListener(focusListener);
        return holder;
    }

    @Override
    protected void bindItem(View view, Profile item, int position) {
        MoreLikeThisItemView itemView = (MoreLikeThisItemView) view;
        // The tile's index is its adapter position, so the first tile is 0.
        itemView.setRowAndIndex(row, position);
        itemView.setAttrId(attributionId);
        itemView.setContent(item);
    }
}
