/*
 * Action kinds, each mapped by Gson from the lowercase JSON string in its annotation, such as
 * "liked" to LIKED.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public enum ActionType {
    @SerializedName("commented")
    COMMENTED,

    @SerializedName("follow")
    FOLLOW,

    @SerializedName("liked")
    LIKED,

    @SerializedName("posted")
    POSTED,

    @SerializedName("promoted")
    PROMOTED,

    @SerializedName("shared")
    SHARED
}
