package com.valsatec.go90.enterprise.theme;

import com.valsatec.go90.enterprise.model.MenuOverrides;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.ThemesResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The theme and menu JSON. The paths are those of ThemePack.getUrl() and MenuOverride.getUrl(),
 * taken relative to the server address of ServerConfig, where every host points.
 */
public interface ThemeApi {

    /**
     * The theme packs that can override the app's theme.
     */
    @GET("json/themes/v1/index.json")
    Call<ThemesResult> getThemePacks();

    /**
     * One theme, by the id that a theme pack or a rail's properties name.
     */
    @GET("json/themes/v1/{themeId}.json")
    Call<ThemeBundle> getThemeBundle(@Path("themeId") String themeId);

    /**
     * The menus that can override the server's menu.
     */
    @GET("json/menus/v1/index.json")
    Call<MenuOverrides> getMenuOverrides();
}
