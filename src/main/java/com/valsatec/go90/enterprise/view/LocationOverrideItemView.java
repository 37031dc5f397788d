/*
 * Renders one LocationOverride as a list row showing its name, latitude and longitude, and reports
 * clicks to an optional listener. onFinishInflate is where ButterKnife fills the three TextView
 * fields, so setContent must only be called on an inflated view. The view keeps the last model it
 * was given, so a click handler can read it back through getLocation.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.LocationOverride;

public class LocationOverrideItemView extends LinearLayout implements ContentView<LocationOverride> {

    /**
     * Filled by ButterKnife.bind in onFinishInflate. It is null before that and stays null in the
     * layout editor preview.
     */
    @BindView(R.id.tvName)
    TextView name;
    @BindView(R.id.tvLatitude)
    TextView latitude;
    @BindView(R.id.tvLongitude)
    TextView longitude;

    /**
     * The model last passed to setContent, returned by getLocation; null until the first call.
     */
    private LocationOverride location;

    public LocationOverrideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationOverrideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationOverrideItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LocationOverride getLocation() {
        return location;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the binding is skipped, so the TextView fields stay null
        // there.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    @Override
    public void setContent(LocationOverride content) {
        // The model is stored first so that getLocation returns it to a click listener. A null
        // content throws on the next line when its name is read.
        location = content;

        name.setText(location.getName());
        // Latitude and longitude are formatted through string resources that take the coordinate
        // as a format argument, so the label text and number layout come from the resources.
        latitude.setText(getResources().getString(R.string.latitude_x, location.getLatitude()));
        longitude.setText(getResources().getString(R.string.longitude_x, location.getLongitude()));
    }

    /**
     * A null listener only marks the row non-clickable and installs no handler. Otherwise
     * setOnClickListener also makes the view clickable, and each click passes this view, whose
     * getLocation gives the bound model.
     */
    public void setOnLocationOverrideClickListener(final LocationOverrideClickListener listener) {
        if (listener == null) {
            setClickable(false);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLocationOverrideClick(LocationOverrideItemView.this);
                }
            });
        }
    }

    /**
     * The callback receives the clicked row itself rather than the model, so the handler reads the
     * data through getLocation.
     */
    public static interface LocationOverrideClickListener {
        void onLocationOverrideClick(LocationOverrideItemView locationOverrideItemView);
    }
}
