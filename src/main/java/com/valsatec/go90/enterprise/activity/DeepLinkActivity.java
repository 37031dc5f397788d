/*
 * Turns a deep link URI into an intent for the matching screen, starts it and finishes. onCreate
 * clears the badge count when asked, drops recreated instances and hands the link to route. route
 * reads dest, id and title, sends a navigate event, and either builds the target intent directly
 * or, for profile destinations, fetches the profile in openProfile and decides from the result.
 * Every path ends in openDestination, which puts home beneath the target when this activity is the
 * task root. Menu items come from the cached dynamic menu and may be null.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.Locale;

/**
 * Opens the screen a deep link names, then finishes; it shows nothing of its own. Links come
 * from push notifications, from the "DeepLink" button of a remote modal and from outside the
 * app, in the form "go90://?dest=series&id=...". Query parameters:
 * <ul>
 * <li>dest: home, favorites, live, settings, account, search, railList (with id and title),
 * web (with url and title), or series, title, celebrity, video (with id). For the last four
 * the profile is fetched first and its own type decides the screen, so a link only has to
 * carry the id ("dest=profile&id=...").</li>
 * <li>auto=true: a video starts playing.</li>
 * <li>type: where the link came from ("notification"), reported with the navigation.</li>
 * </ul>
 * A link without a known destination opens home. Opened on its own (a cold start from a
 * notification), the destination gets home beneath it, so back returns into the app.
 */
public class DeepLinkActivity extends BaseActivity {
    private static final String TAG = DeepLinkActivity.class.getSimpleName();
    private static final String CANONICAL_NAME = DeepLinkActivity.class.getCanonicalName();
    /**
     * Prefixed with the canonical class name so the key cannot clash with other extras.
     */
    private static final String EXTRA_CLEAR_BADGES = CANONICAL_NAME + ".ClearBadges";

    /**
     * The parameter names below are read only from the link's query string, never from its path.
     */
    static final String SCHEME = "go90";
    static final String PARAM_DEST = "dest";
    static final String PARAM_ID = "id";
    static final String PARAM_TITLE = "title";
    static final String PARAM_URL = "url";
    static final String PARAM_AUTO_PLAY = "auto";
    static final String PARAM_TYPE = "type";

    /**
     * The referrer page of the opened screen: the link came from outside the page stack.
     */
    private static final String REFERRER_PAGE = "system";

    @Inject
    ProfileRepository profileRepository;
    @Inject
    ObjectPreference<DynamicMenu> menuCache;
    @Inject
    @Named("badgeCount")
    ClearableStore badgeCount;

