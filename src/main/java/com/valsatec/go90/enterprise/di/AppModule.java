/*
 * Supplies the bindings behind AppComponent: the Application, one private SharedPreferences file,
 * a Gson with the model adapters, an OkHttp client over a disk cache, the Retrofit built on these,
 * the session, two named caches, and a long list of stored-setting wrappers. The network pieces
 * chain in order: Cache feeds OkHttpClient; that client, Gson and ServerConfig feed Retrofit;
 * Retrofit creates SessionApi; and Session takes SessionApi. All setting wrappers read the same
 * SharedPreferences, so two wrappers given the same key string would share one stored value.
 */
package com.valsatec.go90.enterprise.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsatec.go90.enterprise.data.DataCache;
import com.valsatec.go90.enterprise.model.AdParams;
import com.valsatec.go90.enterprise.model.ChromecastReceiverOverride;
import com.valsatec.go90.enterprise.model.DateDeserializer;
import com.valsatec.go90.enterprise.model.DateSerializer;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.Experiment;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.model.MenuOverrides;
import com.valsatec.go90.enterprise.model.PhoneNumberOverride;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.ThemeColor;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.ThemesResult;
import com.valsatec.go90.enterprise.model.TosModalData;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.model.UploadToken;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.VzwEligibility;
import com.valsatec.go90.enterprise.model.nfl.Game;
import com.valsatec.go90.enterprise.networking.ServerConfig;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.networking.SessionApi;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.io.File;
import java.util.Date;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the app's services, network stack, caches and stored settings. Each stored setting
 * has one key, named below; classes that share a setting inject it under the same @Named key.
 */
@Module
public class AppModule {

    /**
     * Name of the single preferences file that holds every stored setting below; renaming it would
     * leave earlier values behind in the old file.
     */
    private static final String PREFERENCES = "go90";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; the L suffix makes the product a long from the start.
     */
    private static final long HTTP_CACHE_SIZE = 10L * 1024 * 1024;

    private final Application application;

    /**
     * The module must be given the Application when the component is built, because several
     * bindings below need it and Dagger cannot create it.
     */
    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * Not scoped, yet every call returns the same stored field, so every Application injection
     * gets that one object.
     */
    @Provides
    Application provideApplication() {
        return application;
    }

    /**
     * Context always resolves to the Application, never to an activity, so it stays valid for the
     * life of the process.
     */
    @Provides
    Context provideContext() {
        return application;
    }

