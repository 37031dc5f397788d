/*
 * Dialog listing LocationOverride entries that reports a tapped entry to the host activity.
 * newInstance puts the list into the arguments as parcelables, and onCreate reads it back.
 * onViewCreated hands the list to a LocationOverrideAdapter, with this fragment as the click
 * listener. Each item click goes through onLocationOverrideClick to the activity's
 * LocationOverrideListener, and the dialog is not dismissed here.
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
import com.valsatec.go90.enterprise.adapter.LocationOverrideAdapter;
import com.valsatec.go90.enterprise.model.LocationOverride;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.ItemSpacingDecoration;
import com.valsatec.go90.enterprise.view.LocationOverrideItemView;

import java.util.ArrayList;

public class LocationOverrideDialogFragment extends BaseDialogFragment
    implements LocationOverrideItemView.LocationOverrideClickListener {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  private ArrayList<LocationOverride> locations;
  private LocationOverrideListener listener;

  public static LocationOverrideDialogFragment newInstance(ArrayList<LocationOverride> locations) {
    Bundle args = new Bundle(1);
    // Keeping the list in the arguments means it is restored with the fragment instead of being
    // held only in a field.
    args.putParcelableArrayList("Locations", locations);

    LocationOverrideDialogFragment fragment = new LocationOverrideDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity = ContextUtils.getActivity(context);
    // Fails on attach if the activity cannot receive the selection, rather than later on the first
    // click.
    if (activity instanceof LocationOverrideListener) {
      listener = (LocationOverrideListener) activity;
    } else {
      throw new IllegalStateException("Activity must implement Listener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read in onCreate, which runs before onViewCreated passes the list to the adapter.
    locations = getArguments().getParcelableArrayList("Locations");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_latitude_longitude_locations, container, false);
  }

  @Override public void onLocationOverrideClick(LocationOverrideItemView view) {
    // Passes the item view's location straight through, and any dismissal is left to the listener.
    listener.onLocationSelected(view.getLocation());
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The RecyclerView comes from a freshly inflated layout each time, so adding the decoration
    // here does not stack decorations.
    recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
    final LocationOverrideAdapter adapter =
        new LocationOverrideAdapter(LayoutInflater.from(getContext()), this);
    adapter.setItems(locations);
    recyclerView.setAdapter(adapter);
  }

  public interface LocationOverrideListener {
    void onLocationSelected(LocationOverride location);
  }
}
