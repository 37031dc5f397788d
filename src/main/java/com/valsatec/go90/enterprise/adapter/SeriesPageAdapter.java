/*
 * A holder that is never instantiated; its one nested type wraps a single AbsVideo for the series
 * page's button row.
 */
package com.valsatec.go90.enterprise.adapter;

import com.valsatec.go90.enterprise.model.AbsVideo;

/**
 * Content of the rows of a series page. Only the row of play and favorite buttons has its own
 * data type.
 */
public final class SeriesPageAdapter {

    private SeriesPageAdapter() {
    }

    /**
     * The video that the series page's play button starts (the next or resumed episode); the
     * favorite button follows the same video.
     */
    public static class SeriesButtonData {
        /**
         * Final and set once, so both buttons see the same video for the life of the object.
         */
        private final AbsVideo video;

        public SeriesButtonData(AbsVideo video) {
            this.video = video;
        }

        public AbsVideo getVideo() {
            return video;
        }
    }
}
