/*
 * Tests MenuOverrideManager's menu list, its lookup of the chosen menu and its timed refresh on
 * the main looper. The "menuOverrides" preference is written whenever a fetch completes, so the
 * tests treat its presence as proof that a fetch happened. Clearing the preferences makes the next
 * fetch visible. settle gives requests time to come back before the tests assert that no fetch
 * took place.
 */
package com.valsatec.go90.enterprise.theme;

import android.os.Looper;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;
import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuOverrideManagerTest extends ServerTest {

    private MenuOverrideManager manager;

    @Before
    public void setUp() throws Exception {
        manager = component().menuOverrideManager();
    }

    private static List<String> ids(List<MenuOverride> menus) {
        List<String> ids = new ArrayList<>();
        for (MenuOverride menu : menus) {
            ids.add(menu.getMenuId());
        }
        return ids;
    }

    /**
     * Whether a fetched list is stored.
     */
    private static boolean menusStored() {
        // Presence of the key only; its contents are not read.
        return Go90Application.getInstance().getSharedPreferences("go90", MODE_PRIVATE)
                .contains("menuOverrides");
    }

    /** Forgets the stored list, so a new fetch shows. */
    private static void clearStoredMenus() {
        // Clears the whole "go90" file, session settings included, not just the menu key. commit
        // writes synchronously, so the next check already sees the change.
        Go90Application.getInstance().getSharedPreferences("go90", MODE_PRIVATE).edit().clear().commit();
    }

    /** Lets a request that was made, if any, come back. */
    private static void settle() throws Exception {
        // Fifty rounds of main-looper idling with 10 ms sleeps give about half a second of real
        // time for a request to post its result back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void chosenMenuIsLookedUpInTheServersList() throws Exception {
        // The list that the manager fetched as it was made.
        waitFor(() -> !manager.getMenus().isEmpty());
        // The list keeps the server's order. No menu is chosen yet, so there is no override.
        assertEquals(Arrays.asList("tabbed", "browse-only"), ids(manager.getMenus()));
        assertNull(manager.getOverride());

        // Once the list is loaded, the override is looked up at once; no wait is needed.
        manager.setMenuId("browse-only");
        MenuOverride override = manager.getOverride();
        assertEquals("Browse only", override.getName());
        assertTrue(override.getUrl(), override.getUrl().endsWith("/json/menus/v1/browse-only.json"));

        // A choice that the server no longer lists.
        manager.setMenuId("retired");
        // An id missing from the list gives no override.
        assertNull(manager.getOverride());
    }

    @Test
    public void autoRefreshFetchesAtOnceThenEveryIntervalUntilStopped() throws Exception {
        // The fetch made at construction is allowed to land and is cleared first, so the store
        // below can only come from startAutoRefresh's immediate fetch.
        waitFor(MenuOverrideManagerTest::menusStored);
        clearStoredMenus();
        manager.startAutoRefresh();
        waitFor(MenuOverrideManagerTest::menusStored);

        clearStoredMenus();
        // Virtual time moves to one second short of the interval; after settling, nothing is
        // stored, so no early fetch ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MenuOverrideManager.AUTO_REFRESH_INTERVAL_MILLIS - 1000));
        settle();
        assertFalse(menusStored());
        // The last second reaches the interval, and the timed fetch stores the list again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(MenuOverrideManagerTest::menusStored);

        manager.stopAutoRefresh();
        clearStoredMenus();
        // After stopAutoRefresh, three full intervals pass with nothing stored, so no timed fetch
        // remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * MenuOverrideManager.AUTO_REFRESH_INTERVAL_MILLIS));
        settle();
        assertFalse(menusStored());
    }
}
