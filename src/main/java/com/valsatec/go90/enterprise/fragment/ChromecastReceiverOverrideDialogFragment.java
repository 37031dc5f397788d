/*
 * Dialog that lists the cast receivers passed to newInstance and reports the tapped one to the
 * host activity. The list travels in the arguments bundle as a parcelable list, is read back in
 * onCreate and handed to a ReceiverAdapter in onViewCreated. Each view holder the adapter creates
 * gets this fragment as its click listener. A tap therefore goes from the item view to
 * onReceiverClicked, then to the activity's Listener.onReceiverSelected. onAttach requires the
 * host activity to implement Listener.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ChromecastReceiverViewHolder;
import com.valsatec.go90.enterprise.adapter.ReceiverAdapterBase;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.model.ChromecastReceiver;
import com.valsatec.go90.enterprise.view.ChromecastReceiverItemView;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;

import java.util.ArrayList;

public class ChromecastReceiverOverrideDialogFragment extends BaseDialogFragment
        implements ChromecastReceiverItemView.ReceiverClickListener {
    private static final String RECEIVERS = "Receivers";

    /**
     * Read from the arguments in onCreate; it is null if newInstance was given null.
     */
    private ArrayList<ChromecastReceiver> receivers;

    private Listener listener;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The list is kept in the arguments bundle, so it comes back when the fragment is recreated.
     */
    public static ChromecastReceiverOverrideDialogFragment newInstance(ArrayList<ChromecastReceiver> receivers) {
        Bundle arguments = new Bundle(1);
        arguments.putParcelableArrayList(RECEIVERS, receivers);
        ChromecastReceiverOverrideDialogFragment fragment = new ChromecastReceiverOverrideDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity activity = ContextUtils.getActivity(context);
        // Checks the host once at attach time, so onReceiverClicked can call listener without a
        // null check.
        if (!(activity instanceof Listener)) {
            throw new IllegalStateException("Activity must implement Listener");
        }

        listener = (Listener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance. onCreate runs before onViewCreated, so
        // receivers is ready when the adapter is filled.
        receivers = getArguments().getParcelableArrayList(RECEIVERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_chromecast_receivers, container, false);
    }

    @Override
    public void onReceiverClicked(ChromecastReceiver receiver) {
        listener.onReceiverSelected(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));

        ReceiverAdapter adapter = new ReceiverAdapter(LayoutInflater.from(getContext()), this);
        adapter.setItems(receivers);
        recyclerView.setAdapter(adapter);
    }

    public interface Listener {
        void onReceiverSelected(ChromecastReceiver item);
    }

    /**
     * Inner adapter that attaches the given click listener to every view holder it creates.
     */
    public class ReceiverAdapter extends ReceiverAdapterBase {
        private final ChromecastReceiverItemView.ReceiverClickListener clickListener;

        public ReceiverAdapter (LayoutInflater inflater, ChromecastReceiverItemView.ReceiverClickListener clickListener) {
            super(inflater);

            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creation goes through createItemViewHolder, so every holder gets the click listener
            // attached below.
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position uses the receiver item layout id as its view type, and that id is
            // what createItemViewHolder receives.
            return R.layout.item_chromecast_receiver;
        }

        @Override
        public ChromecastReceiverViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The holder's itemView must be a ChromecastReceiverItemView, or the cast on the next
            // line throws.
            final ChromecastReceiverViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
            ((ChromecastReceiverItemView) viewHolder.itemView).setOnReceiverClickListener(clickListener);

            return viewHolder;
        }
    }
}
