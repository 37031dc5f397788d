/*
 * Dialog listing MenuOverride entries that reports a tapped entry to the host activity.
 * newInstance stores the list in the arguments as parcelables, and onCreate reads it back.
 * onViewCreated gives the list to a MenuOverrideAdapter, with this fragment as the click listener.
 * A click reaches onMenuOverrideClick and is forwarded to the activity's MenuOverrideListener, and
 * the dialog stays open here.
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
import com.valsatec.go90.enterprise.adapter.MenuOverrideAdapter;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;
import com.valsatec.go90.enterprise.view.MenuOverrideItemView;

import java.util.ArrayList;

public class MenuOverrideDialogFragment extends BaseDialogFragment
    implements MenuOverrideItemView.OnMenuOverrideClickListener {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  private ArrayList<MenuOverride> menus;
  private MenuOverrideListener listener;

  public static MenuOverrideDialogFragment newInstance(ArrayList<MenuOverride> menus) {
    Bundle args = new Bundle(1);
    // Keeping the list in the arguments means it is restored with the fragment instead of being
    // held only in a field.
    args.putParcelableArrayList("Menus", menus);

    MenuOverrideDialogFragment fragment = new MenuOverrideDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity = ContextUtils.getActivity(context);
    // Fails on attach if the activity does not implement MenuOverrideListener, rather than on the
    // first click.
    if (activity instanceof MenuOverrideListener) {
      listener = (MenuOverrideListener) activity;
    } else {
      throw new IllegalStateException("Activity must implement Listener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read in onCreate, before onViewCreated hands the list to the adapter.
    menus = getArguments().getParcelableArrayList("Menus");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_menu_override, container, false);
  }

  @Override public void onMenuOverrideClick(MenuOverrideItemView view) {
    // Forwards the menu held by the tapped item view, and dismissing the dialog is left to the
    // listener.
    listener.onMenuSelected(view.getMenu());
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Each layout inflation yields a new RecyclerView, so the decoration is added once per view.
    recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
    final MenuOverrideAdapter adapter =
        new MenuOverrideAdapter(LayoutInflater.from(getContext()), this);
    adapter.setItems(menus);
    recyclerView.setAdapter(adapter);
  }

  public interface MenuOverrideListener {
    void onMenuSelected(MenuOverride menu);
  }
}
