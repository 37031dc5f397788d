/*
 * Matches a profile against the external launches in the cached global settings and, for a match,
 * builds and starts an intent for its URL. Callers first ask getExternalLaunch and pass only a
 * non-null result on to launch, which relies on the launch's URL being non-empty. Nothing is
 * cached here; each lookup reads the settings preference again.
 */
package com.valsatec.go90.enterprise.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Profiles that the global settings send elsewhere: a tap on one opens its URL in the browser
 * or in the app's web view instead of its screen.
 */
@Singleton
public class ExternalLauncher {

    private static final String TAG = ExternalLauncher.class.getSimpleName();

    /**
     * The in-app web view and its URL extra (WebViewActivity's own key). Named, not referenced,
     * so this package does not depend on the screens.
     */
    private static final String WEB_VIEW_ACTIVITY = "com.valsatec.go90.enterprise.activity.WebViewActivity";
    private static final String EXTRA_URL = WEB_VIEW_ACTIVITY + ".Url";

    private final ObjectPreference<GlobalSettings> globalSettingsPref;

    @Inject
    public ExternalLauncher(ObjectPreference<GlobalSettings> globalSettingsPref) {
        this.globalSettingsPref = globalSettingsPref;
    }

    /**
     * The launch configured for the profile's id (ignoring case), or null. A launch without a
     * URL does not count.
     */
    public GlobalSettings.ExternalLaunch getExternalLaunch(Profile profile) {
        GlobalSettings settings = globalSettingsPref.get();
        if (profile == null || profile.getId() == null || settings == null) {
            return null;
        }
        List<GlobalSettings.ExternalLaunch> launches = settings.getExternalLaunches();
        if (launches == null) {
            return null;
        }
        // The first usable entry in list order wins, so a later duplicate for the same pid is
        // never returned; for example, pid "ABC" matches profile id "abc".
        for (GlobalSettings.ExternalLaunch launch : launches) {
            if (launch != null && profile.getId().equalsIgnoreCase(launch.getPid())
                    && !TextUtils.isEmpty(launch.getUrl())) {
                return launch;
            }
        }
        return null;
    }

    /**
     * WEB_VIEW opens the URL in the app's web view; BROWSER, or an open type the app does not
     * know, hands it to the browser.
     */
    public void launch(Context context, GlobalSettings.ExternalLaunch launch) {
        Intent intent;
        // Compared by identity, so a null open type also takes the browser branch.
        if (launch.getOpenType() == GlobalSettings.ExternalLaunch.OpenType.WEB_VIEW) {
            intent = new Intent().setClassName(context, WEB_VIEW_ACTIVITY)
                    .putExtra(EXTRA_URL, launch.getUrl());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launch.getUrl()));
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (ContextUtils.getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A device with no app for the URL, or a missing web view class, raises
            // ActivityNotFoundException, which is logged instead of reaching the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "Nothing can open " + launch.getUrl());
        }
    }
}
