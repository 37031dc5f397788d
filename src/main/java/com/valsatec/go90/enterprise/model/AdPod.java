/*
 * Holds a break's start and stop in seconds and answers which of its ads plays at a given stream
 * position in milliseconds. Both constructors fill the same fields. The marker constructor shifts
 * wall-clock times onto the video timeline and leaves the ad list empty, which makes getAdBundleAt
 * treat the whole span as one ad. Seconds turn into whole milliseconds only at the edges, through
 * toMillis.
 */
package com.valsatec.go90.enterprise.model;

import java.util.Collections;
import java.util.List;

/**
 * One ad break on the video's timeline, in seconds from the start of the stream. It is built either
 * from an UpLynk break (its ads are known one by one) or from an ad marker (only the span is
 * known, so the whole pod counts as a single ad).
 */
public class AdPod {

    /**
     * Compared ignoring case against the break's position; marker pods have a null position, so
     * only their start time counts.
     */
    private static final String POSITION_PREROLL = "preroll";

    private final double startTimeS;
    private final double stopTimeS;
    private final String position;
    /**
     * Empty for marker pods, which is how getAdBundleAt tells the two kinds apart.
     */
    private final List<UpLynkPlay.Ads.Break.Ad> ads;

    public AdPod(UpLynkPlay.Ads.Break adBreak) {
        this.startTimeS = adBreak.getTimeOffset();
        this.stopTimeS = adBreak.getStopTime();
        this.position = adBreak.getPosition();
        this.ads = adBreak.getAds();
    }

    /**
     * A marker's ts is a wall-clock time in epoch seconds when the video has an air date: the air
     * date is subtracted so the pod lands on the video's own timeline. For example, an air date of
     * 1,000,000 ms and a ts of 1,300 give a pod starting at 300 s. A ts before the air date, or an
     * air date of 0, is taken as already relative.
     */
    public AdPod(UpLynkPlay.AdMarker adMarker, long airDateMillis) {
        double airDateS = airDateMillis / 1000.0;
        // The offset is chosen from the start time alone and applied to both ends, so the pod
        // keeps its length. Example: an air date of 1,000,000 ms is 1,000 s, and a ts of 300 lies
        // below it, so the offset is 0 and the pod starts at 300 s.
        double offsetS = (airDateMillis > 0 && adMarker.getTimeStartS() >= airDateS) ? airDateS : 0;
        this.startTimeS = adMarker.getTimeStartS() - offsetS;
        this.stopTimeS = adMarker.getStopTimeS() - offsetS;
        this.position = null;
        this.ads = Collections.emptyList();
    }

    /**
     * A break the server marks as "preroll", or any pod that starts at the very beginning.
     */
    public boolean isPreRoll() {
        // equalsIgnoreCase with a null position is false, so for marker pods only startTimeS
        // decides.
        return POSITION_PREROLL.equalsIgnoreCase(position) || startTimeS <= 0;
    }

    public boolean isZeroDuration() {
        // Also true when stop lies before start; such a pod matches no position in getAdBundleAt,
        // because every value at or past the start is then at or past the stop.
        return stopTimeS <= startTimeS;
    }

    public int getEventTimeMillis() {
        return toMillis(startTimeS);
    }

    public int getStopTimeMillis() {
        return toMillis(stopTimeS);
    }

    /**
     * The ad of this pod playing at the given stream position, or null outside the pod. Ads play
     * back to back from the pod's start in list order; the last one runs to the pod's stop. A pod
     * without single ads yields one bundle covering the whole pod.
     */
    public AdBundle getAdBundleAt(int positionMillis) {
        // The range is half-open: the stop millisecond is outside, so a pod ending at 30,000 ms
        // and one starting there never both match.
        if (positionMillis < getEventTimeMillis() || positionMillis >= getStopTimeMillis()) {
            return null;
        }
        if (ads.isEmpty()) {
            // Null events give this single bundle empty URL lists, and it reports itself as ad 1
            // of 1.
            return new AdBundle(startTimeS, stopTimeS, 1, 1, null);
        }
        double adStartS = startTimeS;
        for (int i = 0; i < ads.size(); i++) {
            UpLynkPlay.Ads.Break.Ad ad = ads.get(i);
            boolean last = i == ads.size() - 1;
            // An earlier ad longer than the remaining pod is cut at stopTimeS. Example: a pod from
            // 10 to 40 s with ads of 15 and 20 s gives 10 to 25 s and 25 to 40 s, not 45. A
            // position of 26,000 ms fails 26,000 < 25,000 for the first ad, so the bundle returned
            // is ad 2 of 2.
            double adStopS = last ? stopTimeS : Math.min(stopTimeS, adStartS + ad.getDuration());
            if (last || positionMillis < toMillis(adStopS)) {
                return new AdBundle(adStartS, adStopS, i + 1, ads.size(), ad.getEvents());
            }
            // Each ad starts where the previous one stopped, so gaps between ads in the list never
            // appear on the timeline.
            adStartS = adStopS;
        }
        return null;
    }

    private static int toMillis(double seconds) {
        // Rounds to the nearest millisecond: 12.3456 s gives 12,345.6, which rounds to 12,346.
        return (int) Math.round(seconds * 1000);
    }

    /**
     * A single ad within a pod: its span in seconds, its place in the pod (1-based) and its click
     * URLs. Click-through URLs are what "learn more" opens; click-tracking URLs are the beacons fired
     * with it. Impression and complete beacons are fired when the ad starts and when it played to
     * its end.
     */
    public static class AdBundle {
        private final double startTimeS;
        private final double stopTimeS;
        private final int adPosition;
        private final int totalAds;
        private final List<String> adClicks;
        private final List<String> adClickBeacons;
        private final List<String> impressionBeacons;
        private final List<String> completeBeacons;

        /**
         * Package-private, so bundles come only from getAdBundleAt. Null events, as for marker
         * pods, turn into four empty lists.
         */
        AdBundle(double startTimeS, double stopTimeS, int adPosition, int totalAds, UpLynkPlay.Ads.Break.Ad.Events events) {
            this.startTimeS = startTimeS;
            this.stopTimeS = stopTimeS;
            this.adPosition = adPosition;
            this.totalAds = totalAds;
            this.adClicks = events != null ? events.getClickThroughs() : Collections.<String>emptyList();
            this.adClickBeacons = events != null ? events.getClickTrackings() : Collections.<String>emptyList();
            this.impressionBeacons = events != null ? events.getImpressions() : Collections.<String>emptyList();
            this.completeBeacons = events != null ? events.getCompletes() : Collections.<String>emptyList();
        }

        public float getStartTimeS() {
            return (float) startTimeS;
        }

        public float getStopTimeS() {
            return (float) stopTimeS;
        }

        /**
         * Computed from unrounded seconds, so it can differ by one from the difference of the
         * rounded ends. Example: 0.0006 to 1.0004 s gives 1,000 here but 999 from 1 and 1,000 ms.
         */
        public int getAdDurationMillis() {
            return toMillis(stopTimeS - startTimeS);
        }

        /**
         * Runs from 1 to getTotalAds, for example 2 of 2 for a pod's last ad.
         */
        public int getAdPosition() {
            return adPosition;
        }

        public int getTotalAds() {
            return totalAds;
        }

        /**
         * Never null; empty when the ad has nothing to open.
         */
        public List<String> getAdClicks() {
            return adClicks;
        }

        public List<String> getAdClickBeacons() {
            return adClickBeacons;
        }

        public List<String> getImpressionBeacons() {
            return impressionBeacons;
        }

        public List<String> getCompleteBeacons() {
            return completeBeacons;
        }
    }
}
