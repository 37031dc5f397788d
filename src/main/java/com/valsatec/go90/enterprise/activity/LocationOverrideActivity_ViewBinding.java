/*
 * Butter Knife binding that assigns the enabled switch and the latitude and longitude input
 * layouts to the activity and attaches a debounced click on tvSelectLocation that calls
 * onSelectLocationClick. Every lookup is required and throws if its view is missing. unbind clears
 * the three fields and detaches the click listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LocationOverrideActivity_ViewBinding<T extends LocationOverrideActivity> extends
        BaseActivity_ViewBinding<T> {
    public LocationOverrideActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.enabled = Utils.findRequiredViewAsType(source, R.id.scEnabled, "field 'enabled'",
                SwitchCompat.class);
        target.latitude = Utils.findRequiredViewAsType(source, R.id.tilLatitude, "field 'latitude'",
                TextInputLayout.class);
        target.longitude = Utils.findRequiredViewAsType(source, R.id.tilLongitude, "field 'longitude'",
                TextInputLayout.class);
        // tvSelectLocation is bound only for its click handler and has no activity field, so the
        // private reference is the only way unbind can reach it.
        View view = Utils.findRequiredView(source, R.id.tvSelectLocation, "method " +
                "'onSelectLocationClick'");
        viewSelectLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectLocationClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocationOverrideActivity target = (LocationOverrideActivity)this.target;

        // The base class unbinds first, and then the fields and the listener bound here are
        // cleared.
        super.unbind();

        target.enabled = null;
        target.latitude = null;
        target.longitude = null;

        viewSelectLocation.setOnClickListener(null);
        viewSelectLocation = null;
    }

    private View viewSelectLocation;
}
