/*
 * Holds the menu override's state in preferences: the chosen menu id, the enabled flag and the
 * stored list of menus. It keeps the list filled from ThemeApi.getMenuOverrides through
 * StoreAnswer. getOverride looks up the chosen id in the stored list on every call, so a choice
 * whose menu has left the list reads as null. Choosing a menu or changing the flag only writes the
 * preference and fetches nothing. Callers of getOverride and isOverrideEnabled see the change on
 * their next call.
 */
package com.valsatec.go90.enterprise.theme;

import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.model.MenuOverrides;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * The menu override of the advanced settings: a menu chosen from the server's list of menus
 * that, while enabled, is loaded in place of the server's menu (getOverride().getUrl() names its
 * JSON). The choice takes effect at the next start. The list is stored, so the chosen menu can
 * be shown before the list is fetched again; each run of the app fetches it once as it starts,
 * so the list is there when the override is first looked at, and auto refresh fetches it
 * periodically.
 */
@Singleton
public class MenuOverrideManager extends AutoRefreshingOverride {

    private final ThemeApi themeApi;
    private final ConfigPreference menuId;
    private final BooleanPreference overrideEnabled;
    private final ObjectPreference<MenuOverrides> menus;

    @Inject
    public MenuOverrideManager(Retrofit retrofit,
                               @Named("menuOverrideId") ConfigPreference menuId,
                               @Named("menuOverrideEnabled") BooleanPreference overrideEnabled,
                               @Named("autoRefreshMenus") BooleanPreference autoRefreshSetting,
                               ObjectPreference<MenuOverrides> menus) {
        this.themeApi = retrofit.create(ThemeApi.class);
        this.menuId = menuId;
        this.overrideEnabled = overrideEnabled;
        this.menus = menus;

        // With auto refresh on, the first refresh is posted at once to the main thread's queue.
        // Otherwise the list is fetched once here, so every construction asks for it either way.
        if (Boolean.TRUE.equals(autoRefreshSetting.get())) {
            startAutoRefresh();
        } else {
            fetchMenus();
        }
    }

    /**
     * The stored list, empty before the first answer.
     */
    public ArrayList<MenuOverride> getMenus() {
        MenuOverrides stored = menus.get();
        // Builds a new list on each call. When nothing is stored, or the stored value has no
        // overrides, the list is empty.
        ArrayList<MenuOverride> result = new ArrayList<>();
        if (stored != null && stored.hasOverrides()) {
            result.addAll(stored.getOverrides());
        }
        return result;
    }

    /**
     * The stored menu with the chosen id, or null when none was chosen or the list does not hold
     * it.
     */
    public MenuOverride getOverride() {
        String id = menuId.get();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Searches a fresh copy from the start, so if ids repeat, the first menu with a matching
        // id wins.
        for (MenuOverride menu : getMenus()) {
            if (id.equals(menu.getMenuId())) {
                return menu;
            }
        }
        return null;
    }

    /**
     * Null or empty removes the choice.
     */
    public void setMenuId(String id) {
        // An empty string becomes null, so Preference.set removes the key instead of storing "".
        menuId.set(TextUtils.isEmpty(id) ? null : id);
    }

    public boolean isOverrideEnabled() {
        return Boolean.TRUE.equals(overrideEnabled.get());
    }

    public void setEnabled(boolean enabled) {
        overrideEnabled.set(enabled);
    }

    @Override
    protected void refresh() {
        fetchMenus();
    }

    private void fetchMenus() {
        themeApi.getMenuOverrides().enqueue(new StoreAnswer<>(menus, "Menu overrides"));
    }
}
