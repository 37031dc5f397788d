/*
 * Wraps one action identifier that Gson reads from the JSON key id, and carries it through a
 * Parcel as a single string. writeToParcel writes the string and the CREATOR reads it back from
 * the same position.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UiAction implements Parcelable {

    @SerializedName("id")
    private String actionId;

    public String getActionId() {
        return actionId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionId);

    }

    public static final Creator<UiAction> CREATOR = new Creator<UiAction>() {
        @Override
        public UiAction createFromParcel(Parcel source) {
            UiAction uiAction = new UiAction();
            // A null id is written and read back as null.
            uiAction.actionId = source.readString();
            return uiAction;
        }

        @Override
        public UiAction[] newArray(int size) {
            return new UiAction[size];
        }
    };
}
