/*
 * Opens the series page the way a user does: it clicks "Night Shift" on Home, then catches the
 * SeriesActivity that was started. It checks the player's 16:9 box, the details and rows laid out
 * below it, and episode and season navigation. setUp waits until the episode title and Season 1's
 * "1. Pilot" row are present, so every test starts from a filled page. rows() and episodeTitle()
 * look their views up again on each call, so they follow whichever fragment is current after
 * navigation.
 */
package com.valsatec.go90.enterprise.activity;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.view.SeasonRailItemView;
import com.valsatec.go90.enterprise.view.VideoPlayerView;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.valsatec.go90.enterprise.AppTestSupport.clickText;
import static com.valsatec.go90.enterprise.AppTestSupport.findText;
import static com.valsatec.go90.enterprise.AppTestSupport.openHome;
import static com.valsatec.go90.enterprise.AppTestSupport.openNext;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The series page on a phone, opened from Home's carousel: the player keeps a 16:9 box and the
 * details and rows below it are laid out and answer clicks.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeriesPageTest extends ServerTest {

    /**
     * Set by setUp before each test, from the activity started by the carousel click.
     */
    private SeriesActivity page;

    @Before
    public void setUp() throws Exception {
        clickText(openHome().getWindow().getDecorView(), "Night Shift");
        page = openNext(SeriesActivity.class);
        // Shown once its episode's title and Season 1's episodes are.
        waitFor(() -> episodeTitle().length() > 0 && findText(rows(), "1. Pilot") != null);
    }

    private RecyclerView rows() {
        return page.getCurrentFragment().getView().findViewById(R.id.rvSeriesSubView);
    }

    private String episodeTitle() {
        return ((TextView) page.findViewById(R.id.tvEpisodeTitle)).getText().toString();
    }

    @Test
    public void detailsAndEpisodeRowsShowBelowTheSixteenByNinePlayer() throws Exception {
        View player = page.findViewById(R.id.rflEntireVideoPlayer);
        // Integer math gives the 16:9 height; for example, a width of 720 px requires a height of
        // 405.
        assertEquals(player.getWidth() * 9 / 16, player.getHeight());
        int[] playerAt = new int[2];
        int[] rowsAt = new int[2];
        player.getLocationInWindow(playerAt);
        rows().getLocationInWindow(rowsAt);
        // The rows' top must be at or below the player's bottom edge, so the player never covers
        // them, and the rows must have been given some height.
        assertTrue(rowsAt[1] >= playerAt[1] + player.getHeight() && rows().getHeight() > 0);
        assertTrue(page.findViewById(R.id.llDetailsContainer).getHeight() > 0);
        // Episode titles read "S<season>E<episode> <name>"; the page opens on the first episode.
        assertEquals("S1E1 Pilot", episodeTitle());

        // Clicking another episode row swaps the title in the details; the wait polls until it
        // reads "S1E2 Double Booked".
        clickText(rows(), "2. Double Booked");
        waitFor(() -> episodeTitle().equals("S1E2 Double Booked"));
    }

    @Test
    public void seasonTwoListsItsEpisodes() throws Exception {
        clickText(rows(), "Season 2");
        TextView navTitle = page.findViewById(R.id.tvNavTitle);
        // Choosing Season 2 names the season in the nav bar and replaces the rows with that
        // season's two episodes.
        waitFor(() -> navTitle.getText().toString().equals("Season 2") && rows().getChildCount() == 2);
        TextView first = rows().getChildAt(0).findViewById(R.id.tvVideoTitle);
        assertEquals("1. New Rotation", first.getText().toString());
    }

    @Test
    public void surfaceTakesTheVideosWidthToHeight() throws Exception {
        // The first row holds Season 1's rail, and its first tile carries the Pilot video.
        RecyclerView seasonOne = rows().getChildAt(0).findViewById(R.id.rvRail);
        AbsVideo pilot = (AbsVideo) ((SeasonRailItemView) seasonOne.getChildAt(0)).getVideo();
        VideoPlayerView playerView = page.findViewById(R.id.videoPlayerView);
        View surface = page.findViewById(R.id.rflSurfaceViewContainer);
        // A player from the app's own factory, drawing into the surface container, is attached to
        // the player view so the view reacts to its size reports.
        Player player = new MediaPlayerFactory().create(pilot, (ViewGroup) surface);
        playerView.attachToPlayer(player);

        // What a MediaPlayer reports for a 16:9 stream.
        ((MediaPlayer.OnVideoSizeChangedListener) player).onVideoSizeChanged(null, 1280, 720);
        // Idling the main looper runs the pending work, so the surface is resized before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // A 1280 by 720 stream is 16:9, so the surface height must be its width times 9 / 16.
        assertEquals(surface.getWidth() * 9 / 16, surface.getHeight());
    }
}
