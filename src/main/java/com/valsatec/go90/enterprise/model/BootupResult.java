/*
 * Holds the bootup response, filled by Gson from the annotated keys: tokens with their type and
 * expiry, server epoch, status and state strings, user data, experiment settings, UI actions and a
 * few flags. It is also Parcelable. writeToParcel and CREATOR handle the same fields in the same
 * order, and that order is all that ties them together, so a field added to one must be added at
 * the same position in the other. getUiActionAsString flattens the UI actions into a single ID
 * string.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.uiactions.UiAction;

import java.util.ArrayList;

public class BootupResult implements Parcelable {
    /**
     * Appended after every action ID, the last one included.
     */
    public static final String SEPARATOR_UI_ACTION = "-";

    @SerializedName("isAnonymous")
    private boolean isAnonymous;

    @SerializedName("data")
    private UserData data;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("experimentation")
    private Experiment experiment;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("serverEpoch")
    private long serverEpoch;

    @SerializedName("serviceStatus")
    private String serviceStatus;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("uxFilter")
    private String uxFilter;

    @SerializedName("uiActions")
    private ArrayList<UiAction> uiActions;

    /**
     * Boxed so a missing value stays null; writeValue and readValue carry that null through the
     * Parcel.
     */
    @SerializedName("vzwEligibility")
    private Integer vzwEligibility;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("appState")
    private String appState;

    @SerializedName("biURL")
    private String biUrl;

    @SerializedName("under18")
    private boolean under18;

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isUnder18() {
        return under18;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppState() {
        return appState;
    }

    public String getBiUrl() {
        return biUrl;
    }

    public UserData getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Experiment getExperiment() {
        return experiment;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getServerEpoch() {
        return serverEpoch;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUxFilter() {
        return uxFilter;
    }

    public ArrayList<UiAction> getUiActions() {
        return uiActions;
    }

    public Integer getVzwEligibility() {
        return vzwEligibility;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as 0/1 ints, which createFromParcel decodes with != 0 in the same order.
        dest.writeInt(isAnonymous ? 1 : 0);
        dest.writeInt(under18 ? 1 : 0);
        dest.writeParcelable(experiment, flags);
        dest.writeValue(vzwEligibility);
        dest.writeLong(expiresIn);
        dest.writeLong(serverEpoch);
        dest.writeString(accessToken);
        dest.writeString(appState);
        dest.writeString(biUrl);
        dest.writeString(deviceId);
        dest.writeString(profileId);
        dest.writeString(refreshToken);
        dest.writeString(serviceStatus);
        dest.writeString(tokenType);
        dest.writeString(uxFilter);
        // writeTypedList marks a null list, and createTypedArrayList then returns null, so an
        // absent list round-trips as null.
        dest.writeTypedList(uiActions);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BootupResult> CREATOR = new Parcelable.Creator<BootupResult>() {
        public BootupResult createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor and sets fields directly, in exactly the order
            // writeToParcel wrote them.
            BootupResult instance = new BootupResult();
            instance.isAnonymous = in.readInt() != 0;
            instance.under18 = in.readInt() != 0;
            instance.experiment = in.readParcelable(Experiment.class.getClassLoader());
            // Boxed read matching writeValue; it yields null if null was written.
            instance.vzwEligibility = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.expiresIn = in.readLong();
            instance.serverEpoch = in.readLong();
            instance.accessToken = in.readString();
            instance.appState = in.readString();
            instance.biUrl = in.readString();
            instance.deviceId = in.readString();
            instance.profileId = in.readString();
            instance.refreshToken = in.readString();
            instance.serviceStatus = in.readString();
            instance.tokenType = in.readString();
            instance.uxFilter = in.readString();
            instance.uiActions = in.createTypedArrayList(UiAction.CREATOR);
            // Read last because data was written last.
            instance.data = in.readParcelable(UserData.class.getClassLoader());
            return instance;
        }

        public BootupResult[] newArray(int size) {
            return new BootupResult[size];
        }
    };

    /**
     * Requires uiActions to be non-null. With action IDs x and y the result is "x-y-"; no actions
     * give an empty string.
     */
    public String getUiActionAsString() {
        StringBuilder sb = new StringBuilder();
        for(UiAction action : uiActions) {
            sb.append(action.getActionId());
            sb.append(SEPARATOR_UI_ACTION);
        }
        return sb.toString();
    }

}
