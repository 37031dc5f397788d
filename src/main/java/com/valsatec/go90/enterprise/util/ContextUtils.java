/*
 * Static helpers used across the app for context and resource lookups, build and device state,
 * store and sharing intents, rail setup, profile loading, list and date arithmetic, parcelling a
 * map of string lists, and menu navigation. Most device checks go through the application
 * instance, so they need no activity. The two parcel methods form a pair: readStringListMap
 * expects exactly the layout that writeStringListMap produces.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.AccountInfoActivity;
import com.valsatec.go90.enterprise.activity.FavoritesActivity;
import com.valsatec.go90.enterprise.activity.HomeActivity;
import com.valsatec.go90.enterprise.activity.LandingActivity;
import com.valsatec.go90.enterprise.activity.LiveScheduleActivity;
import com.valsatec.go90.enterprise.activity.RailListActivity;
import com.valsatec.go90.enterprise.activity.SettingsActivity;
import com.valsatec.go90.enterprise.activity.WebViewActivity;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Small helpers shared by screens, views and the session.
 */
public final class ContextUtils {

    private static final String ACTIVITY_SUFFIX = "Activity";

    private ContextUtils() {
    }

    /**
     * The app keeps some of its own literals encoded. They are handed on as they are: this build
     * does not decode them.
     */
    public static String decode(String encoded, int variant) {
        return encoded;
    }

    /**
     * Like decode: the encoded literal is handed on as it is.
     */
    public static String shiftCharacters(String encoded, int shift) {
        return encoded;
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers (a view's themed context, a
     * dialog's context). Null when the context belongs to no activity, e.g. the application.
     */
    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain one base context at a time until it finds an Activity or
        // can go no further.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                // A context that is neither an Activity nor a wrapper ends the search.
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    /**
     * The page name of the activity behind a context, derived from its class: FavoritesActivity
     * gives "Favorites". Analytics use it as the authority of "app://" URIs and as the referrer
     * page of the screens opened from there. A context without an activity gives "".
     */
    public static String getPageName(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return "";
        }
        String name = activity.getClass().getSimpleName();
        // The length check keeps a class named just Activity from becoming an empty name. A class
        // without the suffix keeps its full name.
        if (name.endsWith(ACTIVITY_SUFFIX) && name.length() > ACTIVITY_SUFFIX.length()) {
            name = name.substring(0, name.length() - ACTIVITY_SUFFIX.length());
        }
        return name;
    }

    /**
     * The referrer URI of a page: "Browse" gives "app://Browse". An empty page gives null.
     */
    public static String parseReferralUri(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        // Only scheme and authority are set, so the string is the scheme, then ://, then the page
        // name, with no path.
        return new Uri.Builder().scheme("app").authority(pageName).toString();
    }

    public static boolean isTablet(Resources resources) {
        // The boolean is a resource, so its value follows the resource qualifiers of the current
        // configuration.
        return resources.getBoolean(R.bool.isTablet);
    }

    public static boolean isLandscape() {
        // Reads the application's configuration, so no activity is needed.
        return Go90Application.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDimensionPixelSize(Resources resources, int dimenResId) {
        return resources.getDimensionPixelSize(dimenResId);
    }

    /**
     * Horizontal padding of the full-screen player's toolbar and watch-next close button.
     */
    public static int getSidePadding(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.root_padding);
    }

    /**
     * Padding of the full-screen player's controls.
     */
    public static int getControlsPadding(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.root_padding_half);
    }

    /**
     * True only where screens are drawn with no real host (no activity, no arguments), as in a
     * layout editor's preview. The running app always has its host, so this is false.
     */
    public static boolean isEditMode() {
        return false;
    }

    /**
     * A debug build is one whose manifest marks the app debuggable.
     */
    public static boolean isDebugBuild() {
        ApplicationInfo info = Go90Application.getInstance().getApplicationInfo();
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute. A missing ApplicationInfo
        // counts as a release build.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isReleaseBuild() {
        return !isDebugBuild();
    }

