/*
 * Lists menu overrides as rows of one layout. The click listener is attached once to each row
 * view, when it is created, and the base adapter binds each override with setContent.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.view.MenuOverrideItemView;

/**
 * Menu overrides of the advanced settings, one row each; a tap goes to the click listener.
 */
public class MenuOverrideAdapter extends ItemListAdapter<MenuOverride> {
    private final MenuOverrideItemView.OnMenuOverrideClickListener clickListener;

    public MenuOverrideAdapter(LayoutInflater inflater, MenuOverrideItemView.OnMenuOverrideClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_menu_override;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached per created view, not per bind, since recycled views keep it
        // for the next override they show.
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((MenuOverrideItemView) holder.itemView).setOnMenuOverrideClickListener(clickListener);
        return holder;
    }
}
