/*
 * Inflates a fixed layout and closes itself when its single button is tapped. It keeps no state,
 * so newInstance takes no arguments.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;

/**
 * Shown after the user puts off turning on location services: explains that content tied to a
 * location stays unavailable until they do. The one button only closes it.
 */
public class SkippedLocationServicesDialogFragment extends BaseDialogFragment {

    public static SkippedLocationServicesDialogFragment newInstance() {
        return new SkippedLocationServicesDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_skipped_location_services, container, false);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bGotIt)
    void onOkClick() {
        dismiss();
    }
}
