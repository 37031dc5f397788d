/*
 * Lists theme packs in ThemePackItemView rows; the one click listener is attached as each row view
 * is created, not on every bind.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.ThemePack;
import com.valsatec.go90.enterprise.view.ThemePackItemView;

/**
 * Theme packs to choose from, one row each; a tap goes to the click listener.
 */
public class ThemePackAdapter extends ItemListAdapter<ThemePack> {
    /**
     * Shared by all rows and fixed at construction.
     */
    private final ThemePackItemView.OnThemePackClickListener clickListener;

    public ThemePackAdapter(LayoutInflater inflater, ThemePackItemView.OnThemePackClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_theme_pack;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base class makes the holder; the listener is then set on its view once, so a
        // recycled row keeps it across binds.
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((ThemePackItemView) holder.itemView).setOnThemePackClickListener(clickListener);
        return holder;
    }
}
