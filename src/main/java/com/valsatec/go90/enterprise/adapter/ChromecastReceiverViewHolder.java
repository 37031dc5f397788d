/*
 * Holds one receiver row; the constructor accepts only a ChromecastReceiverItemView, which keeps
 * the cast in bind from failing.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;

import com.valsatec.go90.enterprise.model.ChromecastReceiver;
import com.valsatec.go90.enterprise.view.ChromecastReceiverItemView;

/**
 * Holder of one Chromecast receiver row.
 */
public class ChromecastReceiverViewHolder extends RecyclerView.ViewHolder {

    public ChromecastReceiverViewHolder(ChromecastReceiverItemView itemView) {
        super(itemView);
    }

    public void bind(ChromecastReceiver receiver) {
        ((ChromecastReceiverItemView) itemView).setContent(receiver);
    }
}
