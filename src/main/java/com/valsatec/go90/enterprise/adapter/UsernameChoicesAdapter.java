/*
 * Lists suggested usernames as UsernameChoiceItemView rows, each a plain String item, and wires
 * the one click listener into each row when its view is created.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.UsernameChoiceItemView;

/**
 * Free usernames offered when the chosen one is taken, one row each; a tap goes to the click
 * listener.
 */
public class UsernameChoicesAdapter extends ItemListAdapter<String> {
    private final UsernameChoiceItemView.ChoiceClickListener clickListener;

    public UsernameChoicesAdapter(LayoutInflater inflater, UsernameChoiceItemView.ChoiceClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_username_choice;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The listener is set once per created view, so rebinding a recycled row to another name
        // keeps it; the cast needs item_username_choice to inflate a UsernameChoiceItemView.
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((UsernameChoiceItemView) holder.itemView).setOnUsernameChoiceItemViewClickListener(clickListener);
        return holder;
    }
}
