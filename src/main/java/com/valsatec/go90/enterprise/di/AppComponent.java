/*
 * Declares the Dagger graph built from AppModule. The provision methods hand out shared services
 * to code that holds the component. The inject methods fill the @Inject fields of objects created
 * outside Dagger, such as activities, fragments, services and inflated views. Bindings marked
 * @Singleton, in AppModule or on a class, are created once per component, so every method here
 * returns or injects the same instance of them. A new class that calls inject(this) needs a method
 * for exactly its own type here.
 */
package com.valsatec.go90.enterprise.di;

import com.valsatec.go90.enterprise.data.AssetsRepository;
import com.valsatec.go90.enterprise.data.CollectionRailRepository;
import com.valsatec.go90.enterprise.data.CommentRepository;
import com.valsatec.go90.enterprise.data.LinearScheduleRepository;
import com.valsatec.go90.enterprise.data.LiveStatusRepository;
import com.valsatec.go90.enterprise.data.MenuRepository;
import com.valsatec.go90.enterprise.data.ProfileGroupsRepository;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.RailListRepository;
import com.valsatec.go90.enterprise.data.ScheduleRepository;
import com.valsatec.go90.enterprise.data.SearchRepository;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.service.GcmRegistrationIntentService;
import com.valsatec.go90.enterprise.service.GoogleCampaignTrackingReceiver;
import com.valsatec.go90.enterprise.util.DebugSettings;
import com.valsatec.go90.enterprise.util.FollowManager;
import com.valsatec.go90.enterprise.video.NflApiHandler;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app's one dependency graph; each class that calls inject(this) has its method here.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Returns the one Session built by AppModule.provideSession, whose SessionApi comes from the
     * shared Retrofit; every Provider<Session> in the graph yields this same object.
     */
    Session session();

    /**
     * Each repository and manager getter below returns the binding for that class. Whether
     * repeated calls share one instance depends on that class's own scope annotation, not on
     * anything in this interface.
     */
    ProfileRepository profileRepository();

    SeasonService seasonService();

    AssetsRepository assetsRepository();

    LiveStatusRepository liveStatusRepository();

    RailListRepository railListRepository();

    CollectionRailRepository collectionRailRepository();

    SearchRepository searchRepository();

    CommentRepository commentRepository();

    ProfileGroupsRepository profileGroupsRepository();

    ScheduleRepository scheduleRepository();

    LinearScheduleRepository linearScheduleRepository();

    MenuRepository menuRepository();

    FollowManager followManager();

    com.valsatec.go90.enterprise.theme.MenuOverrideManager menuOverrideManager();

    com.valsatec.go90.enterprise.theme.ThemeHelper themeHelper();

    com.valsatec.go90.enterprise.theme.FontTheme fontTheme();

    com.valsatec.go90.enterprise.networking.NflRegistrationManager nflRegistrationManager();

    /**
     * Exposes the one OkHttpClient that Retrofit also uses, with its disk cache, so requests made
     * with it share that cache and connection pool with all API calls.
     */
    okhttp3.OkHttpClient okHttpClient();

    void inject(Session session);

    void inject(NflApiHandler handler);

    void inject(com.valsatec.go90.enterprise.video.PlaybackUrlLoader loader);

    void inject(com.valsatec.go90.enterprise.util.ThumbnailLoader loader);

    /**
     * The Android system creates intent services and broadcast receivers through a no-argument
     * constructor, so members injection is how they receive objects from this graph.
     */
    void inject(BIEventsIntentService service);

    void inject(GcmRegistrationIntentService service);

    void inject(GoogleCampaignTrackingReceiver receiver);

    void inject(DebugSettings settings);
    void inject(com.valsatec.go90.enterprise.TosHelper helper);
    void inject(com.valsatec.go90.enterprise.activity.AdvancedSettingsActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.AccountInfoActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.RailListActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SearchActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SettingsActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.VideoPlayerActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SeriesActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.NflRegistrationActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.PhoneNumberOverrideActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.ChromecastReceiverOverrideActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.BiFlavorActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.BlockAppUsageActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.EasterEggActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.DeepLinkActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.CollectionRailItemsActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.BaseProfileGroupActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.FavoritesActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.TvAccountInfoActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.TvInfoActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.ThemeSelectionActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SystemInfoActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.StreamingQualityActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.MenuOverrideActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.LocationOverrideActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.LiveScheduleActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.ForgotPasswordActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SignUpActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.BaseSignUpActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.EditPasswordActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.EditAccountInfoActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.AppExpiryActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.LoginActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.LandingActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.HomeActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.SplashActivity activity);
    void inject(com.valsatec.go90.enterprise.activity.BaseDrawerActivity activity);
    /**
     * Overloads are chosen by static type at compile time, so a call to inject(this) written
     * inside BaseActivity resolves here even when the running object is a subclass.
     */
    void inject(com.valsatec.go90.enterprise.activity.BaseActivity activity);

    /**
     * The framework recreates fragments on state restore through their no-argument constructor, so
     * they also take members injection instead of constructor injection.
     */
    void inject(com.valsatec.go90.enterprise.fragment.SeriesDetailsFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.RailListFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.LinearScheduleFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.SeasonFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.AccountRequiredDialogFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.TosDialogFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.PhoneNumberInformativePromptFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.LiveScheduleFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.CommentsFragment fragment);

    void inject(com.valsatec.go90.enterprise.fragment.PlaybackBrowseFragment fragment);

    void inject(com.valsatec.go90.enterprise.uiactions.ModalDialogFragment fragment);

    void inject(com.valsatec.go90.enterprise.uiactions.FileStorageHandler handler);

    /**
     * The inflater constructs views built from layout XML, so they cannot take constructor
     * injection and fill their fields through these methods instead.
     */
    void inject(com.valsatec.go90.enterprise.view.AbstractCollectionRailView view);
    void inject(com.valsatec.go90.enterprise.view.AccountInfoHeader view);
    void inject(com.valsatec.go90.enterprise.view.AdProgressView view);
    void inject(com.valsatec.go90.enterprise.view.AssetsRailView view);
    void inject(com.valsatec.go90.enterprise.view.BrowseItemView view);
    void inject(com.valsatec.go90.enterprise.view.CarouselRailView view);
    void inject(com.valsatec.go90.enterprise.view.CastRailView view);
    void inject(com.valsatec.go90.enterprise.view.CelebrityHeroImageLayout view);
    void inject(com.valsatec.go90.enterprise.view.CelebrityRailItemView view);
    void inject(com.valsatec.go90.enterprise.view.ClipSeekBar view);
    void inject(com.valsatec.go90.enterprise.view.CollectionItemView view);
    void inject(com.valsatec.go90.enterprise.view.CommentItemView view);
    void inject(com.valsatec.go90.enterprise.view.EpisodeListItemView view);
    void inject(com.valsatec.go90.enterprise.view.EpisodeRailItemView view);
    void inject(com.valsatec.go90.enterprise.view.FastForwardButtonView view);
    void inject(com.valsatec.go90.enterprise.view.FavoriteView view);
    void inject(com.valsatec.go90.enterprise.view.FavoritesRailView view);
    void inject(com.valsatec.go90.enterprise.view.FontButton view);
    void inject(com.valsatec.go90.enterprise.view.FontEditText view);
    void inject(com.valsatec.go90.enterprise.view.FontTextView view);
    void inject(com.valsatec.go90.enterprise.view.LearnMoreButton view);
    void inject(com.valsatec.go90.enterprise.view.LinearScheduleRailView view);
    void inject(com.valsatec.go90.enterprise.view.LiveScheduleHeaderView view);
    void inject(com.valsatec.go90.enterprise.view.MoreLikeThisItemView view);
    void inject(com.valsatec.go90.enterprise.view.MoreLikeThisRailView view);
    void inject(com.valsatec.go90.enterprise.view.NavigationItemView view);
    void inject(com.valsatec.go90.enterprise.view.NavigationProfileView view);
    void inject(com.valsatec.go90.enterprise.view.NavigationView view);
    void inject(com.valsatec.go90.enterprise.view.NotificationBadgeView view);
    void inject(com.valsatec.go90.enterprise.view.ProfileGroupItemView view);
    void inject(com.valsatec.go90.enterprise.view.ProfileGroupsRailView view);
    void inject(com.valsatec.go90.enterprise.view.RailItemView view);
    void inject(com.valsatec.go90.enterprise.view.RewindButtonView view);
    void inject(com.valsatec.go90.enterprise.view.SeasonOverviewItemView view);
    void inject(com.valsatec.go90.enterprise.view.SeasonOverviewRailView view);
    void inject(com.valsatec.go90.enterprise.view.SeasonRailItemView view);
    void inject(com.valsatec.go90.enterprise.view.SeasonRailView view);
    void inject(com.valsatec.go90.enterprise.view.SeekUiView view);
    void inject(com.valsatec.go90.enterprise.view.SeriesButtonView view);
    void inject(com.valsatec.go90.enterprise.view.ThemedImageButton view);
    void inject(com.valsatec.go90.enterprise.view.ThemedProgressBar view);
    void inject(com.valsatec.go90.enterprise.view.ThemedTabLayout view);
    void inject(com.valsatec.go90.enterprise.view.ThemedToolbar view);
    void inject(com.valsatec.go90.enterprise.view.ToolbarWrapper view);
    void inject(com.valsatec.go90.enterprise.view.TopCollectionRailView view);
    void inject(com.valsatec.go90.enterprise.view.TvSeriesFavoriteButton view);
    void inject(com.valsatec.go90.enterprise.view.VideoCircleProgressBar view);
    void inject(com.valsatec.go90.enterprise.view.VideoClippingView view);
    void inject(com.valsatec.go90.enterprise.view.VideoControlOverlay view);
    void inject(com.valsatec.go90.enterprise.view.VideoHorizontalProgressBar view);
    void inject(com.valsatec.go90.enterprise.view.VideoPlayerView view);
    void inject(com.valsatec.go90.enterprise.view.VideoProgressView view);
    void inject(com.valsatec.go90.enterprise.view.WatchNextRailItemView view);
    void inject(com.valsatec.go90.enterprise.view.WatchNextRailView view);

}
