/*
 * Editor for a stored latitude and longitude override with an enabled switch, kept in an
 * ObjectPreference. The fields are filled from the preference in onCreate and again on every
 * onResume. Select location fetches a list from LocationService at most once per instance and
 * shows it in a dialog, and picking an entry copies its coordinates into the text fields. The list
 * is kept through recreation in saved state. Save checks the ranges, writes the preference back
 * and finishes with RESULT_OK; invalid input shows a toast and keeps the screen open.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.LocationService;
import com.valsatec.go90.enterprise.fragment.LocationOverrideDialogFragment;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.model.LocationOverride;
import com.valsatec.go90.enterprise.model.LocationOverrides;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

public class LocationOverrideActivity extends BaseActivity implements LocationOverrideDialogFragment
        .LocationOverrideListener {
    private static final String SIMPLE_CLASS_NAME = LocationOverrideActivity.class.getSimpleName();

    @Inject
    LocationService locationService;
    /**
     * Null until the first successful fetch or a restore from saved state; onSelectLocationClick
     * reuses it so the service is not asked again.
     */
    private LocationOverrides locations;
    /**
     * Set when a fetch finishes after the fragment manager has saved its state; onPostResume
     * consumes it once.
     */
    private boolean showDialogOnResume;
    @Inject @Named("overrideLatLong")
    ObjectPreference<LatitudeLongitudeOverride> overridePref;
    @BindView(R.id.scEnabled)
    SwitchCompat enabled;
    @BindView(R.id.tilLatitude)
    TextInputLayout latitude;
    @BindView(R.id.tilLongitude)
    TextInputLayout longitude;

    public static Intent createIntent(final Context context, final String source) {
        return new Intent(context, LocationOverrideActivity.class).putExtra(EXTRA_SOURCE,
                source);
    }

    /**
     * The continuation runs on Task.UI_THREAD_EXECUTOR, so toasts and fragment transactions are
     * allowed there, and the progress dialog is hidden in every branch. A cancelled task is not
     * faulted and has a null result, so it ends in the no-locations toast. Showing a
     * DialogFragment after state is saved would throw, so the dialog is deferred in that case.
     */
    private void loadLocations() {
        showProgressMessageRes(R.string.loading_locations_);
        locationService.fetchLocations().continueWith(new Continuation<LocationOverrides, Void>() {
            @Override
            public Void then(final Task<LocationOverrides> task) throws Exception {
                hideProgressDialog();
                if (task.isFaulted()) {
                    Toast.makeText(LocationOverrideActivity.this, R.string
                            .error_loading_locations, Toast.LENGTH_LONG).show();
                } else {
                    locations = task.getResult();
                    if (locations == null || !locations.hasLocations()) {
                        Toast.makeText(LocationOverrideActivity.this, R.string
                                .no_locations_available, Toast.LENGTH_LONG).show();
                    } else if (getSupportFragmentManager().isStateSaved()) {
                        showDialogOnResume = true;
                    } else {
                        showLocationsDialog();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected String getPageName() {
        return "LatitudeLongitudeOverride";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_location_override);
        // An empty bundle is skipped, and getParcelable may still yield null if locations was null
        // when the state was saved.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            locations = savedInstanceState.getParcelable("Locations");
        }
        // populateFields runs here and again in onResume, so each resume replaces any unsaved text
        // in the fields with the stored values.
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_location_override, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Looks up the dialog by the same "LocationsDialog" tag used in showLocationsDialog. It
     * dismisses while allowing state loss so this still works after state is saved. A null
     * location closes the dialog without touching the fields, and nothing is persisted until save.
     */
    @Override
    public void onLocationSelected(final LocationOverride location) {
        LocationOverrideDialogFragment locationFragment = (LocationOverrideDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("LocationsDialog");
        locationFragment.dismissAllowingStateLoss();
        if (location != null) {
            latitude.getEditText().setText(String.valueOf(location.getLatitude()));
            longitude.getEditText().setText(String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The save item is handled here and consumed; every other item goes to the base class.
            case R.id.miSave:
                saveOverride();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
    }

    /**
     * Runs once fragments have been restored, so a deferred dialog can be shown safely. The flag
     * is cleared first, so it is shown only once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (showDialogOnResume) {
            showDialogOnResume = false;
            showLocationsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the cached list, or null, so a recreated activity can skip the fetch.
        outState.putParcelable("Locations", locations);
    }

    @OnClick(R.id.tvSelectLocation)
    void onSelectLocationClick() {
        // Fetches only when nothing usable is cached; otherwise it shows the cached list straight
        // away.
        if (locations == null || !locations.hasLocations()) {
            loadLocations();
        } else {
            showLocationsDialog();
        }
    }

    /**
     * If nothing is stored yet, a new default override is created and persisted, so later get
     * calls, including the one in saveOverride, find a value. Example: a stored latitude of 40.5
     * is shown as "40.5".
     */
    private void populateFields() {
        LatitudeLongitudeOverride locationOverride = overridePref.get();
        if (locationOverride == null) {
            locationOverride = new LatitudeLongitudeOverride();
            overridePref.set(locationOverride);
        }
        latitude.getEditText().setText(String.valueOf(locationOverride.getLatitude()));
        longitude.getEditText().setText(String.valueOf(locationOverride.getLongitude()));
        enabled.setChecked(locationOverride.isEnabled());
    }

    /**
     * Latitude is checked before longitude and the first failure returns early, so the preference
     * is written only when both pass. Example: " 91 " trims to 91.0, which is out of range and
     * gives a toast. An empty field or "abc" throws NumberFormatException, and "NaN" parses but
     * fails both comparisons.
     */
    private void saveOverride() {
        final LatitudeLongitudeOverride locationOverride = overridePref.get();
        try {
            double parsedLatitude = Double.parseDouble(latitude.getEditText().getText().toString()
                    .trim());
            // Both bounds are inclusive: -90 and 90 are accepted, while 90.0001 is rejected.
            if (parsedLatitude >= -90 && parsedLatitude <= 90) {
                locationOverride.setLatitude(parsedLatitude);
            } else {
                Toast.makeText(this, R.string.illegal_latitude, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch(NumberFormatException nfe) {
            Logger.debug(SIMPLE_CLASS_NAME, "user entered an illegal latitude", nfe);
            Toast.makeText(this, R.string.illegal_latitude, Toast.LENGTH_SHORT).show();
            locationOverride.setLatitude(0);
            return;
        }
        try {
            String longitudeStr = longitude.getEditText().getText().toString().trim();
            double parsedLongitude = Double.parseDouble(longitudeStr);
            // Inclusive longitude range: -180 and 180 are accepted, while 180.5 is rejected.
            if (parsedLongitude >= -180 && parsedLongitude <= 180) {
                locationOverride.setLongitude(Double.parseDouble(longitudeStr));
            } else {
                Toast.makeText(this, R.string.illegal_longitude, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch(NumberFormatException nfe) {
            Logger.debug(SIMPLE_CLASS_NAME, "user entered an illegal longitude", nfe);
            Toast.makeText(this, R.string.illegal_longitude, Toast.LENGTH_SHORT).show();
            locationOverride.setLongitude(0);
            return;
        }
        // Reached only when both coordinates are valid. The switch state is copied, the object is
        // written back and OK is returned to the caller.
        locationOverride.setEnabled(enabled.isChecked());
        overridePref.set(locationOverride);
        setResult(RESULT_OK);
        finish();
    }

    private void showLocationsDialog() {
        // Every caller reaches this only with a non-null list that has entries.
        LocationOverrideDialogFragment.newInstance(locations.getLocations()).show
                (getSupportFragmentManager(), "LocationsDialog");
    }
}
