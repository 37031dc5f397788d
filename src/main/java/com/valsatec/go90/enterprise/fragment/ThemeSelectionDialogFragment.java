/*
 * Presents a list of theme packs in a dialog and reports the pack the user taps to the host
 * activity. newInstance stores the packs in the arguments, and onCreate reads them back.
 * onViewCreated gives the recycler view a spacing decoration and a ThemePackAdapter that uses this
 * fragment as its click listener. onThemePackClick then passes the tapped view's pack to the
 * ThemeListener captured in onAttach.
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
import com.valsatec.go90.enterprise.adapter.ThemePackAdapter;
import com.valsatec.go90.enterprise.model.ThemePack;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;
import com.valsatec.go90.enterprise.view.ThemePackItemView;

import java.util.ArrayList;

public class ThemeSelectionDialogFragment extends BaseDialogFragment implements ThemePackItemView.OnThemePackClickListener {
    public static ThemeSelectionDialogFragment newInstance(ArrayList<ThemePack> packs) {
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("ThemePacks", packs);

        ThemeSelectionDialogFragment fragment = new ThemeSelectionDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public interface ThemeListener {
        void onThemeSelected(ThemePack theme);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ThemeListener listener;
    private ArrayList<ThemePack> themePacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity behind the context must implement ThemeListener, so attaching to any other
        // host fails at once instead of at the first click.
        Activity activity = ContextUtils.getActivity(context);
        if (activity instanceof ThemeListener) {
            this.listener = (ThemeListener) activity;
        } else {
            throw new IllegalStateException("Activity must implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must exist, so create the fragment with newInstance. A missing key yields
        // null.
        themePacks = args.getParcelableArrayList("ThemePacks");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_theme_selection, container, false);
    }

    @Override
    public void onThemePackClick(ThemePackItemView view) {
        // The fragment does not dismiss itself; the host decides what happens after a selection.
        listener.onThemeSelected(view.getThemePack());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getContext());
        recyclerView.addItemDecoration(decoration);

        ThemePackAdapter adapter = new ThemePackAdapter(LayoutInflater.from(getContext()), this);
        adapter.setItems(themePacks);

        recyclerView.setAdapter(adapter);
    }
}