    /**
     * The hidden entry screen is offered in debug builds only.
     */
    public static boolean isEasterEggEnabled() {
        return isDebugBuild();
    }

    /**
     * Advanced settings show in debug builds, once either stored switch is on (the hidden entry
     * screen turns the first on), or when the user's data enables the menu. The repository's
     * latest user data wins over the stored copy.
     */
    public static boolean shouldShowAdvancedSettings(BooleanPreference unlockedSetting,
                                                     ObjectPreference<UserData> userDataPref,
                                                     BooleanPreference enabledSetting,
                                                     UserDataRepository userDataRepository) {
        // The local switches are checked first; user data is read only when none of them is on.
        if (isDebugBuild() || isOn(unlockedSetting) || isOn(enabledSetting)) {
            return true;
        }
        // The repository's copy is tried first. The stored preference is read only when the
        // repository is absent or returns nothing.
        UserData userData = userDataRepository == null ? null : userDataRepository.get();
        if (userData == null && userDataPref != null) {
            userData = userDataPref.get();
        }
        return userData != null && userData.enableAdvancedSettingsMenu();
    }

    private static boolean isOn(BooleanPreference setting) {
        // A null preference and a null stored value both count as off.
        return setting != null && Boolean.TRUE.equals(setting.get());
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Go90Application
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info =
                connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sharing is hidden when no installed app takes a shared link.
     */
    public static boolean isShareHidden() {
        Context context = Go90Application.getInstance();
        // A plain-text send intent stands for sharing a link. resolveActivity returns null when no
        // installed activity accepts it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return share.resolveActivity(context.getPackageManager()) == null;
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openAppStore(Context context) {
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            // The web URL is the fallback when no app handles the market scheme. If no app handles
            // that either, the failure is only logged.
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Logger.warn(ContextUtils.class.getSimpleName(), "No app can open the store page");
            }
        }
    }

