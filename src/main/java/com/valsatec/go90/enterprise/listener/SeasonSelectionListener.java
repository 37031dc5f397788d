package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.model.Season;

/**
 * Told when the title of a season rail is chosen, with the title text shown on the rail.
 */
public interface SeasonSelectionListener {

    void onSeasonSelected(Season season, String railTitle);
}
