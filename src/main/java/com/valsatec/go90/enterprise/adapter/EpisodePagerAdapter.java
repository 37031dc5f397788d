/*
 * Supplies one schedule fragment per day for seven days. The start times are computed once in the
 * constructor, and each page's time is handed to its fragment when the pager asks for that page.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valsatec.go90.enterprise.fragment.LiveScheduleFragment;

import java.util.Calendar;

/**
 * The live schedule's pages, one per day for a week: today from now on, then each following day
 * from its local midnight. The days are fixed when the adapter is made.
 */
public class EpisodePagerAdapter extends FragmentStatePagerAdapter {
    public static final int DAY_COUNT = 7;

    private final long[] epochMillis = new long[DAY_COUNT];

    public EpisodePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        long now = System.currentTimeMillis();
        epochMillis[0] = now;

        // Starts from today's local midnight, so adding whole days gives each later day's
        // midnight. Made at 15:30, entry 1 is the next midnight and entry 6 the midnight six days
        // later.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 1; i < DAY_COUNT; i++) {
            // This is calendar field arithmetic, so month ends and daylight-saving shifts still
            // land on local midnight, which adding 24 hours of millis would not.
            day.add(Calendar.DAY_OF_MONTH, 1);
            epochMillis[i] = day.getTimeInMillis();
        }
    }

    /**
     * The time the page's schedule starts at; for today, when the adapter was made.
     */
    public long getEpochMillis(int position) {
        return epochMillis[position];
    }

    /**
     * Today's page asks with -1, the fragment's "now", so every load of it starts at that moment.
     */
    @Override
    public Fragment getItem(int position) {
        return LiveScheduleFragment.newInstance(position == 0 ? -1 : epochMillis[position]);
    }

    @Override
    public int getCount() {
        return DAY_COUNT;
    }
}
