/*
 * Dialog listing flavors in a RecyclerView. A tapped item's URL goes from the item view through
 * onFlavorClick to the host activity's Listener.onFlavorChosen. onAttach requires the host
 * activity to implement Listener and keeps it, so the callback is in place before any item can be
 * tapped. The adapter is built in onViewCreated with this fragment as its click listener.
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
import com.valsatec.go90.enterprise.adapter.FlavorAdapter;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.BiFlavorItemView;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;

public class BiFlavorDialogFragment extends BaseDialogFragment implements BiFlavorItemView.BiFlavorClickListener {
    private Listener listener;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public static BiFlavorDialogFragment newInstance() {
        return new BiFlavorDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity activity = ContextUtils.getActivity(context);
        // Checks the host once at attach time, so onFlavorClick can call listener without a null
        // check.
        if (!(activity instanceof Listener)) {
            throw new IllegalStateException("Activity must implement Listener");
        }

        listener = (Listener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_bi_flavor, container, false);
    }

    @Override
    public void onFlavorClick(String url) {
        listener.onFlavorChosen(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on a freshly inflated RecyclerView each time the view is created, so the spacing is
        // added once per view.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));

        // This fragment is passed as the click listener, which is how taps reach onFlavorClick.
        FlavorAdapter adapter = new FlavorAdapter(LayoutInflater.from(getContext()), this);
        recyclerView.setAdapter(adapter);
    }

    public interface Listener {
        void onFlavorChosen(String url);
    }
}
