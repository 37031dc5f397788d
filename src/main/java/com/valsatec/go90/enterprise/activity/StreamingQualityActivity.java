/*
 * Shows a tabbed screen for choosing the maximum streaming bitrate and saves each choice.
 * setupViews builds the pager from the global bitrate options and the user's saved setting.
 * orientationLocked decides whether the tablet or phone set is used for both. The tabs are then
 * linked to the pager. When a page's fragment reports a new bitrate, onBitrateChanged writes its
 * id into the Wi-Fi or cellular slot for the current page, stores the user data in the preference
 * and passes it to the repository.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import javax.inject.Inject;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.StreamingQualityPagerAdapter;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.fragment.StreamingQualityFragment;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.MaxBitrateSetting;
import com.valsatec.go90.enterprise.model.MaxBitrateSettings;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.view.StreamingQualitySpinner;

public class StreamingQualityActivity extends BaseActivity implements StreamingQualityFragment.BitrateListener {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Inject
    ObjectPreference<UserData> userDataSource;
    @Inject
    UserDataRepository settingsStore;

    /**
     * The page name is stored under the app path extra key.
     */
    public static Intent createIntent(final Context context, final String pageName) {
        return new Intent(context, StreamingQualityActivity.class)
                .putExtra(EXTRA_APP_PATH, pageName);
    }

    private void setupAdapter() {
        // Without global settings no adapter is set, and the pager and tabs stay empty.
        GlobalSettings globalSettings = globalSettingsLoader.get();
        if (globalSettings != null) {
            // orientationLocked selects the tablet configuration, otherwise the phone one. The
            // same choice is made for the user's saved setting.
            MaxBitrateSettings.Device deviceConfig = (orientationLocked) ? globalSettings.getMaxBitrateGlobalSettings().getTablet() : globalSettings.getMaxBitrateGlobalSettings().getPhone();
            MaxBitrateSetting bitrateSetting = userDataSource.get().getMaxBitrateSetting();
            MaxBitrateSetting.Device userSetting = (orientationLocked) ? bitrateSetting.getTablet() : bitrateSetting.getPhone();
            StreamingQualityPagerAdapter adapter = new StreamingQualityPagerAdapter(this, deviceConfig, userSetting);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBitrateChanged(StreamingQualityFragment fragment, StreamingQualitySpinner sender, MaxBitrateSettings.Device.Configuration.Bitrate bitrate) {
        UserData userData = userDataSource.get();
        MaxBitrateSetting maxBitrateSetting = userData.getMaxBitrateSetting();
        MaxBitrateSetting.Device maxBitrateDeviceSetting = (orientationLocked) ? maxBitrateSetting.getTablet() : maxBitrateSetting.getPhone();

        // The current page decides which connection type is updated: the Wi-Fi page sets Wi-Fi,
        // index 1 sets cellular, and any other index throws.
        switch (viewPager.getCurrentItem()) {
            case StreamingQualityPagerAdapter.PAGE_WIFI:
                maxBitrateDeviceSetting.setWifi(bitrate.getId());
                break;
            case 1:
                maxBitrateDeviceSetting.setCellular(bitrate.getId());
                break;
            default:
                throw new RuntimeException("illegal ViewPager item: " + viewPager.getCurrentItem());
        }

        // The changed user data is written to the local preference first, then sent to the
        // settings repository.
        userDataSource.set(userData);

        settingsStore.update(userData);
    }

    @Override
    protected String getPageName() {
        return "StreamingQuality";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance()
                .getComponent()
                .inject(this);

        setContentView(R.layout.activity_streaming_quality);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setupAdapter();

        // Called after the adapter is set, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
