/*
 * Checks, without a server, which view type and item count each mixed adapter reports. Every
 * adapter is built from an inflater over the test application and fed model objects made with
 * constructors or with Gson from inline JSON. A loading tile from ItemListAdapter always sits
 * after the last real item while loading is on. It moves when items are added and disappears when
 * loading is turned off.
 */
package com.valsatec.go90.enterprise.adapter;

import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.EpisodesList;
import com.valsatec.go90.enterprise.model.RailType;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which view type (row layout) each item gets in the adapters that mix several.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterViewTypesTest {
    /**
     * Shared by all the adapters and recreated before each test.
     */
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void railTilesFollowTheItemKind() {
        RailAdapter adapter = new RailAdapter(inflater);
        adapter.setItems(Arrays.asList(new CollectionRailItem(), new Video(), new Series()));

        // Each item's class picks its tile: a collection item, a video tile, or a profile tile for
        // a Series.
        assertEquals(RailAdapter.TYPE_COLLECTION_ITEM, adapter.getItemViewType(0));
        assertEquals(RailAdapter.TYPE_VIDEO, adapter.getItemViewType(1));
        assertEquals(RailAdapter.TYPE_PROFILE, adapter.getItemViewType(2));
    }

    @Test
    public void searchRailShowsVideosAsSearchTiles() {
        RailAdapter adapter = new RailAdapter(inflater);
        // Once a query is set, a Video gets the profile tile too, the same as a Series.
        adapter.setQuery("news");
        adapter.setItems(Arrays.asList(new Video(), new Series()));

        assertEquals(RailAdapter.TYPE_PROFILE, adapter.getItemViewType(0));
        assertEquals(RailAdapter.TYPE_PROFILE, adapter.getItemViewType(1));
    }

    @Test
    public void progressTileFollowsTheItemsWhileLoading() {
        RailAdapter adapter = new RailAdapter(inflater);
        adapter.setItems(Collections.singletonList(new Video()));
        assertFalse(adapter.isLoadingMore());
        // With loading off, the count is just the number of items.
        assertEquals(1, adapter.getItemCount());

        adapter.setLoadingMore(true);
        assertTrue(adapter.isLoadingMore());
        // Loading adds exactly one tile: 1 item + 1 = 2, with the tile at position 1.
        assertEquals(2, adapter.getItemCount());
        assertEquals(ItemListAdapter.TYPE_LOADING, adapter.getItemViewType(1));

        // New items go in before the loading tile, so the new item takes position 1 and the tile
        // moves to 2.
        adapter.addItems(Collections.singletonList(new CollectionRailItem()));
        assertEquals(RailAdapter.TYPE_COLLECTION_ITEM, adapter.getItemViewType(1));
        assertEquals(ItemListAdapter.TYPE_LOADING, adapter.getItemViewType(2));

        adapter.setLoadingMore(false);
        // Turning loading off removes the tile, which leaves the 2 real items.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void firstRailTakesTheListsFirstRailType() {
        RailListAdapter adapter = new RailListAdapter(inflater);
        adapter.addItems(Arrays.asList(new CollectionRail(), new CollectionRail()));
        // When no first rail type has been set, every rail is standard.
        assertEquals(RailListAdapter.TYPE_STANDARD, adapter.getItemViewType(0));

        adapter.setFirstRailType(RailType.CAROUSEL);
        // Only position 0 follows the first rail type; later rails stay standard.
        assertEquals(RailListAdapter.TYPE_CAROUSEL, adapter.getItemViewType(0));
        assertEquals(RailListAdapter.TYPE_STANDARD, adapter.getItemViewType(1));

        adapter.setFirstRailType(RailType.FEATURED);
        // A later call replaces the earlier type.
        assertEquals(RailListAdapter.TYPE_FEATURED, adapter.getItemViewType(0));

        adapter.clear();
        adapter.addItems(Collections.singletonList(new CollectionRail()));
        // clear() also drops the first rail type, so the new first rail is standard again.
        assertEquals(RailListAdapter.TYPE_STANDARD, adapter.getItemViewType(0));
    }

    @Test
    public void favoritesRailGetsTheFavoritesRow() {
        // The contentType "favorites" in props picks the favorites row even at position 1, while
        // position 0 still follows the carousel type.
        CollectionRail favorites = new Gson().fromJson("{\"props\":{\"contentType\":\"favorites\"}}", CollectionRail.class);
        RailListAdapter adapter = new RailListAdapter(inflater);
        adapter.setFirstRailType(RailType.CAROUSEL);
        adapter.addItems(Arrays.asList(new CollectionRail(), favorites));

        assertEquals(RailListAdapter.TYPE_CAROUSEL, adapter.getItemViewType(0));
        assertEquals(RailListAdapter.TYPE_FAVORITES, adapter.getItemViewType(1));
    }

    @Test
    public void favoriteSeriesAndTitlesGetTheirRails() {
        FavoritesAdapter adapter = new FavoritesAdapter(inflater);
        List<Object> rails = new ArrayList<>();
        rails.add(new SeasonOverview());
        // An EpisodesList, even one with no videos, gets the assets row.
        rails.add(new EpisodesList(new ArrayList<AbsVideo>(), new Series()));
        adapter.setItems(rails);
        adapter.setLoadingMore(true);

        assertEquals(FavoritesAdapter.TYPE_SEASON_OVERVIEW, adapter.getItemViewType(0));
        assertEquals(FavoritesAdapter.TYPE_ASSETS, adapter.getItemViewType(1));
        // The loading tile follows the two rails at position 2.
        assertEquals(ItemListAdapter.TYPE_LOADING, adapter.getItemViewType(2));
    }

    @Test
    public void trendingHeaderComesFirst() {
        TrendingSearches trending = new Gson().fromJson(
                "{\"header\":\"Trending\",\"items\":[{\"query\":\"a\"},{\"query\":\"b\"}]}", TrendingSearches.class);
        TrendingSearchesAdapter adapter = new TrendingSearchesAdapter(inflater, null);
        adapter.setData(trending);

        // The header takes a row of its own: 1 header + 2 queries = 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(TrendingSearchesAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(TrendingSearchesAdapter.TYPE_ITEM, adapter.getItemViewType(1));
        assertEquals(TrendingSearchesAdapter.TYPE_ITEM, adapter.getItemViewType(2));
    }

    @Test
    public void trendingWithoutHeaderHasOnlyQueries() {
        TrendingSearches trending = new Gson().fromJson("{\"items\":[{\"query\":\"a\"}]}", TrendingSearches.class);
        TrendingSearchesAdapter adapter = new TrendingSearchesAdapter(inflater, null);
        adapter.setData(trending);

        // Without a header there is no header row, so the count equals the number of queries.
        assertEquals(1, adapter.getItemCount());
        assertEquals(TrendingSearchesAdapter.TYPE_ITEM, adapter.getItemViewType(0));
    }
}
