/*
 * Fills a read-only screen with app, device, network, storage and location details. onCreate sets
 * up the layout, injects dependencies, writes every field except location once, then sets up the
 * location helper and asks for location permission. The location field is filled later in
 * onLocationEnabled. There, a stored override that is enabled takes priority. Otherwise the live
 * location is shown and its coordinates are saved into the two float preferences.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.networking.ServerConfig;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.NetworkInfo;
import com.valsatec.go90.enterprise.util.StorageInfo;

public class SystemInfoActivity extends BaseActivity {
    /**
     * Builds the launch intent and passes the caller's page name under the base class's referrer
     * extra key.
     */
    public static Intent createIntent(Context context, final String referrerPage) {
        return new Intent(context, SystemInfoActivity.class)
                .putExtra(BaseActivity.REFERRER_PAGE_EXTRA, referrerPage);
    }

    @BindView(R.id.tvAppVersion)
    TextView appVersion;

    @BindView(R.id.tvIpAddress)
    TextView ipAddress;

    @BindView(R.id.tvProfileId)
    TextView profileId;

    @BindView(R.id.tvDeviceId)
    TextView deviceId;

    @BindView(R.id.tvServerAddress)
    TextView serverAddress;

    @BindView(R.id.tvMake)
    TextView make;

    @BindView(R.id.tvOs)
    TextView os;

    @BindView(R.id.tvOsVersion)
    TextView osVersion;

    @BindView(R.id.tvModel)
    TextView model;

    @BindView(R.id.tvInternalStorage)
    TextView internalStorage;

    @BindView(R.id.tvExternalStorage)
    TextView externalStorage;

    @BindView(R.id.tvCarrier)
    TextView carrier;

    @BindView(R.id.tvLocation)
    TextView location;

    @Inject
    NetworkInfo network;

    @Inject
    ServerConfig serverConfig;

    /**
     * Written each time a live location is read below; this class never reads it back.
     */
    @Inject
    @Named("overrideLatitude")
    FloatPreference latitudeStore;

    @Inject
    @Named("overrideLongitude")
    FloatPreference longitudeStore;

    /**
     * When it holds a value and isEnabled() is true, its coordinates are shown instead of the live
     * location, and neither float store is updated.
     */
    @Inject
    @Named("overrideLatLong")
    ObjectPreference<LatitudeLongitudeOverride> locationOverride;

    @Inject
    @Named("phoneNumber")
    ConfigPreference preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_info);
        // Injection must come before the setText calls below, because network, serverConfig and
        // the preference fields are read from injected members.
        Go90Application.getInstance().getComponent().inject(this);

        // The version text is a fixed literal, not read from the installed package.
        appVersion.setText("2.12.0.99317");

        ipAddress.setText(network.getIpAddress());

        profileId.setText(session.getProfileId());

        // The device id is prefixed, so an id of "abc" is shown as "Android-Phone-v-abc".
        deviceId.setText(String.format("Android-Phone-v-%s", deviceHelper.getDeviceId()));

        serverAddress.setText(serverConfig.getServerAddress());

        make.setText(android.os.Build.MANUFACTURER);

        os.setText("Android");

        osVersion.setText(Build.VERSION.RELEASE);

        model.setText(android.os.Build.MODEL);

        carrier.setText(deviceHelper.getCarrierName());

        // storage_spec takes three arguments in the order free, used, total. The total-space
        // getter is the only one called without a Context.
        internalStorage.setText(String.format(getString(R.string.storage_spec),
                StorageInfo.getInternalFreeSpace(this),
                StorageInfo.getInternalUsedSpace(this),
                StorageInfo.getInternalTotalSpace()));

        externalStorage.setText(String.format(getString(R.string.storage_spec),
                StorageInfo.getExternalFreeSpace(this),
                StorageInfo.getExternalUsedSpace(this),
                StorageInfo.getExternalTotalSpace()));

        // The helper is set up before permission is requested; until onLocationEnabled runs, the
        // location field keeps its layout value.
        initLocationHelper();

        requestLocationPermission();
    }

    @Override
    protected String getPageName() {
        return "SystemInfo";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onLocationEnabled() {
        super.onLocationEnabled();

        LatitudeLongitudeOverride override = locationOverride.get();
        // The early return keeps an active override from being replaced by, or saved over with,
        // the device's real position.
        if (override != null && override.isEnabled()) {
            location.setText(getString(R.string.location_spec_overridden, override.getLatitude(), override.getLongitude()));
            return;
        }

        // getLocation can throw SecurityException when permission is missing; the catch below
        // handles that case.
        try {
            Location location = locationHelper.getLocation();
            if (location != null) {
                this.location.setText(getString(R.string.location_spec, location.getLatitude(), location.getLongitude()));
                // The last live fix is saved through the float preferences, so it is kept beyond
                // this screen.
                latitudeStore.set(location.getLatitude());
                longitudeStore.set(location.getLongitude());
            } else {
                // A null location shows the generic unknown string, and the stored coordinates are
                // left as they were.
                this.location.setText(R.string.unknown);
            }
        } catch (SecurityException e) {
            // Location permission missing: the location field is left unchanged.
        }
    }
}