    /**
     * @param deepLink    a full "go90://?..." link, or only its parameters ("dest=...&id=...").
     * @param clearBadges true for a link that answers the favorites count: the stored badge
     *                    count is cleared, since the user is taken to the new favorites.
     */
    public static Intent createIntent(Context context, String deepLink, boolean clearBadges) {
        // The link goes in as the intent's data, so onCreate reads it with getData like any other
        // link.
        return new Intent(context, DeepLinkActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(toUri(deepLink))
                .putExtra(EXTRA_CLEAR_BADGES, clearBadges);
    }

    /**
     * "dest=favorites" and "?dest=favorites" both give "go90://?dest=favorites".
     */
    static Uri toUri(String deepLink) {
        // Null becomes an empty link, which turns into the scheme with an empty query and so
        // routes home.
        String link = deepLink == null ? "" : deepLink.trim();
        // A link that already has the scheme is kept whole; any other text is treated as its
        // query.
        if (!link.startsWith(SCHEME + "://")) {
            link = SCHEME + "://?" + (link.startsWith("?") ? link.substring(1) : link);
        }
        return Uri.parse(link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);

        // A recreated instance has already routed its link.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Cleared before routing, so the count is gone even if the destination later falls back.
        if (intent.getBooleanExtra(EXTRA_CLEAR_BADGES, false)) {
            badgeCount.clear();
        }
        Uri link = intent.getData();
        // getQueryParameter throws on an opaque URI (one with no "//" after the scheme), so such
        // links go home instead.
        if (link == null || !link.isHierarchical()) {
            Logger.warn(TAG, "No deep link to open: " + link);
            openDestination(createHomeIntent());
            return;
        }
        route(link);
    }

    private void route(Uri link) {
        // Parameter values come back decoded, and a missing parameter is null.
        String dest = link.getQueryParameter(PARAM_DEST);
        String id = link.getQueryParameter(PARAM_ID);
        String title = link.getQueryParameter(PARAM_TITLE);
        // Tracked before routing, so even links that fall back to home are reported with their
        // dest.
        trackNavigation(link, dest, id);

        // Lower-cased with a fixed locale, so "RailList" and "raillist" match on any device
        // language.
        switch (dest == null ? "" : dest.toLowerCase(Locale.US)) {
            case "favorites":
                openDestination(FavoritesActivity.createIntent(this, findMenuItem("favorites"), REFERRER_PAGE));
                break;
            case "live":
            case "liveschedule":
            case "liveschedule2":
                // All three live names open the same schedule screen, using the liveSchedule2 menu
                // item.
                openDestination(LiveScheduleActivity.createIntent(this, findMenuItem("liveSchedule2"), REFERRER_PAGE));
                break;
            case "settings":
                openDestination(SettingsActivity.createIntent(this, findMenuItem("settings"), REFERRER_PAGE));
                break;
            case "account":
            case "userprofile":
                openDestination(AccountInfoActivity.createIntent(this, findMenuItem("userProfile"), REFERRER_PAGE, deviceHelper.isTv()));
                break;
            case "search":
                openDestination(SearchActivity.newIntent(this, buildSourceUri(link)));
                break;
            case "raillist":
            case "collection":
                // Without an id, the browse menu entry supplies the id and name; if there is no
                // such entry, the user goes home.
                if (TextUtils.isEmpty(id)) {
                    DynamicMenu.Item browse = findMenuItem("railList");
                    openDestination(browse == null ? createHomeIntent()
                            : RailListActivity.createIntent(this, browse, browse.getName(), browse.getId(), null, null));
                } else {
                    // With an id, the rail list opens with no menu item and takes its title from
                    // the link, which may be null.
                    openDestination(RailListActivity.createIntent(this, null, title, id, null, null));
                }
                break;
            case "web":
            case "webview":
            case "url":
                // A web link without a url goes home rather than opening an empty page.
                String url = link.getQueryParameter(PARAM_URL);
                openDestination(TextUtils.isEmpty(url) ? createHomeIntent()
                        : WebViewActivity.createIntent(this, url, title, REFERRER_PAGE));
                break;
            case "series":
            case "title":
            case "celebrity":
            case "video":
            case "player":
            case "profile":
                // Profile destinations need an id; the dest name itself does not choose the
                // screen.
                if (TextUtils.isEmpty(id)) {
                    openDestination(createHomeIntent());
                } else {
                    // Only the text "true", in any case, turns on autoplay; "1" or "yes" do not.
                    openProfile(id, buildSourceUri(link), "true".equalsIgnoreCase(link.getQueryParameter(PARAM_AUTO_PLAY)));
                }
                break;
            default:
                // "home" and any destination this version does not know.
                openDestination(createHomeIntent());
                break;
        }
    }

    /**
     * The profile's own type picks the page, whatever the link's dest said. A profile that
     * cannot be fetched leaves the user on home with a short note.
     */
    private void openProfile(final String id, final String referrer, final boolean autoPlay) {
        // The progress message stays until the fetch callback hides it; the activity does not
        // finish before then.
        showProgressMessageRes(R.string.loading);
        // UI_THREAD_EXECUTOR runs the callback on the main thread, which the dialog, the toast and
        // startActivity need.
        profileRepository.getProfile(id).continueWith(new Continuation<Profile, Void>() {
            @Override
            public Void then(Task<Profile> task) throws Exception {
                hideProgressDialog();
                Profile profile = task.getResult();
                Intent destination = null;
                // Order matters: the three exact types are tested first, and any other profile
                // that is an AbsVideo opens as a video.
                if (task.isFaulted() || profile == null) {
                    Logger.error(TAG, "Could not fetch the profile of deep link " + id, task.getError());
                } else if (profile.getProfileType() == ProfileType.SERIES) {
                    destination = SeriesActivity.createSeriesIntent(DeepLinkActivity.this, (Series) profile, referrer, REFERRER_PAGE, null);
                } else if (profile.getProfileType() == ProfileType.TITLE) {
                    destination = SeriesActivity.createTitleIntent(DeepLinkActivity.this, (Title) profile, referrer, REFERRER_PAGE, null);
                } else if (profile.getProfileType() == ProfileType.CELEBRITY) {
                    destination = SeriesActivity.createCelebrityIntent(DeepLinkActivity.this, (Celebrity) profile, referrer, REFERRER_PAGE, null);
                } else if (profile instanceof AbsVideo) {
                    // autoPlay is used only in this branch; the other profile types ignore it.
                    destination = SeriesActivity.createAutoPlayVideoIntent(DeepLinkActivity.this, (AbsVideo) profile, referrer, REFERRER_PAGE, null, autoPlay);
                } else {
                    Logger.warn(TAG, "Deep link to a profile of type " + profile.getProfileType() + " is not supported");
                }
                // Fetch failures and unsupported types share one fallback: a toast and home.
                if (destination == null) {
                    Toast.makeText(DeepLinkActivity.this, R.string.deep_link_unavailable, Toast.LENGTH_LONG).show();
                    destination = createHomeIntent();
                }
                openDestination(destination);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Started on its own in a new task, the destination gets home beneath it.
     */
    private void openDestination(Intent destination) {
        // For example, a cold start from a notification makes this the task root, so the stack
        // becomes home and then the series; opened from inside the app, only the series is started
        // on top. Home itself is never stacked twice.
        if (isTaskRoot() && !isHomeIntent(destination)) {
            startActivities(new Intent[]{createHomeIntent(), destination});
        } else {
            startActivity(destination);
        }
        // Finished on every path, so this screen never stays on the back stack.
        finish();
    }

    private boolean isHomeIntent(Intent intent) {
        // Compared by the explicit component's class name, so an intent without a component never
        // counts as home.
        return intent.getComponent() != null
                && HomeActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private Intent createHomeIntent() {
        DynamicMenu.Item home = findMenuItem("homeRail");
        // With no cached home item, an empty menu item is passed instead of null.
        return HomeActivity.createIntent(this, home != null ? home : new DynamicMenu.Item());
    }

    /**
     * The first item of the cached menu with this page type (ignoring case), or null when there
     * is no menu yet or it has no such item.
     */
    private DynamicMenu.Item findMenuItem(String pageType) {
        DynamicMenu menu = menuCache.get();
        // Either the menu or its item list may be null; both cases return null.
        if (menu != null && menu.getMenuItems() != null) {
            for (DynamicMenu.Item item : menu.getMenuItems()) {
                // The argument is the receiver of the call, so items with a null page type are
                // skipped instead of throwing.
                if (pageType.equalsIgnoreCase(item.getPageType())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * "external://notification" for a pushed link, "external://deeplink" otherwise.
     */
    private String buildSourceUri(Uri link) {
        String type = link.getQueryParameter(PARAM_TYPE);
        // The result serves both as the referrer of opened screens and as the source of the
        // navigate event.
        return new Uri.Builder().scheme("external")
                .authority(TextUtils.isEmpty(type) ? "deeplink" : type)
                .toString();
    }

    private void trackNavigation(Uri link, String dest, String id) {
        Uri.Builder to = new Uri.Builder().scheme("app").authority(TextUtils.isEmpty(dest) ? "home" : dest);
        if (!TextUtils.isEmpty(id)) {
            to.appendQueryParameter(PARAM_ID, id);
        }
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(buildSourceUri(link), to.toString(), null, 0L, null));
    }

    @Override
    protected String getPageName() {
        return "DeepLink";
    }
}
