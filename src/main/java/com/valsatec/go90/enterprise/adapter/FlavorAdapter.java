/*
 * Lists the bi_flavors string array as selectable rows. The items are read once in the
 * constructor, and the listener is attached to each row view when it is created.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.BiFlavorItemView;

import java.util.Arrays;

/**
 * The BI flavors a developer can send analytics to, one row per BI URL of the bi_flavors array;
 * a tap goes to the click listener.
 */
public class FlavorAdapter extends ItemListAdapter<String> {
    private final BiFlavorItemView.BiFlavorClickListener clickListener;

    public FlavorAdapter(LayoutInflater inflater, BiFlavorItemView.BiFlavorClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
        // setItems copies the fixed-size list from Arrays.asList into the adapter's own list, so
        // later addItems calls still work.
        setItems(Arrays.asList(inflater.getContext().getResources().getStringArray(R.array.bi_flavors)));
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_bi_flavor;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once per row view, since recycled views keep it across binds.
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((BiFlavorItemView) holder.itemView).setOnBiFlavorClickListener(clickListener);
        return holder;
    }
}
