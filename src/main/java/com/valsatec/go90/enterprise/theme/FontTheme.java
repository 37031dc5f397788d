/*
 * Holds the theme override's state in preferences: the chosen pack id, the enabled flag, the
 * stored pack list and the chosen pack's ThemeBundle. It keeps the last two filled from ThemeApi.
 * Readers such as ThemeHelper call getOverrideBundle, which returns the stored bundle only while
 * both the flag is on and a pack is chosen. Every change of choice or flag asks for the chosen
 * bundle again. Each answer is checked against the choice that is current when it arrives, so a
 * slow answer for an earlier pack cannot replace the current one.
 */
package com.valsatec.go90.enterprise.theme;

import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.ThemePack;
import com.valsatec.go90.enterprise.model.ThemesResult;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * The theme override of the advanced settings: a theme pack chosen from the server's list that,
 * while enabled, themes every screen in place of the app's own theme (see ThemeHelper). The
 * pack list and the chosen pack's theme are stored, so they are there at the next start before
 * any request returns; each start fetches the list again, so it is there when it is first looked
 * at, and the theme while the override is enabled. While auto refresh runs, both are fetched
 * again periodically, so theme edits on the server reach the screens opened after them.
 */
@Singleton
public class FontTheme extends AutoRefreshingOverride {

    private final ThemeApi themeApi;
    private final ConfigPreference selectedThemeId;
    private final BooleanPreference themeEnabled;
    private final ObjectPreference<ThemesResult> themePacks;
    private final ObjectPreference<ThemeBundle> overrideBundle;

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

        // With auto refresh on, the immediate first run of startAutoRefresh makes both fetches.
        // Otherwise they are made once here. Either way, every construction requests the list, and
        // also the bundle when the override is enabled.
        if (Boolean.TRUE.equals(autoRefreshSetting.get())) {
            startAutoRefresh();
        } else {
            fetchThemePacks();
            fetchOverrideBundle();
        }
    }

    /**
     * The stored pack list, empty before the first answer.
     */
    public ArrayList<ThemePack> getThemePacks() {
        ThemesResult result = themePacks.get();
        // Builds a fresh list on each call, so callers may sort or filter it without touching what
        // is stored.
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
        // The ids are compared before storing, so the old pack's bundle is dropped only on a real
        // change. Going from "a" to "b" deletes it; going from "a" to "a" keeps it while it is
        // fetched again. Empty and null count as different here, so passing "" while nothing is
        // chosen still deletes.
        if (!TextUtils.equals(themeId, selectedThemeId.get())) {
            overrideBundle.delete();
        }
        selectedThemeId.set(TextUtils.isEmpty(themeId) ? null : themeId);
        // Reads the id just stored, so the request is for the new pack. No request is made when
        // the choice was removed or the override is off.
        fetchOverrideBundle();
    }

    public boolean isThemeEnabled() {
        return Boolean.TRUE.equals(themeEnabled.get());
    }

    public void setThemeEnabled(boolean enabled) {
        themeEnabled.set(enabled);
        // Enabling requests the bundle at once. Disabling leaves the stored bundle in place, and
        // getOverrideBundle hides it.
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

    @Override
    protected void refresh() {
        fetchThemePacks();
        fetchOverrideBundle();
    }

    private void fetchThemePacks() {
        themeApi.getThemePacks().enqueue(new StoreAnswer<>(themePacks, "Theme packs"));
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
        themeApi.getThemeBundle(themeId).enqueue(new StoreAnswer<ThemeBundle>(overrideBundle, "Theme " + themeId) {
            @Override
            boolean isWanted() {
                // Compares against the choice at the time the answer arrives. If "a" was requested
                // and the choice has since moved to "b", the answer for "a" is dropped.
                return themeId.equals(selectedThemeId.get());
            }
        });
    }
}
