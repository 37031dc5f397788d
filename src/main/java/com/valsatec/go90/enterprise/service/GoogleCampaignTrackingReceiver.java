/*
 * Receives the install referrer broadcast, stores the utm_campaign value it carries in the
 * campaignId preference, then passes the same intent to the Google Analytics
 * CampaignTrackingReceiver.
 */
package com.valsatec.go90.enterprise.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.net.URLDecoder;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This class exists to save the install referrer from Google Play, needed to extract the
 * source of the install for campaign tracking.
 *
 * It passes the referrer on to Google Analytics.
 */
public class GoogleCampaignTrackingReceiver extends BroadcastReceiver {

    private static final String logTag = GoogleCampaignTrackingReceiver.class.getSimpleName();

    @Inject
    @Named("campaignId")
    ConfigPreference prefStore;

    public GoogleCampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on each broadcast, before handleInstallReferrer, which needs prefStore.
        Go90Application.getInstance().getComponent().inject(this);
        handleInstallReferrer(intent);
        // Forwarding happens after the campaign is saved, and the intent is passed on unchanged
        // with its undecoded referrer.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

    private void handleInstallReferrer(Intent intent) {
        String rawReferrer = intent.getStringExtra("referrer");
        if (rawReferrer != null) {
            String campaignName = extractCampaignId(rawReferrer);
            Logger.warn(logTag, "handleInstallReferrer campaignId is " + campaignName);
            // The stored value may be empty after a decode failure, or null when no utm_campaign
            // parameter is present.
            prefStore.set(campaignName);
        }
        else {
            Logger.warn(logTag, "handleInstallReferrer rawReferrer is NULL");
        }
    }

    private String extractCampaignId(String rawReferrer) {
        String campaignId = "";
        try {
            rawReferrer = URLDecoder.decode(rawReferrer, "UTF-8");
        } catch (Exception e) {
            Logger.debug(logTag, "Exception while decoding install referrer ", e);
            return campaignId;      // returns ""
        }
        // Prefixing '?' makes Uri read the decoded referrer as a query string. For example,
        // 'utm_source%3Dplay%26utm_campaign%3Dspring' decodes to
        // 'utm_source=play&utm_campaign=spring' and yields 'spring'.
        Uri referrerUri = Uri.parse("?" + rawReferrer);
        try {
            campaignId = referrerUri.getQueryParameter("utm_campaign");
        } catch (UnsupportedOperationException e) {
            Logger.debug(logTag, "Exception extracting campaign query parameter ", e);
        }
        return campaignId;
    }
}
