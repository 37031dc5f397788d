/*
 * Holds CDN tag values keyed by tag name, read from key cdntags, and uses them to expand ${name}
 * placeholders in URLs. Writing to and reading from a Parcel both go through the paired
 * ContextUtils string-list-map helpers.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.ContextUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CDNTagsResult implements Parcelable {

    @SerializedName("cdntags")
    private Map<String, List<String>> cdnTags;

    /**
     * Null when the tag name is absent.
     */
    public List<String> getCdnTag(String key) {
        return cdnTags.get(key);
    }

    public Map<String, List<String>> getCdnTags() {
        return cdnTags;
    }

    public String expandTags(String url) {
        // A null URL becomes an empty string rather than null.
        if (url == null) {
            return "";
        }
        for (String tagName : cdnTags.keySet()) {
            List<String> tagValueList = cdnTags.get(tagName);
            // Tags with an empty value list are skipped and their placeholders stay in place; from
            // a non-empty list only the first value is used.
            if (!tagValueList.isEmpty()) {
                String tagValue = tagValueList.get(0);
                url = url.replaceAll(Pattern.quote("${" + tagName + '}'), tagValue);
            }
        }

        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ContextUtils.writeStringListMap(dest, cdnTags);
    }

    public static final Parcelable.Creator<CDNTagsResult> CREATOR = new Parcelable.Creator<CDNTagsResult>() {
        public CDNTagsResult createFromParcel(Parcel in) {
            CDNTagsResult instance = new CDNTagsResult();
            instance.cdnTags = ContextUtils.readStringListMap(in);
            return instance;
        }

        public CDNTagsResult[] newArray(int size) {
            return new CDNTagsResult[size];
        }
    };
}
