/*
 * Hosts the app's dynamic menu either as a side navigation drawer or as a tab bar. It picks
 * between them from the type of the cached DynamicMenu and falls back to the drawer while nothing
 * is cached. bindViews binds the optional drawer, navigation and tab views, wires their listeners
 * and calls loadMenu. Whatever menu loadMenu settles on goes to applyMenu, which caches it, sets
 * the favorites badge count and fills the active view. Item clicks from the drawer and from the
 * tab bar both end in navigateToItem, which logs an analytics or BI event and starts the item's
 * screen. A successful session result drops the cache and forces a fresh menu load.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.MenuRepository;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.networking.NflRegistrationManager;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.Event;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.NavigationItemView;
import com.valsatec.go90.enterprise.view.NavigationProfileView;
import com.valsatec.go90.enterprise.view.NavigationView;
import com.valsatec.go90.enterprise.view.TabBar;

public abstract class BaseDrawerActivity extends BaseActivity implements NavigationItemView.ItemClickListener, NavigationProfileView.ProfileClickListener, TabBar.OnTabBarListener {
    private static final String CLASS_NAME = BaseDrawerActivity.class.getCanonicalName();
    /**
     * Intent key under which the launching intent carries the parcelable DynamicMenu.Item that
     * getMenuItem reads back; the canonical class name prefix keeps it apart from other extras.
     */
    public static final String EXTRA_MENU_ITEM = CLASS_NAME + ".MenuItem";
    private static final String TAG = BaseDrawerActivity.class.getSimpleName();
    @Inject
    NflRegistrationManager apiClient;
    @Inject
    Analytics analytics;
    /**
     * Shared favorites badge count: updateBadgeCount writes it, clearFavoritesBadges clears it,
     * and badgeListener re-evaluates the notification dot whenever it changes.
     */
    @Inject @Named("badgeCount")
    ClearableStore badgeCount;
    /**
     * Last applied menu. getMenuType also reads it to choose between drawer and tabbed handling,
     * so after resetMenuViews deletes it every branch behaves as DRAWER until a menu is applied
     * again.
     */
    @Inject
    ObjectPreference<DynamicMenu> menuCache;
    @Inject
    MenuRepository menuRepository;
    @BindView(R.id.navigationView)
    protected NavigationView navigationView;
    @BindView(R.id.drawerLayout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.tabBar)
    protected TabBar tabBar;
    @BindView(R.id.vNotificationBadge)
    protected View notificationBadgeView;
    @Inject
    Session session;
    /**
     * Here only its isTv flag is read: TV hides the search action and logs out through the device
     * login manager.
     */
    @Inject
    FeatureFlags deviceInfo;
    /**
     * Null when the layout has no drawerLayout, because setupDrawerToggle runs only then; every
     * use below checks for null first.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Registered in onCreate and removed in onDestroy, so badge changes stop reaching this
     * activity once it is destroyed.
     */
    private final Event.Listener badgeListener = new Event.Listener() {
        @Override
        public void onStateChanged(Event event) {
            BaseDrawerActivity.this.updateNotificationBadge();
        }
    };

    protected static Intent createIntent(Context context, Class clazz) {
        // REORDER_TO_FRONT brings an existing instance of the target activity to the top of the
        // task instead of creating a second one, so moving between top-level menu screens does not
        // stack copies.
        return new Intent(context, clazz)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before addListener, because badgeCount is an injected field and is
        // null until this call.
        Go90Application.getInstance().getComponent().inject(this);

        badgeCount.addListener(badgeListener);
    }

    @Override
    protected void onDestroy() {
        badgeCount.removeListener(badgeListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While isDrawerOpen() is true, back only calls closeDrawer() and the activity stays.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle reload its indicator for the new configuration; skipped on layouts
        // without a drawer.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final void onItemClick(NavigationItemView view) {
        closeDrawer();
        if (!view.isSelected()) {
            DynamicMenu.Item item = view.getItem().getItem();
            if (item != null) {
                navigateToItem(item, false);
            }
        }

    }

    public void navigateToItem(final DynamicMenu.Item item, boolean animate) {
        // "logout" queues a BI event and ends the session through logout(). It
        // never opens a screen.
        if (item.getPageType().equals("logout")) {
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(buildAppUri("menu", item.getNameForBI()), buildItemUri("loginsignup", null), null, 0L, null));
            logout();
            return;
        }
        Intent intent = ContextUtils.createMenuItemIntent(this, item, getReferrerPage(), getThemeBundle(), animate);
        // Null means ContextUtils has no screen for this item; then nothing is logged and nothing
        // starts.
        if (intent != null) {
            String pageType = item.getPageType();
            if (pageType.equals("railList") || pageType.equals("homeRail") || pageType.equals("favorites")) {
                analytics.trackEvent("navigate", buildAppUri("menu", item.getNameForBI()), buildItemUri(item.getNameForBI(), item));
            } else {
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(buildAppUri("menu", item.getNameForBI()), buildItemUri(item.getNameForBI(), item), null, 0L, null));
            }
            // Login/signup is started for a result with request code 108, and the return skips the
            // tabbed finish below, so this screen stays underneath.
            if (item.getPageType().equalsIgnoreCase("loginSignup")) {
                startActivityForResult(intent, 108);
                return;
            }
            startActivity(intent);
            // In tabbed mode an animated tab switch (onMenuItemClicked passes true) from a screen
            // where hasLandingExtra() holds replaces this screen instead of stacking on it. The
            // first override suppresses the start animation and the second the finish animation,
            // so the swap looks instant.
            if (getMenuType() == DynamicMenu.MenuType.TABBED && hasLandingExtra() && animate) {
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    protected String buildAppUri(String authority, String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority(authority).path(path);
        return builder.toString();
    }

    private String buildItemUri(String defaultAuthority, DynamicMenu.Item item) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app");
        if (item == null) {
            builder.authority(defaultAuthority);
        } else {
            String pageType = item.getPageType();
            if (pageType.equals("railList") || pageType.equals("homeRail")) {
                builder.authority(item.getNameForBI()).appendQueryParameter("railListId", item.getId());
            } else if (pageType.equals("webView")) {
                builder.authority("webview");
                builder.appendQueryParameter("url", item.getUrl());
            } else {
                builder.authority(defaultAuthority);
            }
        }
        return builder.toString();
    }

    
    @Override
    public void onProfileClick() {
        closeDrawer();
        startActivity(AccountInfoActivity.createIntent(this, null, getReferrerPage(), false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!deviceInfo.isTv()) {
            getMenuInflater().inflate(R.menu.item_search, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(SearchActivity.newIntent(this, new Uri.Builder().scheme("app").authority(getReferrerPage()).toString()));
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(buildAppUri(getReferrerPage(), "search"), buildItemUri("search", null), null, 0L, null));
        } else if (drawerToggle == null || !drawerToggle.onOptionsItemSelected(item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after the base has restored state makes the indicator match a drawer that was
        // restored open.
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        ButterKnife.bind(this);

        if (drawerLayout != null) {
            setupDrawerToggle();
        }
        if (navigationView != null) {
            setupNavigationView();
        }
        if (tabBar != null) {
            setupTabBar();
        }

        // Without forcing, a fresh cached menu is reused, so binding views again does not refetch.
        loadMenu(false);
        updateNotificationBadge();
    }

    @Override
    public void onMenuItemClicked(DynamicMenu.Item item) {
        DynamicMenu.Item selected = getMenuItem();
        if (selected == null || !selected.getId().equalsIgnoreCase(item.getId())) {
            navigateToItem(item, true);
        }
    }

    private void updateNotificationBadge() {
        // The dot shows only on drawer-type screens without back navigation and only while the
        // badge count is positive; every other case hides it, and a layout without the view is
        // left alone.
        if (notificationBadgeView != null && !isBackEnabled() && getMenuType() == DynamicMenu.MenuType.DRAWER) {
            notificationBadgeView.setVisibility(badgeCount.get() > 0 ? View.VISIBLE : View.GONE);
        } else if (notificationBadgeView != null) {
            notificationBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSessionResult(Exception e) {
        super.onSessionResult(e);
        // An error, or a layout without a navigationView, leaves the current menu in place.
        if (e == null && navigationView != null) {
            resetMenuViews();
            loadMenu(true);
        }
    }

    public void closeDrawer() {
        // Does nothing unless the layout has both the drawer and the navigation view.
        if (!(drawerLayout == null || navigationView == null)) {
            drawerLayout.closeDrawer(navigationView);
        }
    }

    /**
     * Passed to the navigation view in setupNavigationView as the entry to mark selected; the base
     * returns null.
     */
    protected CharSequence getSelectedNavigationText() {
        return null;
    }

    /**
     * The title the launching intent gives this screen: the name of its menu item, or null.
     */
    protected CharSequence getIntentTitle() {
        DynamicMenu.Item item = getMenuItem();
        return item != null ? item.getName() : null;
    }

    /**
     * The rail list this screen shows, or null for screens without one.
     */
    protected String getRailId() {
        return null;
    }

    /**
     * The authority of this page's app URI in analytics events.
     */
    public String getUriAuthority() {
        return getReferrerPage();
    }

    /**
     * Whether the screen offers the navigation drawer; screens opened from another screen show
     * the up arrow instead.
     */
    protected boolean isDrawerEnabled() {
        return false;
    }

    public boolean isDrawerOpen() {
        return (drawerLayout == null || navigationView == null) ? false : drawerLayout.isDrawerOpen(navigationView);
    }

    @Override
    protected String getReferrerPage() {
        return ContextUtils.getPageName(this);
    }

    protected void logout() {
        // TV logs out of Facebook through the device login manager and other devices through the
        // standard one; the app session ends in both cases.
        if (deviceInfo.isTv()) {
            com.facebook.login.DeviceLoginManager.getInstance().logOut();
        } else {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
        session.logout();
    }

    protected void trackDrawerClosed() {
        String menu = new Uri.Builder().scheme("app").authority(getReferrerPage()).toString();
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "hide", EventFactory.createEvent(buildAppUri("menu", "hideButton"), menu, null, 0L, null));
    }

    protected void trackDrawerOpened() {
        String menu = new Uri.Builder().scheme("app").authority("menu").toString();
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "show", EventFactory.createEvent(buildAppUri(getReferrerPage(), "menuButton"), menu, null, 0L, null));
    }

    private void setupDrawerToggle() {
        // Adds the show and hide events to the standard drawer callbacks.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                BaseDrawerActivity.this.trackDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                BaseDrawerActivity.this.trackDrawerOpened();
            }
        };
        if (drawerLayout != null) {
            this.drawerLayout.addDrawerListener(this.drawerToggle);
        }
        // Screens with back enabled hide the drawer indicator so the up arrow shows instead.
        this.drawerToggle.setDrawerIndicatorEnabled(!isBackEnabled());
    }

    private void setupNavigationView() {
        if (drawerLayout != null) {
            // Unlocked, the drawer can be swiped open; setTabBarVisibility locks it again while a
            // tab bar is visible.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if (navigationView != null) {
            navigationView.setOnNavigationItemViewClickListener(this);
            navigationView.setOnProfileViewClickListener(this);
            navigationView.setSelectedNavigationItemText(getSelectedNavigationText());
        }
    }

    private void setupTabBar() {
        if (tabBar != null) {
            // Only screens for which hasLandingExtra() is true listen to their tab bar and keep
            // its visibility; others hide it, which also unlocks the drawer.
            if (hasLandingExtra()) {
                tabBar.setListener(this);
                // Re-applies the current visibility so that the drawer lock matches it.
                setTabBarVisibility(tabBar.getVisibility());
            } else {
                setTabBarVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the id of the first cached item whose page type matches exactly, or an empty string
     * when no menu is cached or no item matches.
     */
    protected String getMenuItemId(String pageType) {
        DynamicMenu menu = menuCache.get();
        if (menu == null) {
            return "";
        }
        for (DynamicMenu.Item item : menu.getMenuItems()) {
            if (item.getPageType().equals(pageType)) {
                return item.getId();
            }
        }
        return "";
    }

    /**
     * Acts on the first cached item whose page type is favorites, ignoring case, and whose badge
     * count is at least 0. The server call clears its badges, and then, on the UI thread, the item
     * and the shared count are cleared, the menu is saved back and the active view is redrawn.
     * onSuccess skips the callback when the call fails, so local badges stay as they were.
     */
    protected void clearFavoritesBadges() {
        final DynamicMenu menu = menuCache.get();
        if (menu != null) {
            for (final DynamicMenu.Item item : menu.getMenuItems()) {
                if ("favorites".equalsIgnoreCase(item.getPageType()) && item.getBadges() >= 0) {
                    menuRepository.clearBadges().onSuccess(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            item.clearBadges();
                            badgeCount.clear();
                            // menu holds the same item object, so saving it stores the cleared
                            // badges.
                            menuCache.set(menu);
                            switch (getMenuType()) {
                                case DRAWER:
                                    if (navigationView != null) {
                                        navigationView.setMenu(menu);
                                        break;
                                    }
                                    break;
                                case TABBED:
                                    if (tabBar != null) {
                                        tabBar.setMenu(menu);
                                        tabBar.setSelectedItem(getMenuItem());
                                        break;
                                    }
                                    break;
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    // Stops after the first matching favorites item.
                    return;
                }
            }
        }
    }

    @Override
    protected void applyTheme() {
        if (drawerLayout != null) {
            themeHelper.applyBackgroundColor(drawerLayout, R.attr.backgroundColor);
        }
    }

    /**
     * Without forceRefresh, a cached menu that is not expired is applied at once with no network
     * call. Otherwise the fetch result is applied on the UI thread. On failure or a null menu, the
     * cached menu is used even when expired, and only without any cache the emergency menu built
     * from the session. So after resetMenuViews a failed forced load shows the emergency menu.
     */
    public void loadMenu(boolean forceRefresh) {
        if (!forceRefresh) {
            DynamicMenu cache = menuCache.get();
            if (cache != null && !cache.isExpired()) {
                applyMenu(cache);
                return;
            }
        }

        this.menuRepository.fetchMenu().continueWith(new Continuation<DynamicMenu, Void>() {
            @Override
            public Void then(Task<DynamicMenu> task) throws Exception {
                DynamicMenu menu = task.getResult();
                if (task.isFaulted() || menu == null) {
                    Logger.error(BaseDrawerActivity.TAG, "Failed to fetch menu", task.getError());
                    if (menuCache.isSet()) {
                        applyMenu(menuCache.get());
                    } else {
                        applyMenu(DynamicMenu.createEmergencyMenu(BaseDrawerActivity.this, session));
                    }
                } else {
                    applyMenu(menu);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void applyMenu(DynamicMenu menu) {
        // Caching comes first because getMenuType reads the cache, so the switch below follows the
        // menu just applied.
        menuCache.set(menu);
        updateBadgeCount(menu);
        switch (getMenuType()) {
            case DRAWER:
                if (navigationView != null) {
                    navigationView.setMenu(menu);
                }
                setTabBarVisibility(View.GONE);
                return;
            case TABBED:
                // Screens where hasLandingExtra() holds keep the tab bar and select their own item
                // without an up arrow; other screens hide the tab bar and show the up arrow. Both
                // branches expect a support action bar.
                if (hasLandingExtra()) {
                    if (tabBar != null) {
                        tabBar.setMenu(menu);
                        tabBar.setSelectedItem(getMenuItem());
                    }
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                } else {
                    setTabBarVisibility(View.GONE);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            default:
                return;
        }
    }

    private void updateBadgeCount(DynamicMenu menu) {
        // Takes the badge count of the favorites item, matched ignoring case; with several matches
        // the last one wins, and with none the count is 0. For example, items [home, favorites
        // with 3 badges] set it to 3.
        int badges = 0;
        for (DynamicMenu.Item item : menu.getMenuItems()) {
            badges = item.getPageType().equalsIgnoreCase("favorites") ? item.getBadges() : badges;
        }
        badgeCount.set(badges);
    }

    private void resetMenuViews() {
        // Drops the cached menu and resets the menu view before a forced reload.
        menuCache.delete();
        switch (getMenuType()) {
            case DRAWER:
                if (navigationView != null) {
                    navigationView.reset();
                    return;
                }
                return;
            case TABBED:
                if (tabBar != null) {
                    tabBar.reset();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private DynamicMenu.MenuType getMenuType() {
        DynamicMenu menu = menuCache.get();
        // DRAWER is the default while no menu is cached.
        return menu != null ? menu.getType() : DynamicMenu.MenuType.DRAWER;
    }

    protected DynamicMenu.Item getMenuItem() {
        // Null when the launching intent carries no menu item.
        return getIntent().getParcelableExtra(EXTRA_MENU_ITEM);
    }

    /**
     * A visible tab bar locks the drawer closed so it cannot be opened beside the tabs; any other
     * visibility unlocks it.
     */
    private void setTabBarVisibility(int visibility) {
        if (tabBar != null) {
            tabBar.setVisibility(visibility);
        }
        if (drawerLayout != null) {
            if (visibility == View.VISIBLE) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }
}
