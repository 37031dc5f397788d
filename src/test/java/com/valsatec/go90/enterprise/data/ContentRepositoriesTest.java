/*
 * Exercises the app's content repositories end to end against the server inherited from
 * ServerTest, reaching each one through component(). Each test first starts a session, either
 * anonymous through startAsGuest or signed in through signIn. It then awaits the Bolts tasks that
 * the repositories return and checks the parsed models and the caches they fill. The helpers poll
 * with waitFor rather than block. A session counts as ready only once it has an access token and
 * the "globalSettings" preference has been written. await turns a faulted task into an
 * AssertionError, while the last test reads task errors itself to check DataFetchException codes.
 */
package com.valsatec.go90.enterprise.data;

import android.content.Context;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CommentPostResult;
import com.valsatec.go90.enterprise.model.CommentsResult;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.ImageLookup;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.LiveSchedule;
import com.valsatec.go90.enterprise.model.LiveStatus;
import com.valsatec.go90.enterprise.model.MoreLikeThis;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.model.RailType;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.model.User;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.theme.MenuOverrideManager;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ContentRepositoriesTest extends ServerTest {

    /**
     * Fetched again in setUp for every test; the helpers and the token tests all act on this one
     * instance.
     */
    private Session session;

    @Before
    public void setUp() throws Exception {
        session = component().session();
    }

    /**
     * checkSession with no signed-in user boots an anonymous session. The wait covers the token
     * and the stored settings together, so later calls start only after bootup has written both.
     */
    private void startAsGuest() throws Exception {
        session.checkSession();
        waitFor(() -> session.hasAccessToken() && settingsLoaded());
    }

    /**
     * Sign-in takes two steps in this order: requestAuthentication yields a refresh token, and
     * bootup then needs that token. Waiting for the profile id "user-viewer" tells the signed-in
     * session apart from an anonymous one.
     */
    private void signIn() throws Exception {
        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "watching123", "device-1", null, null);
        // getResult is read only after completion; before that it would not yet hold the
        // authentication result.
        waitFor(auth::isCompleted);
        session.bootup("viewer@example.com", "watching123", auth.getResult().getRefreshToken());
        waitFor(() -> "user-viewer".equals(session.getProfileId()) && settingsLoaded());
    }

    /**
     * Only the key's presence is checked, in the same "go90" preferences file that SessionTest
     * reads.
     */
    private boolean settingsLoaded() {
        return Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE)
                .contains("globalSettings");
    }

    /**
     * A faulted task becomes an AssertionError with the task's error as its cause, so a failure
     * reports the server error rather than a null result further on. A cancelled task is not
     * faulted, so its null result is returned.
     */
    private static <T> T await(Task<T> task) throws Exception {
        waitFor(task::isCompleted);
        if (task.isFaulted()) {
            throw new AssertionError("Task failed", task.getError());
        }
        return task.getResult();
    }

    @Test
    public void browseLoadsRailListsAndCachesTheirRails() throws Exception {
        startAsGuest();
        CollectionRailRepository rails = component().collectionRailRepository();

        // extractAssetIds gives the ids of the rails that the list names; those ids feed the rail
        // fetch below.
        RailList home = await(component().railListRepository().fetchRailList("home"));
        assertEquals(RailType.CAROUSEL, home.getCol().getProps().getFirstRailType());
        // A guest has no progress, so the continue-watching rail is left out.
        assertFalse(home.extractAssetIds().contains("rail-continue"));

        // subList is a view backed by the original list, so the first two ids are copied into a
        // list of their own before they are handed to the repository.
        List<CollectionRail> page = await(rails.fetchCollectionRails(
                new ArrayList<>(home.extractAssetIds().subList(0, 2))));
        CollectionRail featured = page.get(0);
        assertEquals("rail-featured", featured.getId());
        assertEquals("col-rail-featured", featured.getAttrId());
        Profile first = featured.getProfileList().get(0).getProfile();
        assertEquals("series-night-shift", first.getId());
        // Only the suffix is compared because the image URL starts with the CDN base that bootup
        // stored, which varies with the server.
        assertTrue(first.getMetadata().getBackgroundImage().get(ImageLookup.L3)
                .endsWith("/series-night-shift/background_default_L3.png"));
        // assertSame proves the cache holds the very instance that the fetch returned, not an
        // equal copy.
        assertSame(featured, rails.getCachedRail("rail-featured"));
        // The upper-case key still finds the profile that the rail fetch cached, so profile cache
        // lookups match ids regardless of case.
        assertSame(first, component().profileRepository().getCachedProfile("SERIES-NIGHT-SHIFT"));

        // After invalidation the rail is gone from the cache, so the next getCachedRail gives
        // null.
        rails.invalidate(featured);
        assertNull(rails.getCachedRail("rail-featured"));
    }

    @Test
    public void seriesPageLoadsSeasonsCastAndRelatedContent() throws Exception {
        signIn();
        ProfileRepository profiles = component().profileRepository();
        SeasonService seasons = component().seasonService();

        // getProfile returns a Profile, and the cast relies on the id naming a series; the
        // signed-in viewer already follows it.
        Series series = (Series) await(profiles.getProfile("series-night-shift"));
        assertTrue(series.isFollowing());
        // The catalog has the viewer in the middle of the second episode.
        assertEquals("video-ns-s1e2", await(profiles.getDefaultVideo(series.getId())).getId());

        // The overview's parent is the same Series instance fetched above, so the season service
        // reuses the cached profile.
        SeasonOverview overview = await(seasons.getSeasonOverview(series.getId()));
        assertSame(series, overview.getParent());
        assertEquals(2, overview.getSeasons().size());
        assertEquals("Pilot", overview.getContent().getVideos().get(0).getMetadata().getEpisodeTitle());
        // Page index 1 with the overview's pagination token asks for the next page, which begins
        // at the third episode.
        List<AbsVideo> rest = await(seasons.getSeasonPage(series.getId(), 1,
                overview.getContent().getPaginationToken())).getVideos();
        assertEquals("video-ns-s1e3", rest.get(0).getId());

        CastCrew cast = await(component().liveStatusRepository().getCastCrew("video-ns-s1e1"));
        assertEquals("Ada Stone", cast.getCastCrew().get(0).getProfile().getTitle());
        MoreLikeThis related = await(component().liveStatusRepository().getMoreLikeThis(series.getId()));
        assertEquals("title-long-road", related.getProfiles().get(0).getId());
        List<AbsVideo> assets = await(component().assetsRepository().getAssets("title-long-road"));
        assertEquals("video-long-road", assets.get(0).getId());
    }

    @Test
    public void searchFindsGroupsWindowsAndTrendingQueries() throws Exception {
        startAsGuest();
        SearchRepository search = component().searchRepository();

        ProfileGroups groups = await(search.search("Night Shift"));
        assertEquals(1, groups.getShows().getCount());
        assertEquals(6, groups.getVideos().getCount());
        ProfileGroups.Group videos = await(search.hydrateGroup(groups.getVideos()));
        assertEquals("video-ns-s1e1", videos.getProfiles().get(0).getId());

        // The two numeric arguments ask for a window of the video group; with six video hits in
        // all, this window holds just one item.
        ProfileGroups.Group window = await(search.searchGroup("videos", "night shift", 5, 5));
        assertEquals(1, window.getItemCount());
        assertEquals("clip-ns-behind", window.getItems().get(0).getPid());

        TrendingSearches trending = await(search.getTrendingSearches());
        assertEquals("night shift", trending.getItems().get(0).getQuery());
    }

    @Test
    public void commentsArePostedFlaggedAndDeleted() throws Exception {
        signIn();
        CommentRepository comments = component().commentRepository();

        // The thread starts with two comments, and the author of the first one is a User.
        CommentsResult thread = await(comments.getComments("video-ns-s1e1"));
        assertEquals(2, thread.getCommentCount());
        assertEquals("pending", ((User) thread.getComments().get(0).getAuthor()).getTitle());

        // The post result counts the new comment and lists it first.
        CommentPostResult posted = await(comments.postComment("video-ns-s1e1", "Third!"));
        assertEquals(3, posted.getCommentCount());
        assertEquals("Third!", posted.getComments().get(0).getCommentString());

        // Flagging the first comment and deleting the new one leave one of the three comments.
        // loadMoreComments after that one comment then finds nothing more.
        await(comments.flagComment(thread.getComments().get(0).getCommentProfileId()));
        CommentsResult remaining = await(comments.deleteComment(posted.getCommentPid()));
        assertEquals(1, remaining.getCommentCount());
        assertEquals(0, await(comments.loadMoreComments("video-ns-s1e1", remaining.getComments()))
                .getComments().size());
    }

    @Test
    public void followingATitleUpdatesListenersAndFavorites() throws Exception {
        signIn();
        // final so the anonymous listener can capture it; it records each profile that the
        // repository reports as updated.
        final List<Profile> updates = new ArrayList<>();
        ProfileListener<Profile> listener = new ProfileListener<Profile>() {
            @Override public void onProfileUpdated(Profile profile) {
                updates.add(profile);
            }
        };
        // Registered before the follow toggle, so the update that the toggle causes reaches the
        // listener.
        component().profileRepository().addListener(listener);
        Title title = (Title) await(component().profileRepository().getProfile("title-long-road"));
        assertFalse(title.isFollowing());

        // The toggle changes the fetched Title in place: its follow flag and follower count both
        // change. The listener receives that same title.
        await(component().followManager().toggleFollow(title, null));
        assertTrue(title.isFollowing());
        assertEquals(1, title.getStats().getFollowersCount());
        assertEquals(title, updates.get(0));

        // Favorites now list the followed title first, among two shows.
        ProfileGroups favorites = await(component().profileGroupsRepository().getProfileGroups());
        assertEquals("title-long-road", favorites.getShows().getItems().get(0).getPid());
        assertEquals(2, favorites.getShows().getCount());
    }

    @Test
    public void schedulesListLiveProgramsWithTheirStatus() throws Exception {
        startAsGuest();
        // Captured once, so the schedule fetch and the live-status check below use the same
        // instant.
        long now = System.currentTimeMillis();

        // A null previous schedule fetches a first page of five. Passing the schedule back returns
        // that same object grown to ten programs, so later pages are appended in place.
        LiveSchedule live = await(component().scheduleRepository().fetchLiveSchedule(now, null));
        assertEquals(5, live.getProfiles().size());
        assertSame(live, await(component().scheduleRepository().fetchLiveSchedule(now, live)));
        assertEquals(10, live.getProfiles().size());

        LinearSchedule linear = await(component().linearScheduleRepository()
                .getLinearSchedule("series-sports-live", null, null));
        assertEquals(LinearSchedule.TYPE_ON_TODAY, linear.getOnToday().getLinearType());
        AbsVideo onAir = linear.getOnToday().getVideos().get(0);
        assertTrue(onAir.isLiveInProgress());
        assertTrue(onAir.getMetadata().getChannel().getChannelInfo().isCheckLive());
        LiveStatus status = await(component().liveStatusRepository().getLiveStatus(onAir));
        // The program on air now has a live window that contains the instant captured above: start
        // at or before it, end after it.
        assertTrue(status.getStartedEpochMillis() <= now && now < status.getEndedEpochMillis());
    }

    @Test
    public void menuCarriesTheFavoritesBadgeAndFollowsTheOverride() throws Exception {
        signIn();
        MenuRepository menus = component().menuRepository();

        // The favorites item carries one badge; once clearBadges completes, a fresh menu fetch
        // shows none.
        assertEquals(1, favoritesItem(await(menus.fetchMenu())).getBadges());
        await(menus.clearBadges());
        assertEquals(0, favoritesItem(await(menus.fetchMenu())).getBadges());

        // The override's URL names the menu CDN; the server answers its path.
        final MenuOverrideManager overrides = component().menuOverrideManager();
        // The menu id is set before the override is enabled. The override resolves only after the
        // manager's fetched list contains that id, hence the wait before the menu is fetched.
        overrides.setMenuId("tabbed");
        overrides.setEnabled(true);
        waitFor(() -> overrides.getOverride() != null);
        assertEquals(DynamicMenu.MenuType.TABBED, await(menus.fetchMenu()).getType());
    }

    /**
     * Returns the first item whose page type is favorites, or fails the test if the menu has none.
     */
    private static DynamicMenu.Item favoritesItem(DynamicMenu menu) {
        for (DynamicMenu.Item item : menu.getMenuItems()) {
            if (DynamicMenu.PAGE_FAVORITES.equals(item.getPageType())) {
                return item;
            }
        }
        throw new AssertionError("No favorites item");
    }

    @Test
    public void refusedTokenIsRetriedAfterReauthentication() throws Exception {
        startAsGuest();
        // Token kept so the test can show that a fresh one replaced it.
        String before = session.getAccessToken();
        // With every issued token revoked, the profile call is refused at first. It still returns
        // the profile because the session reauthenticates and retries with a new token.
        server.revokeAccessTokens();

        assertEquals("series-coastline",
                await(component().profileRepository().getProfile("series-coastline")).getId());
        assertNotEquals(before, session.getAccessToken());
    }

    @Test
    public void failedCallsEndInDataFetchException() throws Exception {
        startAsGuest();
        // An unknown id ends in a DataFetchException carrying the HTTP status 404. Any other error
        // type would fail the cast with a ClassCastException.
        Task<Profile> unknown = component().profileRepository().getProfile("no-such-profile");
        waitFor(unknown::isCompleted);
        assertEquals(404, ((DataFetchException) unknown.getError()).getCode());

        // A refused token whose reauthentication fails too.
        server.revokeAccessTokens();
        // A minimum version above the app's makes reauthentication fail, as SessionTest shows, so
        // the refused menu call keeps its 401.
        server.setMinimumVersion("9.0");
        Task<DynamicMenu> menu = component().menuRepository().fetchMenu();
        waitFor(menu::isCompleted);
        assertEquals(401, ((DataFetchException) menu.getError()).getCode());
    }
}
