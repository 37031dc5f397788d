/*
 * Resolves image URLs for a requested ImageLookup size from a list of URL templates and caches
 * each result per size. get fills the cache lazily through findUrl, which fills the template's
 * ${t} and ${d} placeholders. Both the cache and the variants travel through the parcel.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageData implements Parcelable {
    private HashMap<ImageLookup, String> urls;
    private List<ImageVariant> variants;

    /**
     * Picks the first variant, in list order, with a treatment whose d mask includes the size's
     * bit, and returns null when none covers it. Example: for L3 (mask 0x4), a treatment with d =
     * 0x6 matches because 0x4 & 0x6 = 4. The result is the variant URL with ${t} replaced by that
     * treatment's t and ${d} by "L3".
     */
    private String findUrl(ImageLookup dimension) {
        for (ImageVariant variant : variants) {
            for (ImageTreatment treatment : variant.getTreatments()) {
                if ((dimension.mask & treatment.getD()) > 0) {
                    return variant.getUrl().replaceAll("\\$\\{t\\}", treatment.getT())
                            .replaceAll("\\$\\{d\\}", dimension.substitution);
                }
            }
        }
        return null;
    }

    public String get(ImageLookup dimension) {
        if (urls == null) {
            urls = new HashMap<>();
        }
        // Testing containsKey rather than null caches a size with no match as null, so it is not
        // searched again.
        if (!urls.containsKey(dimension)) {
            urls.put(dimension, findUrl(dimension));
        }
        return urls.get(dimension);
    }

    public List<ImageVariant> getVariants() {
        return variants;
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        public ImageData createFromParcel(Parcel src) {
            ImageData item = new ImageData();
            // A zero count leaves urls null, and get creates the map on first use.
            int size = src.readInt();
            if (size != 0) {
                item.urls = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    ImageLookup key = src.readParcelable(ImageLookup.class.getClassLoader());
                    String value = src.readString();
                    item.urls.put(key, value);
                }
            }
            item.variants = src.createTypedArrayList(ImageVariant.CREATOR);
            return item;
        }

        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        int count = urls == null ? 0 : urls.size();
        dest.writeInt(count);
        if (count != 0) {
            for (Map.Entry<ImageLookup, String> entry : urls.entrySet()) {
                dest.writeParcelable(entry.getKey(), flags);
                dest.writeString(entry.getValue());
            }
        }
        dest.writeTypedList(variants);
    }
}
