/*
 * fetchMenu decides on each call between two requests: the override menu when the override is
 * enabled and its URL parses, otherwise the session's menu. clearBadges is a separate request
 * whose result has no body.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.theme.MenuOverrideManager;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The server's menu for the session (a guest's or an account's), with the favorites badge: the
 * new episodes of followed shows since the badges were last cleared. While the menu override of
 * the advanced settings is on, the chosen menu is loaded instead; its URL names the menu CDN,
 * whose path is taken on the server, where every host points.
 */
@Singleton
public class MenuRepository extends DataRepository {

    private final ContentApi contentApi;
    private final MenuOverrideManager menuOverrides;

    @Inject
    public MenuRepository(Retrofit retrofit, Provider<Session> session, Application application,
            MenuOverrideManager menuOverrides) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.menuOverrides = menuOverrides;
    }

    public Task<DynamicMenu> fetchMenu() {
        // The override is read at every fetch, so switching it on or off takes effect on the next
        // fetchMenu.
        final MenuOverride override = menuOverrides.isOverrideEnabled() ? menuOverrides.getOverride() : null;
        // HttpUrl.parse returns null for an unparseable URL, which falls through to the normal
        // menu.
        final HttpUrl overrideUrl = override == null ? null : HttpUrl.parse(override.getUrl());
        if (overrideUrl != null) {
            return call(new ApiCall<DynamicMenu>() {
                @Override public Call<DynamicMenu> create(String accessToken) {
                    // encodedPath always begins with "/", so path "/menus/a.json" becomes
                    // "menus/a.json". The host of the override URL is dropped, and the token is
                    // not passed to this request.
                    return contentApi.getMenuOverride(overrideUrl.encodedPath().substring(1));
                }
            });
        }
        return call(new ApiCall<DynamicMenu>() {
            @Override public Call<DynamicMenu> create(String accessToken) {
                return contentApi.getMenu(accessToken);
            }
        });
    }

    /**
     * Tells the server the favorites have been seen, which resets their badge count.
     */
    public Task<Void> clearBadges() {
        return call(new ApiCall<Void>() {
            @Override public Call<Void> create(String accessToken) {
                return contentApi.clearBadges(accessToken);
            }
        });
    }
}
