/*
 * Extends the pre-play request with a channel id, an optional time window and one extra flag
 * parameter, all taken at construction. Live playback sends no window. Otherwise the window runs
 * from the tracker's start time plus its start offset to its end time.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.PlaybackTracker;

import java.util.ArrayList;
import java.util.List;

public class UpLynkPrePlayLinearRequest extends UpLynkPrePlayRequest {

  public static class KeyValuePair {
    private final String key;
    private final int value;

    public KeyValuePair(String key, int value) {
      this.key = key;
      this.value = value;
    }

    /**
     * Builds the tmplinearpp flag with value 1, which every linear request adds once in its
     * constructor.
     */
    public static KeyValuePair getTmpLinearPp() {
      return new KeyValuePair("tmplinearpp", 1);
    }
  }

  public static class TimeWindow {
    @SerializedName("ts")
    private long startTimeS;
    @SerializedName("tsend")
    private long finishTimeS;

    // takes milliseconds, stores seconds
    public TimeWindow(long start,
                      long finish) {
      // Integer division truncates: 95500 ms gives 95 s and 3600999 ms gives 3600 s.
      this.startTimeS = start / 1000;
      this.finishTimeS = finish / 1000;
    }
  }

  private final String channelId;
  private final TimeWindow times;

  private final List<KeyValuePair> extraParams = new ArrayList<>(1);

  public UpLynkPrePlayLinearRequest(PlaybackTracker playbackTracker,
                                    FeatureFlags featureFlags) {
    // Passes a null broadcast id to the three-argument constructor.
    this(playbackTracker, null, featureFlags);
  }

  public UpLynkPrePlayLinearRequest(PlaybackTracker playbackTracker,
                                    String broadcastId,
                                    FeatureFlags featureFlags) {
    super(playbackTracker, broadcastId, featureFlags);
    channelId = playbackTracker.getChannelId();
    if (playbackTracker.isLive()) {
      times = null;
    } else {
      times = new TimeWindow(playbackTracker.getStartTimeMillis() + playbackTracker.getStartOffsetMillis(), playbackTracker.getEndTimeMillis());
    }
    extraParams.add(KeyValuePair.getTmpLinearPp());
  }
}
