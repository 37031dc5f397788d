package com.valsatec.go90.enterprise.theme;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.ThemePack;
import com.valsatec.go90.enterprise.model.ThemesResult;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The theme override of the advanced settings: a theme pack chosen from the server's list that,
 * while enabled, themes every screen in place of the app's own theme (see ThemeHelper). The
 * pack list and the chosen pack's theme are stored, so they are there at the next start before
 * any request returns; each start with the override enabled fetches the theme again. While auto
 * refresh runs, both are fetched again periodically, so theme edits on the server reach the
 * screens opened after them.
 */
@Singleton
public class FontTheme {

    private static final String TAG = FontTheme.class.getSimpleName();

    static final long AUTO_REFRESH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private final ThemeApi themeApi;
    private final ConfigPreference selectedThemeId;
    private final BooleanPreference themeEnabled;
    private final ObjectPreference<ThemesResult> themePacks;
    private final ObjectPreference<ThemeBundle> overrideBundle;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean packsRequested;
    private boolean autoRefreshing;

    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            fetchThemePacks();
            fetchOverrideBundle();
            handler.postDelayed(this, AUTO_REFRESH_INTERVAL_MILLIS);
        }
    };

    @Inject
    public FontTheme(Retrofit retrofit,
                     @Named("themeOverrideId") ConfigPreference selectedThemeId,
                     @Named("themeOverrideEnabled") BooleanPreference themeEnabled,
                     @Named("autoRefreshTheme") BooleanPreference autoRefreshSetting,
                     ObjectPreference<ThemesResult> themePacks,
                     @Named("themeOverrideBundle") ObjectPreference<ThemeBundle> overrideBundle) {
        this.themeApi = retrofit.create(ThemeApi.class);
        this.selectedThemeId = selectedThemeId;
        this.themeEnabled = themeEnabled;
        this.themePacks = themePacks;
        this.overrideBundle = overrideBundle;

        if (Boolean.TRUE.equals(autoRefreshSetting.get())) {
            startAutoRefresh();
        } else {
            fetchOverrideBundle();
        }
    }

    /**
     * The stored pack list, empty before the first answer. Each run of the app asks the server
     * for the list once, on the first call here or to getSelectedTheme.
     */
    public ArrayList<ThemePack> getThemePacks() {
        if (!packsRequested) {
            fetchThemePacks();
        }
        ThemesResult result = themePacks.get();
        ArrayList<ThemePack> packs = new ArrayList<>();
        if (result != null && result.getThemePacks() != null) {
            packs.addAll(result.getThemePacks());
        }
        return packs;
    }

    /**
     * The stored pack whose theme id was chosen, or null when none was chosen or the list does
     * not hold it.
     */
    public ThemePack getSelectedTheme() {
        String themeId = selectedThemeId.get();
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        for (ThemePack pack : getThemePacks()) {
            if (themeId.equals(pack.getThemeId())) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Null removes the choice and the theme stored for it.
     */
    public void setSelectedThemeId(String themeId) {
        if (!TextUtils.equals(themeId, selectedThemeId.get())) {
            overrideBundle.delete();
        }
        selectedThemeId.set(TextUtils.isEmpty(themeId) ? null : themeId);
        fetchOverrideBundle();
    }

    public boolean isThemeEnabled() {
        return Boolean.TRUE.equals(themeEnabled.get());
    }

    public void setThemeEnabled(boolean enabled) {
        themeEnabled.set(enabled);
        fetchOverrideBundle();
    }

    /**
     * The theme that replaces the app's own: null unless the override is enabled, a pack is
     * chosen and its theme has arrived.
     */
    public ThemeBundle getOverrideBundle() {
        if (!isThemeEnabled() || TextUtils.isEmpty(selectedThemeId.get())) {
            return null;
        }
        return overrideBundle.get();
    }

    /**
     * Fetches at once, then every AUTO_REFRESH_INTERVAL_MILLIS until stopAutoRefresh. A second
     * start while running changes nothing.
     */
    public void startAutoRefresh() {
        if (!autoRefreshing) {
            autoRefreshing = true;
            handler.post(autoRefresh);
        }
    }

    public void stopAutoRefresh() {
        autoRefreshing = false;
        handler.removeCallbacks(autoRefresh);
    }

    private void fetchThemePacks() {
        packsRequested = true;
        themeApi.getThemePacks().enqueue(new Callback<ThemesResult>() {
            @Override
            public void onResponse(Call<ThemesResult> call, Response<ThemesResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    themePacks.set(response.body());
                } else {
                    Logger.warn(TAG, "Theme packs not loaded: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ThemesResult> call, Throwable t) {
                Logger.warn(TAG, "Theme packs not loaded", t);
            }
        });
    }

    /**
     * Only while the override is enabled and a pack is chosen. An answer for a pack that is no
     * longer chosen is dropped.
     */
    private void fetchOverrideBundle() {
        final String themeId = selectedThemeId.get();
        if (!isThemeEnabled() || TextUtils.isEmpty(themeId)) {
            return;
        }
        themeApi.getThemeBundle(themeId).enqueue(new Callback<ThemeBundle>() {
            @Override
            public void onResponse(Call<ThemeBundle> call, Response<ThemeBundle> response) {
                if (!themeId.equals(selectedThemeId.get())) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    overrideBundle.set(response.body());
                } else {
                    Logger.warn(TAG, "Theme " + themeId + " not loaded: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ThemeBundle> call, Throwable t) {
                Logger.warn(TAG, "Theme " + themeId + " not loaded", t);
            }
        });
    }
}