    /**
     * Rails scroll sideways; a rail whose layout sets its own layout manager keeps it.
     */
    public static void setUpRecyclerView(RecyclerView recyclerView) {
        // A layout manager set earlier, for example in XML, is kept; only a missing one becomes a
        // horizontal, non-reversed list.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
        // A fixed size lets the RecyclerView skip resizing itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The ids whose profiles are not loaded yet, in list order, at most max of them. Ids match
     * profiles ignoring case. Null when every id is loaded.
     */
    public static List<ProfileId> nextProfileIdsToLoad(List<Profile> profiles, List<ProfileId> ids, int max) {
        // A null or empty id list, or a max of 0 or less, asks for nothing.
        if (ids == null || ids.isEmpty() || max <= 0) {
            return null;
        }
        Set<String> loaded = new HashSet<>();
        if (profiles != null) {
            for (Profile profile : profiles) {
                if (profile != null && profile.getId() != null) {
                    // Locale.US makes the lowercasing independent of the device locale, so ids
                    // match the same way on every device.
                    loaded.add(profile.getId().toLowerCase(Locale.US));
                }
            }
        }
        List<ProfileId> next = new ArrayList<>();
        // Example: with profiles A1 and C3, the ids a1, b2, c3, d4 give [b2] for max 1 and [b2,
        // d4] for max 5.
        for (ProfileId id : ids) {
            if (id != null && id.getPid() != null
                    && !loaded.contains(id.getPid().toLowerCase(Locale.US))) {
                next.add(id);
                if (next.size() == max) {
                    break;
                }
            }
        }
        // An empty result is turned into null, so nothing left to load always reads as null.
        return next.isEmpty() ? null : next;
    }

    /**
     * A copy that outlives the list it was made from (subList views included). Null stays null.
     */
    public static <T> ArrayList<T> toArrayList(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    public static <T> void add(List<T> list, T item) {
        list.add(item);
    }

    /**
     * Appends every item of items; a null items list adds nothing.
     */
    public static <T> void addAll(List<T> list, List<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public static Date addSeconds(Date date, int seconds) {
        // The 1000L makes the product a long, so large counts do not overflow int: 3000000 seconds
        // is 3000000000 ms, beyond Integer.MAX_VALUE.
        return new Date(date.getTime() + seconds * 1000L);
    }

    /**
     * Rounded to the nearest millisecond: 1.2345 s gives 1235.
     */
    public static int secondsToMillis(float seconds) {
        // Negative seconds give negative milliseconds: -1.5 s gives -1500.
        return Math.round(seconds * 1000f);
    }

    /**
     * "First Last"; a missing or blank part is left out, and with neither the result is "".
     */
    public static String formatFirstAndLastName(String firstName, String lastName) {
        // Trimming comes before the emptiness checks, so a part of only spaces counts as missing:
        // " Ann " and null give "Ann".
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (first.isEmpty()) {
            return last;
        }
        return last.isEmpty() ? first : first + " " + last;
    }

    /**
     * Writes the entry count (-1 for a null map), then each key and its string list.
     */
    public static void writeStringListMap(Parcel dest, Map<String, List<String>> map) {
        if (map == null) {
            // -1 marks null, so readStringListMap can tell it apart from an empty map, which
            // writes 0.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Each entry is written as its key followed by its list, the order readStringListMap
            // reads them back in.
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
    }

    /**
     * Reads what writeStringListMap wrote, keeping the entry order.
     */
    public static Map<String, List<String>> readStringListMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        // LinkedHashMap keeps the written order, and a negative count read back means the map was
        // null.
        Map<String, List<String>> map = new LinkedHashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // createStringArrayList is the reading counterpart of writeStringList and yields null
            // for a list that was written as null.
            map.put(key, in.createStringArrayList());
        }
        return map;
    }

    /**
     * The screen a menu item opens, or null for a page type this build has no screen for. The
     * referrer page is the name of the screen the item was chosen on; without animate (a tab
     * switch) the new screen comes up without a transition.
     */
    public static Intent createMenuItemIntent(Context context, DynamicMenu.Item item, String referrerPage,
                                              ThemeBundle theme, boolean animate) {
        Intent intent;
        // Each page type maps to one activity's intent factory. Only some factories take the
        // referrer page, and the rail list receives the theme instead.
        switch (item.getPageType()) {
            case DynamicMenu.PAGE_HOME_RAIL:
                intent = HomeActivity.createIntent(context, item);
                break;
            case DynamicMenu.PAGE_RAIL_LIST:
                intent = RailListActivity.createIntent(context, item, item.getName(), item.getId(), null, theme);
                break;
            case DynamicMenu.PAGE_FAVORITES:
                intent = FavoritesActivity.createIntent(context, item, referrerPage);
                break;
            case DynamicMenu.PAGE_LIVE_SCHEDULE:
                intent = LiveScheduleActivity.createIntent(context, item, referrerPage);
                break;
            case DynamicMenu.PAGE_SETTINGS:
                intent = SettingsActivity.createIntent(context, item, referrerPage);
                break;
            case DynamicMenu.PAGE_USER_PROFILE:
                // The account screen is told whether the device runs in television UI mode. A
                // missing UiModeManager counts as not TV.
                UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                boolean tv = uiMode != null
                        && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
                intent = AccountInfoActivity.createIntent(context, item, referrerPage, tv);
                break;
            case DynamicMenu.PAGE_LOGIN_SIGNUP:
                intent = LandingActivity.createIntent(context, referrerPage);
                break;
            case DynamicMenu.PAGE_WEB_VIEW:
                intent = WebViewActivity.createIntent(context, item.getUrl(), item.getName(), referrerPage);
                break;
            default:
                // Unknown page types return null before any flag is added, so the caller gets no
                // intent at all.
                return null;
        }
        if (!animate) {
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the new screen
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        return intent;
    }
}
