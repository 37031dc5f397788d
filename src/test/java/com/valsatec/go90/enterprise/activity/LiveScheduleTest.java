/*
 * One Robolectric test opens the live schedule as a guest from Home's drawer, after placing the
 * device at StartApp's home coordinates. It waits until four day pages are up and none is empty.
 * It then checks that each page's first program covers the start of a day, and that programs on a
 * page follow without gaps or overlaps. Finally it checks the header text for today and tomorrow.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.EpisodePagerAdapter;
import com.valsatec.go90.enterprise.adapter.LiveScheduleAdapter;
import com.valsatec.go90.enterprise.fragment.LiveScheduleFragment;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static com.valsatec.go90.enterprise.AppTestSupport.clickDrawer;
import static com.valsatec.go90.enterprise.AppTestSupport.device;
import static com.valsatec.go90.enterprise.AppTestSupport.openHome;
import static com.valsatec.go90.enterprise.AppTestSupport.openNext;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static start.StartApp.HOME_LATITUDE;
import static start.StartApp.HOME_LONGITUDE;

/**
 * The live schedule a guest opens from Home's drawer: one page a day.
 */
public class LiveScheduleTest extends ServerTest {

    /** The programs each day page that is up lists, in schedule order. */
    private static List<List<AbsVideo>> pages(LiveScheduleActivity activity) {
        // Only LiveScheduleFragments that currently have a view are read, so the count is the
        // number of pages created, not the adapter's day count.
        List<List<AbsVideo>> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveScheduleFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                pages.add(((LiveScheduleAdapter) list.getAdapter()).getItems());
            }
        }
        return pages;
    }

    @Test
    public void eachDayPageListsThatDaysPrograms() throws Exception {
        // The location is set before Home opens.
        device(HOME_LATITUDE, HOME_LONGITUDE);
        clickDrawer(openHome(), "Live TV");
        LiveScheduleActivity live = openNext(LiveScheduleActivity.class);
        // Today and the three days after it are kept up.
        waitFor(() -> pages(live).size() == 4 && pages(live).stream().noneMatch(List::isEmpty));

        // Each page starts with the program on air at its day's start (now, then each midnight),
        // and the channel's programs follow one another.
        EpisodePagerAdapter days = (EpisodePagerAdapter) live.viewPager.getAdapter();
        Set<Integer> shown = new TreeSet<>();
        for (List<AbsVideo> page : pages(live)) {
            AbsVideo.Metadata first = page.get(0).getMetadata();
            // Every day start that falls inside the first program's air window is marked. For
            // example, a first program airing 23:30–00:30 marks the day that starts at midnight.
            // The set must end up as exactly 0 to 3, so each day's start is covered by some page's
            // first program.
            for (int day = 0; day < days.getCount(); day++) {
                long start = days.getEpochMillis(day);
                if (first.getAirDateMillis() <= start && start < first.getEndDateMillis()) {
                    shown.add(day);
                }
            }
            // Each program must end exactly when the next one airs, with no gap and no overlap.
            for (int i = 1; i < page.size(); i++) {
                assertEquals(page.get(i - 1).getMetadata().getEndDateMillis(),
                        page.get(i).getMetadata().getAirDateMillis());
            }
        }
        assertEquals(new TreeSet<>(Arrays.asList(0, 1, 2, 3)), shown);

        // The header names today's page "Today" and the next page by its date.
        ViewAnimator header = live.findViewById(R.id.viewAnimator);
        // The header starts on page 0, labelled with the today string.
        assertEquals(live.getString(R.string.today), ((TextView) header.getCurrentView()).getText().toString());
        live.viewPager.setCurrentItem(1);
        // The expected text comes from the same pattern in the default locale, with the day of the
        // month zero-padded to two digits.
        String tomorrow = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault()).format(new Date(days.getEpochMillis(1)));
        // The header changes after the page changes, so the test waits instead of reading it at
        // once.
        waitFor(() -> tomorrow.contentEquals(((TextView) header.getCurrentView()).getText()));
    }
}
