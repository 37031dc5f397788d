/*
 * Holds per-user feature settings, read from JSON through a custom deserializer and carried
 * between Android components as a parcel. All settings live in the nested Data object, and
 * UserData's accessors reach it through getData, which creates an empty Data on first use, so they
 * work even when no data was received. Nullable Boolean settings stay null until set, letting
 * callers tell an absent value from false, while primitive settings default to false except
 * Conviva bitrate reporting, which defaults to true. Data's parcel layout must stay in step
 * between its writeToParcel and CREATOR.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class UserData implements Parcelable {
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        public UserData createFromParcel(Parcel source) {
            UserData userData = new UserData();
            // Only the Data parcelable is read, matching writeToParcel; a null written there comes
            // back as null and is replaced lazily by getData.
            userData.data = (Data) source.readParcelable(Data.class.getClassLoader());
            return userData;
        }

        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    public static final JsonDeserializer<UserData> JSON_DESERIALIZER = new JsonDeserializer<UserData>() {
        // A JSON null yields a null UserData; any other element must be an object, since
        // getAsJsonObject throws IllegalStateException otherwise.
        public UserData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            UserData userData;
            if (json.isJsonNull()) {
                userData = null;
            } else {
                // The payload may be wrapped in a "data" object or be the data itself
                JsonObject rootObject = json.getAsJsonObject();
                // For example, {"data":{"isTestUser":true}} and {"isTestUser":true} both give a
                // Data with isTestUser true, while a "data" key holding null leaves data null.
                JsonElement dataElement = rootObject.has("data") ? rootObject.get("data") : json;
                userData = new UserData();
                // Gson maps the element onto Data by the @SerializedName keys below, some
                // capitalised and some not, so the JSON keys must match them exactly.
                userData.data = (Data) context.deserialize(dataElement, Data.class);
            }
            return userData;
        }
    };
    @SerializedName("data")
    private Data data;

    public static class Data implements Parcelable {
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            public Data createFromParcel(Parcel source) {
                boolean flag;
                boolean parentalControls = true;
                Data data = new Data();
                // Reads in the exact order writeToParcel writes: three Serializable Booleans, six
                // ints, one Serializable Boolean, two ints, then the bitrate parcelable;
                // reordering either side shifts every later field.
                data.isChromecastEnabled = (Boolean) source.readSerializable();
                data.allowMulticast = (Boolean) source.readSerializable();
                data.isCollectionThemingEnabled = (Boolean) source.readSerializable();
                // Any nonzero int reads as true, the same rule for each int-backed flag below.
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.canCastAllContent = flag;
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.coachMarksComplete = flag;
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.enableAdDetection = flag;
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.enableAdvancedSettingsMenu = flag;
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.enableTouchStone = flag;
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.enableConvivaBitrateReporting = flag;
                data.enablePrePlayMetricEvent = (Boolean) source.readSerializable();
                if (source.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                data.isTestUser = flag;
                // parentalControls starts true and only a zero int turns it off, which is the same
                // as the nonzero test used above.
                if (source.readInt() == 0) {
                    parentalControls = false;
                }
                data.parentalControls = parentalControls;
                data.maxBitrateSetting = (MaxBitrateSetting) source.readParcelable(MaxBitrateSettings.class.getClassLoader());
                return data;
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        @SerializedName("allowMulticast")
        private Boolean allowMulticast;
        @SerializedName("canCastAllContent")
        private boolean canCastAllContent;
        @SerializedName("CoachMarksComplete")
        private boolean coachMarksComplete;
        @SerializedName("EnableAdDetection")
        private boolean enableAdDetection;
        @SerializedName("EnableAdvancedSettingsMenu")
        private boolean enableAdvancedSettingsMenu;
        @SerializedName("EnableConvivaBitrateReporting")
        private boolean enableConvivaBitrateReporting = true;
        @SerializedName("isPrePlayMetricEnabled")
        private Boolean enablePrePlayMetricEvent;
        @SerializedName("EnableTouchStone")
        private boolean enableTouchStone;
        @SerializedName("isChromecastEnabled")
        private Boolean isChromecastEnabled;
        @SerializedName("isCollectionThemingEnabled")
        private Boolean isCollectionThemingEnabled;
        @SerializedName("isTestUser")
        private boolean isTestUser;
        @SerializedName("v1MaxBitrateSetting")
        private MaxBitrateSetting maxBitrateSetting;
        @SerializedName("ParentalControls")
        private boolean parentalControls;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            int isTestUserInt;
            int parentalControlsInt = 1;
            // writeSerializable keeps a null Boolean distinct from false, which an int could not.
            dest.writeSerializable(this.isChromecastEnabled);
            dest.writeSerializable(this.allowMulticast);
            dest.writeSerializable(this.isCollectionThemingEnabled);
            dest.writeInt(this.canCastAllContent ? 1 : 0);
            dest.writeInt(this.coachMarksComplete ? 1 : 0);
            dest.writeInt(this.enableAdDetection ? 1 : 0);
            dest.writeInt(this.enableAdvancedSettingsMenu ? 1 : 0);
            dest.writeInt(this.enableTouchStone ? 1 : 0);
            dest.writeInt(this.enableConvivaBitrateReporting ? 1 : 0);
            dest.writeSerializable(this.enablePrePlayMetricEvent);
            if (this.isTestUser) {
                isTestUserInt = 1;
            } else {
                isTestUserInt = 0;
            }
            dest.writeInt(isTestUserInt);
            if (!this.parentalControls) {
                parentalControlsInt = 0;
            }
            dest.writeInt(parentalControlsInt);
            dest.writeParcelable(this.maxBitrateSetting, flags);
        }
    }

    public boolean canCastAllContent() {
        // canCastAllContent is primitive, so it reads false when the key was missing or no data
        // exists.
        return getData().canCastAllContent;
    }

    public boolean isConvivaBitrateReportingEnabled() {
        return getData().enableConvivaBitrateReporting;
    }

    /**
     * May return null when the value was never sent or set; callers that unbox it must check
     * first.
     */
    public Boolean isPrePlayMetricEventEnabled() {
        return getData().enablePrePlayMetricEvent;
    }

    public Boolean isChromecastEnabled() {
        return getData().isChromecastEnabled;
    }

    public Boolean allowMulticast() {
        return getData().allowMulticast;
    }

    public Boolean isCollectionThemingEnabled() {
        return getData().isCollectionThemingEnabled;
    }

    public boolean coachMarksComplete() {
        return getData().coachMarksComplete;
    }

    public boolean enableAdDetection() {
        return getData().enableAdDetection;
    }

    public boolean enableAdvancedSettingsMenu() {
        return getData().enableAdvancedSettingsMenu;
    }

    public boolean isTouchStoneEnabled() {
        return getData().enableTouchStone;
    }

    /**
     * Creating Data here means a getter can change state: after any accessor, writeToParcel writes
     * an empty Data instead of null.
     */
    private Data getData() {
        if (this.data == null) {
            this.data = new Data();
        }
        return this.data;
    }

    public boolean isTestUser() {
        return getData().isTestUser;
    }

    public MaxBitrateSetting getMaxBitrateSetting() {
        // getData runs first, so this.data is non-null on the next lines; a missing setting is
        // replaced by a new default MaxBitrateSetting that is kept and returned on later calls.
        if (getData().maxBitrateSetting == null) {
            this.data.maxBitrateSetting = new MaxBitrateSetting();
        }
        return this.data.maxBitrateSetting;
    }

    public boolean parentalControls() {
        return getData().parentalControls;
    }

    public void setCanCastAllContent(boolean val) {
        getData().canCastAllContent = val;
    }

    /**
     * Accepts null, which returns the setting to absent.
     */
    public void setEnableChromecast(Boolean val) {
        getData().isChromecastEnabled = val;
    }

    public void setAllowMulticast(Boolean val) {
        getData().allowMulticast = val;
    }

    /**
     * Takes a primitive, so unlike the Chromecast and multicast setters it cannot reset the value
     * to null.
     */
    public void setCollectionThemingEnabled(boolean val) {
        getData().isCollectionThemingEnabled = Boolean.valueOf(val);
    }

    public void enableTouchStone(boolean val) {
        getData().enableTouchStone = val;
    }

    public void enableConvivaBitrateReporting(boolean val) {
        getData().enableConvivaBitrateReporting = val;
    }

    public void enablePrePlayMetricEvent(Boolean val) {
        getData().enablePrePlayMetricEvent = val;
    }

    public void setIsTestUser(boolean val) {
        getData().isTestUser = val;
    }

    public void setMaxBitrateSetting(MaxBitrateSetting maxBitrateSetting) {
        // A null argument is allowed; getMaxBitrateSetting then replaces it with a default on its
        // next call.
        getData().maxBitrateSetting = maxBitrateSetting;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }
}
