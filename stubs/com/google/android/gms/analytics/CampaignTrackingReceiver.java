/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.CampaignTrackingReceiver
 * (Google Analytics is not served here). It receives the install referrer broadcast and, with no
 * analytics service to hand it to, does nothing further.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    public CampaignTrackingReceiver() {
    }

    /** Accepts the referrer broadcast; there is no Google Analytics to forward it to. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
