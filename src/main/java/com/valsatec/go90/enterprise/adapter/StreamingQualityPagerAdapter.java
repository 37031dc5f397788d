/*
 * Builds the two tabs of the streaming quality screen for one device class, each a
 * StreamingQualityFragment given a title, that network's allowed bitrates from deviceConfig and
 * the user's setting for it, or null. Any position other than PAGE_WIFI gets the cellular page,
 * and the tab names come from string resources read through the activity.
 */
package com.valsatec.go90.enterprise.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.StreamingQualityFragment;
import com.valsatec.go90.enterprise.model.MaxBitrateSetting;
import com.valsatec.go90.enterprise.model.MaxBitrateSettings;

/**
 * The two streaming quality pages of a device class: page 0 for Wi-Fi, page 1 for cellular
 * networks, each with the bitrates allowed there and the user's current choice.
 */
public class StreamingQualityPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_WIFI = 0;

    /**
     * The activity, kept to read tab titles from resources.
     */
    private final Context context;
    private final MaxBitrateSettings.Device deviceConfig;
    private final MaxBitrateSetting.Device userSetting;

    /**
     * userSetting may be null when the user has not chosen; the pages then start at the defaults.
     */
    public StreamingQualityPagerAdapter(FragmentActivity activity, MaxBitrateSettings.Device deviceConfig,
                                        MaxBitrateSetting.Device userSetting) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.deviceConfig = deviceConfig;
        this.userSetting = userSetting;
    }

    @Override
    public Fragment getItem(int position) {
        // Only 0 is Wi-Fi; 1, and any other position, falls through to cellular, so getCount must
        // stay 2 for two distinct pages. A null userSetting hands each fragment null for its
        // network.
        if (position == PAGE_WIFI) {
            return StreamingQualityFragment.newInstance(R.string.streaming_quality_wifi_title,
                    deviceConfig.getWifi(), userSetting == null ? null : userSetting.getWifi());
        }
        return StreamingQualityFragment.newInstance(R.string.streaming_quality_cellular_title,
                deviceConfig.getCellular(), userSetting == null ? null : userSetting.getCellular());
    }

    @Override
    public int getCount() {
        // Fixed at two, one page per network type, matching the single branch in getItem and
        // getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab names use other strings than the titles handed to the fragments in getItem.
        return context.getString(position == PAGE_WIFI
                ? R.string.streaming_quality_wifi : R.string.streaming_quality_cellular);
    }
}