    /**
     * A singleton, so every setting wrapper reads through the same instance; MODE_PRIVATE keeps
     * the file to this app.
     */
    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * registerTypeAdapter accepts a serializer or a deserializer, so Date is registered once for
     * reading and once for writing. This same instance converts every Retrofit body and the stored
     * object settings below, so a change here alters both network parsing and what is read back
     * from preferences.
     */
    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .registerTypeAdapter(AdParams.class, AdParams.JSON_DESERIALIZER)
                .registerTypeAdapter(Profile.class, Profile.JSON_DESERIALIZER)
                .registerTypeAdapter(ProfileGroups.class, ProfileGroups.JSON_DESERIALIZER)
                .registerTypeAdapter(ProfileType.class, ProfileType.JSON_DESERIALIZER)
                .registerTypeAdapter(ThemeColor.class, ThemeColor.JSON_DESERIALIZER)
                .registerTypeAdapter(UpLynkPlay.class, UpLynkPlay.JSON_DESERIALIZER)
                .registerTypeAdapter(UpLynkPlay.AdMarker.class, UpLynkPlay.AdMarker.JSON_DESERIALIZER)
                .registerTypeAdapter(UserData.class, UserData.JSON_DESERIALIZER)
                .create();
    }

    /**
     * Stored in a subdirectory named http inside the app's cache directory, which the system may
     * clear when storage runs low; OkHttp evicts entries once the total exceeds the size limit.
     */
    @Provides
    @Singleton
    Cache provideHttpCache() {
        return new Cache(new File(application.getCacheDir(), "http"), HTTP_CACHE_SIZE);
    }

    /**
     * Apart from the cache, the builder's defaults apply, including its timeouts; whether a
     * response is cached follows the server's HTTP caching headers.
     */
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }

    /**
     * The base address is read from ServerConfig once, when this singleton is first built;
     * changing it later does not redirect services already created. Retrofit rejects a base URL
     * whose path does not end in a slash.
     */
    @Provides
    @Singleton
    Retrofit provideRetrofit(ServerConfig serverConfig, OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(serverConfig.getServerAddress())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Created from the shared Retrofit, so session calls use the same client, cache and Gson as
     * content calls.
     */
    @Provides
    @Singleton
    SessionApi provideSessionApi(Retrofit retrofit) {
        return retrofit.create(SessionApi.class);
    }

    /**
     * One Session per component. GameApi and the repositories take a Provider<Session> and read
     * the token from this same object.
     */
    @Provides
    @Singleton
    Session provideSession(SessionApi sessionApi) {
        return new Session(sessionApi, application);
    }

    @Provides
    @Singleton
    @Named("session")
    com.d.a.a.a.a.b_2<DataCache.CacheEntry> provideSessionCache() {
        return DataCache.build("session");
    }

    @Provides
    @Singleton
    @Named("linear")
    com.d.a.a.a.a.b_2<DataCache.CacheEntry> provideLinearCache() {
        return DataCache.build("linear");
    }

    // Stored settings, one key each.

    @Provides @Named("anonymousLogin")
    BooleanPreference provideAnonymousLogin(SharedPreferences p) {
        // Each wrapper below is unscoped: every injection builds a new object over the singleton
        // SharedPreferences with the same key, so values are shared through the file, not through
        // the object. The @Named string and the key string are kept identical throughout.
        return new BooleanPreference(p, "anonymousLogin", true);
    }

    @Provides @Named("facebookEnabled")
    BooleanPreference provideFacebookEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "facebookEnabled", false);
    }

    @Provides @Named("underEighteen")
    BooleanPreference provideUnderEighteen(SharedPreferences p) {
        // This constructor's third parameter accepts null here, as it does for gcmTokenSent and
        // disableNflAdUx, so that parameter is a Boolean object rather than a primitive.
        return new BooleanPreference(p, "underEighteen", null);
    }

    @Provides @Named("locationAllowed")
    BooleanPreference provideLocationAllowed(SharedPreferences p) {
        return new BooleanPreference(p, "locationAllowed", false);
    }

    @Provides @Named("flag")
    BooleanPreference provideFlag(SharedPreferences p) {
        return new BooleanPreference(p, "flag", false);
    }

    @Provides @Named("gcmTokenSent")
    BooleanPreference provideGcmTokenSent(SharedPreferences p) {
        return new BooleanPreference(p, "gcmTokenSent", null);
    }

    @Provides @Named("uplynkDevEnv")
    BooleanPreference provideUplynkDevEnv(SharedPreferences p) {
        return new BooleanPreference(p, "uplynkDevEnv", false);
    }

    @Provides @Named("uplynkAdDebug")
    BooleanPreference provideUplynkAdDebug(SharedPreferences p) {
        return new BooleanPreference(p, "uplynkAdDebug", false);
    }

    @Provides @Named("accessToken")
    ConfigPreference provideAccessToken(SharedPreferences p) {
        return new ConfigPreference(p, "accessToken", null);
    }

    @Provides @Named("refreshToken")
    ConfigPreference provideRefreshToken(SharedPreferences p) {
        return new ConfigPreference(p, "refreshToken", null);
    }

    @Provides @Named("biUrl")
    ConfigPreference provideBiUrl(SharedPreferences p) {
        return new ConfigPreference(p, "biUrl", null);
    }

    @Provides @Named("email")
    ConfigPreference provideEmail(SharedPreferences p) {
        return new ConfigPreference(p, "email", null);
    }

    @Provides @Named("password")
    ConfigPreference providePassword(SharedPreferences p) {
        return new ConfigPreference(p, "password", null);
    }

    @Provides @Named("cdnImage")
    ConfigPreference provideCdnImage(SharedPreferences p) {
        return new ConfigPreference(p, "cdnImage", null);
    }

    @Provides @Named("cdnProfileImage")
    ConfigPreference provideCdnProfileImage(SharedPreferences p) {
        return new ConfigPreference(p, "cdnProfileImage", null);
    }

    @Provides @Named("cdnVod")
    ConfigPreference provideCdnVod(SharedPreferences p) {
        return new ConfigPreference(p, "cdnVod", null);
    }

    @Provides @Named("uxFilter")
    ConfigPreference provideUxFilter(SharedPreferences p) {
        return new ConfigPreference(p, "uxFilter", null);
    }

    @Provides @Named("profileId")
    ConfigPreference provideProfileId(SharedPreferences p) {
        return new ConfigPreference(p, "profileId", null);
    }

    @Provides @Named("sessionState")
    ConfigPreference provideSessionState(SharedPreferences p) {
        return new ConfigPreference(p, "sessionState", null);
    }

    @Provides @Named("phoneNumber")
    ConfigPreference providePhoneNumber(SharedPreferences p) {
        return new ConfigPreference(p, "phoneNumber", null);
    }

    @Provides @Named("uiAction")
    ConfigPreference provideUiAction(SharedPreferences p) {
        return new ConfigPreference(p, "uiAction", null);
    }

    @Provides @Named("gcmToken")
    ConfigPreference provideGcmToken(SharedPreferences p) {
        return new ConfigPreference(p, "gcmToken", null);
    }

    @Provides @Named("campaignId")
    ConfigPreference provideCampaignId(SharedPreferences p) {
        return new ConfigPreference(p, "campaignId", null);
    }

    @Provides @Named("uplynkDevEnvHost")
    ConfigPreference provideUplynkDevEnvHost(SharedPreferences p) {
        return new ConfigPreference(p, "uplynkDevEnvHost", null);
    }

    @Provides @Named("uplynkAdDebugQuery")
    ConfigPreference provideUplynkAdDebugQuery(SharedPreferences p) {
        return new ConfigPreference(p, "uplynkAdDebugQuery", null);
    }

    @Provides @Named("overrideLatitude")
    FloatPreference provideLatitude(SharedPreferences p) {
        // FloatPreference takes no default argument. Latitude and longitude are two separate keys,
        // distinct from the overrideLatLong object further down.
        return new FloatPreference(p, "overrideLatitude");
    }

    @Provides @Named("overrideLongitude")
    FloatPreference provideLongitude(SharedPreferences p) {
        return new FloatPreference(p, "overrideLongitude");
    }

    @Provides @Named("tokenExpiry")
    GatewayClient provideTokenExpiry(SharedPreferences p) {
        // GatewayClient is built the same way as the preferences, over the shared file and a
        // single key.
        return new GatewayClient(p, "tokenExpiry");
    }

    @Provides @Singleton @Named("badgeCount")
    ClearableStore provideBadgeCount(SharedPreferences p) {
        return new ClearableStore(p, "badgeCount");
    }

    @Provides
    ObjectPreference<GlobalSettings> provideGlobalSettings(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "globalSettings", gson, GlobalSettings.class);
    }

    @Provides
    ObjectPreference<GenericSettings> provideGenericSettings(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "genericSettings", gson, GenericSettings.class);
    }

    @Provides @Named("overrideLatLong")
    ObjectPreference<LatitudeLongitudeOverride> provideLatLongOverride(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "overrideLatLong", gson, LatitudeLongitudeOverride.class);
    }

    @Provides
    ObjectPreference<VzwEligibility> provideVzwEligibility(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "vzwEligibility", gson, VzwEligibility.class);
    }

    @Provides
    ObjectPreference<DynamicMenu> provideDynamicMenu(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "dynamicMenu", gson, DynamicMenu.class);
    }

    @Provides
    ObjectPreference<UploadToken> provideUploadToken(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "uploadToken", gson, UploadToken.class);
    }

    @Provides
    ObjectPreference<Experiment> provideExperiment(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "experiment", gson, Experiment.class);
    }

    @Provides
    ObjectPreference<UserData> provideUserData(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "userData", gson, UserData.class);
    }

    /**
     * The stored Game is written and read with the same singleton Gson that GameApi uses for
     * network games, so it goes through the same adapters.
     */
    @Provides
    ObjectPreference<Game> provideGame(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "game", gson, Game.class);
    }

    @Provides @Named("tosAccepted")
    BooleanPreference provideTosAccepted(SharedPreferences p) {
        return new BooleanPreference(p, "tosAccepted", false);
    }

    @Provides @Named("themeOverrideEnabled")
    BooleanPreference provideThemeOverrideEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "themeOverrideEnabled", false);
    }

    @Provides @Named("autoRefreshTheme")
    BooleanPreference provideAutoRefreshTheme(SharedPreferences p) {
        return new BooleanPreference(p, "autoRefreshTheme", false);
    }

    @Provides @Named("menuOverrideEnabled")
    BooleanPreference provideMenuOverrideEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "menuOverrideEnabled", false);
    }

    @Provides @Named("autoRefreshMenus")
    BooleanPreference provideAutoRefreshMenus(SharedPreferences p) {
        return new BooleanPreference(p, "autoRefreshMenus", false);
    }

    @Provides @Named("showProfileIds")
    BooleanPreference provideShowProfileIds(SharedPreferences p) {
        return new BooleanPreference(p, "showProfileIds", false);
    }

    @Provides @Named("advancedSettingsUnlocked")
    BooleanPreference provideAdvancedSettingsUnlocked(SharedPreferences p) {
        return new BooleanPreference(p, "advancedSettingsUnlocked", false);
    }

    @Provides @Named("advancedSettingsEnabled")
    BooleanPreference provideAdvancedSettingsEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "advancedSettingsEnabled", false);
    }

    @Provides @Named("themeOverrideId")
    ConfigPreference provideThemeOverrideId(SharedPreferences p) {
        return new ConfigPreference(p, "themeOverrideId", null);
    }

    @Provides @Named("menuOverrideId")
    ConfigPreference provideMenuOverrideId(SharedPreferences p) {
        return new ConfigPreference(p, "menuOverrideId", null);
    }

    @Provides
    ObjectPreference<TosModalData> provideTosModalData(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "tosModalData", gson, TosModalData.class);
    }

    /**
     * Dagger ignores method names: this method binds ObjectPreference<ThemesResult> and stores it
     * under themePacks, and only the return type and qualifier decide what it supplies.
     */
    @Provides
    ObjectPreference<ThemesResult> provideThemePacks(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "themePacks", gson, ThemesResult.class);
    }

    @Provides @Named("themeOverrideBundle")
    ObjectPreference<ThemeBundle> provideThemeOverrideBundle(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "themeOverrideBundle", gson, ThemeBundle.class);
    }

    @Provides
    ObjectPreference<MenuOverrides> provideMenuOverrides(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "menuOverrides", gson, MenuOverrides.class);
    }

    @Provides @Named("closedCaptions")
    BooleanPreference provideClosedCaptions(SharedPreferences p) {
        return new BooleanPreference(p, "closedCaptions", false);
    }

    /**
     * Defaults to true, like anonymousLogin; every other flag here defaults to false or null until
     * it is written.
     */
    @Provides @Named("autoPlay")
    BooleanPreference provideAutoPlay(SharedPreferences p) {
        return new BooleanPreference(p, "autoPlay", true);
    }

    @Provides @Named("appium")
    BooleanPreference provideAppium(SharedPreferences p) {
        return new BooleanPreference(p, "appium", false);
    }

    @Provides @Named("multicastBadge")
    BooleanPreference provideMulticastBadge(SharedPreferences p) {
        return new BooleanPreference(p, "multicastBadge", false);
    }

    @Provides @Named("showCompleteJson")
    BooleanPreference provideShowCompleteJson(SharedPreferences p) {
        return new BooleanPreference(p, "showCompleteJson", false);
    }

    @Provides @Named("nielsenEnabled")
    BooleanPreference provideNielsenEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "nielsenEnabled", false);
    }

    @Provides @Named("keepVideoControlsVisible")
    BooleanPreference provideKeepVideoControlsVisible(SharedPreferences p) {
        return new BooleanPreference(p, "keepVideoControlsVisible", false);
    }

    @Provides @Named("uplynkRay")
    BooleanPreference provideUplynkRay(SharedPreferences p) {
        return new BooleanPreference(p, "uplynkRay", false);
    }

    @Provides @Named("websiteUrlOverrideEnabled")
    BooleanPreference provideWebsiteUrlOverrideEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "websiteUrlOverrideEnabled", false);
    }

    @Provides @Named("biFlavorEnabled")
    BooleanPreference provideBiFlavorEnabled(SharedPreferences p) {
        return new BooleanPreference(p, "biFlavorEnabled", false);
    }

    @Provides @Named("facebookLogin")
    BooleanPreference provideFacebookLogin(SharedPreferences p) {
        return new BooleanPreference(p, "facebookLogin", false);
    }

    @Provides @Named("disableNflAdUx")
    BooleanPreference provideDisableNflAdUx(SharedPreferences p) {
        return new BooleanPreference(p, "disableNflAdUx", null);
    }

    @Provides @Named("websiteUrlOverride")
    ConfigPreference provideWebsiteUrlOverride(SharedPreferences p) {
        return new ConfigPreference(p, "websiteUrlOverride", null);
    }

    @Provides @Named("uplynkRayQuery")
    ConfigPreference provideUplynkRayQuery(SharedPreferences p) {
        return new ConfigPreference(p, "uplynkRayQuery", null);
    }

    @Provides @Named("biFlavor")
    ConfigPreference provideBiFlavor(SharedPreferences p) {
        return new ConfigPreference(p, "biFlavor", null);
    }

    /**
     * Also a singleton, so one instance is shared across all injection sites, like badgeCount.
     */
    @Provides @Singleton @Named("playerSelection")
    ClearableStore providePlayerSelection(SharedPreferences p) {
        return new ClearableStore(p, "playerSelection");
    }

    @Provides @Named("signUpBlockedTime")
    GatewayClient provideSignUpBlockedTime(SharedPreferences p) {
        return new GatewayClient(p, "signUpBlockedTime");
    }

    @Provides
    ObjectPreference<ChromecastReceiverOverride> provideChromecastReceiverOverride(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "chromecastReceiverOverride", gson, ChromecastReceiverOverride.class);
    }

    @Provides
    ObjectPreference<PhoneNumberOverride> providePhoneNumberOverride(SharedPreferences p, Gson gson) {
        return new ObjectPreference<>(p, "phoneNumberOverride", gson, PhoneNumberOverride.class);
    }

    /**
     * A new setting needs a key not used above, since a repeated key would make two bindings read
     * and write the same stored entry.
     */
    @Provides @Named("phoneStateRequested")
    BooleanPreference providePhoneStateRequested(SharedPreferences p) {
        return new BooleanPreference(p, "phoneStateRequested", false);
    }
}
