/*
 * Shows Chromecast receivers in a list, each row inflated as a ChromecastReceiverItemView and
 * bound through ChromecastReceiverViewHolder; the layout id from getItemLayout comes back as the
 * view type used to inflate.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.ChromecastReceiver;
import com.valsatec.go90.enterprise.view.ChromecastReceiverItemView;

/**
 * List of Chromecast receivers, one item_chromecast_receiver row each. Subclasses hook their
 * click handling into createItemViewHolder.
 */
public abstract class ReceiverAdapterBase extends ItemListAdapter<ChromecastReceiver> {

    protected ReceiverAdapterBase(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_chromecast_receiver;
    }

    /**
     * viewType goes straight to inflate as a layout id, so it is the value getItemLayout returned;
     * the cast holds only while that layout's root is a ChromecastReceiverItemView.
     */
    @Override
    public ChromecastReceiverViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ChromecastReceiverViewHolder(
                (ChromecastReceiverItemView) inflater.inflate(viewType, parent, false));
    }

    /**
     * Binding goes through the holder, which must be the ChromecastReceiverViewHolder made above
     * or the cast throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChromecastReceiverViewHolder) holder).bind(getItem(position));
    }
}
