/*
 * Dialog asking the user to turn on location services, which reports the choice to the hosting
 * activity through LocationServicesListener. onAttach takes the activity as the listener, except
 * when ContextUtils.isEditMode() is true, in which case the listener stays null. Both click
 * handlers check the same flag, so they never call a null listener, and each handler dismisses the
 * dialog.
 */
package com.valsatec.go90.enterprise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class EnableLocationServicesDialogFragment extends BaseDialogFragment {
  private LocationServicesListener listener;

  public static EnableLocationServicesDialogFragment newInstance() {
    return new EnableLocationServicesDialogFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (ContextUtils.isEditMode()) {
      // Do nothing. We are in edit mode.
    } else {
      // A plain cast, so a host activity that does not implement LocationServicesListener fails
      // here with ClassCastException.
      listener = (LocationServicesListener) ContextUtils.getActivity(context);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.dialog_enable_location_services, container, false);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.tvLater)
  void onLaterClick() {
    // Later dismisses before notifying the listener, while onOkClick notifies first and dismisses
    // afterwards.
    dismiss();
    if (ContextUtils.isEditMode()) {
      // Do nothing. We are in edit mode.
    } else {
      listener.onLaterSelected();
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.bOk)
  void onOkClick() {
    if (ContextUtils.isEditMode()) {
      // Do nothing. We are in edit mode.
    } else {
      listener.onConfirmed();
    }
    dismiss();
  }

  public interface LocationServicesListener {
    void onConfirmed();

    void onLaterSelected();
  }
}
