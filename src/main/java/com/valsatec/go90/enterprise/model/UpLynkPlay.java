/*
 * Models an UpLynk play response: session id, URL prefix, play URL and ad data that is turned into
 * AdPod objects for playback. The custom deserializer reads sid, prefix and playURL directly. It
 * accepts ads either as an Ads object, handed back to Gson, or as a bare array of AdMarker entries
 * wrapped into a new Ads. Ads.getAdPods merges both shapes, putting pods from ad breaks first and
 * pods from markers after. The null-checked list getters return an empty immutable list in place
 * of null, so callers can iterate without checks but must not modify what they get.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.Logger;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpLynkPlay {

  /**
   * Ad data in its full form: breaks of ads, break offsets and optional time markers. Any of the
   * three lists may be null after parsing, which the getters hide.
   */
  public static class Ads {

    private List<Break> breaks;
    private List<BreakOffset> breakOffsets;
    private List<AdMarker> markers;

    public List<AdPod> getAdPods(AbsVideo video) {
      // getAdPodsFromAds always returns a fresh ArrayList, which is why addAll can append here
      // even when breaks was null and getBreaks returned the immutable empty list.
      List<AdPod> adPods = getAdPodsFromAds();
      if (hasAdMarkers()) {
        adPods.addAll(getAdPodsFromAdMarkers(video));
      }
      return adPods;
    }

    private List<AdPod> getAdPodsFromAds() {
      List<Ads.Break> adsBreaks = getBreaks();
      List<AdPod> adPods = new ArrayList<>(adsBreaks.size());
      for (Ads.Break adBreak : adsBreaks) {
        adPods.add(new AdPod(adBreak));
      }
      return adPods;
    }

    private List<AdPod> getAdPodsFromAdMarkers(AbsVideo video) {
      // Each marker pod gets the video's air date in milliseconds, so the video and its metadata
      // must be non-null whenever markers exist. getAdPods calls this only when hasAdMarkers is
      // true.
      long airDate = video.getMetadata().getAirDateMillis();
      List<AdMarker> adMarkers = getAdMarkers();
      List<AdPod> adPods = new ArrayList<>(adMarkers.size());
      for (AdMarker adMarker : adMarkers) {
        adPods.add(new AdPod(adMarker, airDate));
      }
      return adPods;
    }

    public boolean hasAdMarkers() {
      return !getAdMarkers().isEmpty();
    }

    public List<AdMarker> getAdMarkers() {
      // The empty list returned for null is immutable, so callers must copy it before adding.
      return null == markers ? Collections.<AdMarker>emptyList() : markers;
    }

    public List<Ads.Break> getBreaks() {
      return (breaks == null) ? Collections.<Ads.Break>emptyList() : breaks;
    }

    public List<BreakOffset> getBreakOffsets() {
      return (breakOffsets == null) ? Collections.<BreakOffset>emptyList() : breakOffsets;
    }

    public static class Break {
      private List<Ad> ads;
      private float breakEnd;
      private String breakId;
      private float duration;
      private Events events;
      private int height;
      private String position;
      private float timeOffset;
      private String type;
      private int width;

      public String getBreakId() {
        return breakId;
      }

      public List<Ad> getAds() {
        return (ads == null) ? Collections.<Ad>emptyList() : ads;
      }

      public float getDuration() {
        return duration;
      }

      public int getHeight() {
        return height;
      }

      public int getWidth() {
        return width;
      }

      public float getTimeOffset() {
        return timeOffset;
      }

      public String getPosition() {
        return position;
      }

      public String getType() {
        return type;
      }

      public Events getEvents() {
        return events;
      }

      public float getStopTime() {
        // Uses breakEnd only when it lies after timeOffset; otherwise the end is computed.
        // Example: timeOffset 30 and duration 15 give 45 when breakEnd is 0, but 47 when breakEnd
        // is 47.
        return breakEnd > getTimeOffset() ? breakEnd : getTimeOffset() + getDuration();
      }

      public static class Events {
        private List<String> impressions;
        private List<String> complete;

        public List<String> getImpressions() {
          return (impressions == null) ? Collections.<String>emptyList() : impressions;
        }

        public List<String> getComplete() {
          return (complete == null) ? Collections.<String>emptyList() : complete;
        }
      }

      public static class Ad {

        private String apiFramework;
        private List<Object> companions;
        private String creative;
        private float duration;
        private int height;
        private String mimeType;
        private int width;
        private Ads.Break.Ad.Events events;

        public String getMimeType() {
          return mimeType;
        }

        public String getApiFramework() {
          return apiFramework;
        }

        public List<Object> getCompanions() {
          return (companions == null) ? Collections.emptyList() : companions;
        }

        public String getCreative() {
          return creative;
        }

        public int getWidth() {
          return width;
        }

        public float getDuration() {
          return duration;
        }

        public int getHeight() {
          return height;
        }

        public Ads.Break.Ad.Events getEvents() {
          return events;
        }

        /**
         * Tracking URL lists for one ad, keyed by Gson names such as firstquartiles and
         * clicktrackings; GENERIC is a single string, not a list.
         */
        public static class Events {

          @SerializedName("clicktrackings")
          private List<String> clickTrackings;
          @SerializedName("firstquartiles")
          private List<String> firstQuartiles;
          private List<String> midpoints;
          @SerializedName("thirdquartiles")
          private List<String> thirdQuartiles;
          private List<String> impressions;
          private List<String> completes;
          @SerializedName("clickthroughs")
          private List<String> clickThroughs;
          @SerializedName("GENERIC")
          private String generic;

          public List<String> getFirstQuartiles() {
            return (firstQuartiles == null) ? Collections.<String>emptyList() : firstQuartiles;
          }

          public List<String> getClickTrackings() {
            return (clickTrackings == null) ? Collections.<String>emptyList() : clickTrackings;
          }

          public String getGeneric() {
            return generic;
          }

          public List<String> getMidpoints() {
            return (midpoints == null) ? Collections.<String>emptyList() : midpoints;
          }

          public List<String> getThirdQuartiles() {
            return (thirdQuartiles == null) ? Collections.<String>emptyList() : thirdQuartiles;
          }

          public List<String> getImpressions() {
            return (impressions == null) ? Collections.<String>emptyList() : impressions;
          }

          public List<String> getCompletes() {
            return (completes == null) ? Collections.<String>emptyList() : completes;
          }

          public List<String> getClickThroughs() {
            return (clickThroughs == null) ? Collections.<String>emptyList() : clickThroughs;
          }
        }
      }
    }

    public static class BreakOffset {
      private float breakOffset;
      private int index;

      public float getBreakOffset() {
        return breakOffset;
      }

      public int getIndex() {
        return index;
      }
    }
  }

  private static final String TAG = UpLynkPlay.class.getSimpleName();

  public static final JsonDeserializer<UpLynkPlay> JSON_DESERIALIZER = new JsonDeserializer<UpLynkPlay>() {

    private static final String JSON_SID = "sid";
    private static final String JSON_PREFIX = "prefix";
    private static final String JSON_PLAY_URL = "playURL";
    private static final String JSON_ADS = "ads";

    @Override
    public UpLynkPlay deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
      // sid, prefix and playURL must all be present as strings; obj.get returns null for a missing
      // key, and the getAsString call then throws.
      JsonObject obj = json.getAsJsonObject();

      UpLynkPlay upLynkPlay = new UpLynkPlay();
      upLynkPlay.sid = obj.get(JSON_SID).getAsString();
      upLynkPlay.prefix = obj.get(JSON_PREFIX).getAsString();
      upLynkPlay.playURL = obj.get(JSON_PLAY_URL).getAsString();

      // "ads" is either a full Ads object or a plain array of ad markers
      JsonElement adsElement = obj.get(JSON_ADS);
      // A JSON null value for ads is not a Java null here. It is neither an object nor an array,
      // so ads stays null without the log.
      if (adsElement != null) {
        // An object is handed back to the context, which builds a whole Ads including its breaks,
        // offsets and markers.
        if (adsElement.isJsonObject()) {
          upLynkPlay.ads = context.deserialize(adsElement, Ads.class);
        } else if (adsElement.isJsonArray()) {
          JsonArray adsArray = adsElement.getAsJsonArray();
          int squanch = adsArray.size();
          // An empty array leaves ads null, just as a missing key does. Only a non-empty array
          // creates an Ads, and that Ads holds only markers, with breaks and breakOffsets left
          // null.
          if (squanch > 0) {
            upLynkPlay.ads = new Ads();
            upLynkPlay.ads.markers = new ArrayList<>(squanch);
            for (JsonElement markerContainer : adsArray) {
              // If AdMarker.JSON_DESERIALIZER is registered with Gson it reads each entry;
              // otherwise Gson maps ts and duration through their annotations.
              AdMarker adMarker = context.deserialize(markerContainer, AdMarker.class);
              upLynkPlay.ads.markers.add(adMarker);
            }
          }
        }
      } else {
        Logger.debug(TAG, "No ads");
      }

      return upLynkPlay;
    }
  };

  private String sid;
  private String prefix;
  @SerializedName("interstitialURL")
  private String interstitialUrl;
  private String playURL;
  private Ads ads;
  /**
   * Stays -1 until setTimeTookToFetchPrePlay is called; the deserializer never sets it.
   */
  private long timeTookToFetchPrePlay = -1L;

  public String getSid() {
    return sid;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getInterstitialUrl() {
    return interstitialUrl;
  }

  public long getTimeTookToFetchPrePlay() {
    return timeTookToFetchPrePlay;
  }

  public void setTimeTookToFetchPrePlay(long timeTookToFetchPrePlay) {
    this.timeTookToFetchPrePlay = timeTookToFetchPrePlay;
  }

  public String getPlayURL() {
    return playURL;
  }

  public Ads getAds() {
    // Null when the response had no ads, a JSON null for ads, or an empty ads array.
    return ads;
  }

  public static class AdMarker {
    /**
     * ts is kept as a BigDecimal so the parsed value is not rounded to float before getTimeStartS
     * converts it to double.
     */
    @SerializedName("ts")
    private BigDecimal timeStartS;
    @SerializedName("duration")
    private float durationS;

    public static final JsonDeserializer<AdMarker> JSON_DESERIALIZER = new JsonDeserializer<AdMarker>() {
      @Override
      public AdMarker deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        AdMarker adMarker = new AdMarker();
        JsonObject obj = json.getAsJsonObject();
        // Both ts and duration must be present; a missing key makes obj.get return null, and the
        // next call then throws.
        adMarker.timeStartS = obj.get("ts").getAsBigDecimal();
        adMarker.durationS = obj.get("duration").getAsFloat();
        return adMarker;
      }
    };

    public float getDurationS() {
      return durationS;
    }

    public double getTimeStartS() {
      return timeStartS.doubleValue();
    }

    public double getStopTimeS() {
      // Example: ts 120.5 and duration 30 give a stop time of 150.5 seconds.
      return getTimeStartS() + getDurationS();
    }
  }
}
