/*
 * Holds the list of channels, each an Item with short-keyed flags, ids and URLs parsed by Gson,
 * and looks one up by entity id. The list travels through a Parcel with writeTypedList and
 * createTypedArrayList via Item.CREATOR. Item writes and reads its fields as a fixed sequence of
 * nine flags, one int and five strings.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelMap implements Parcelable {
    private ArrayList<Item> channels;

    public ArrayList<Item> getChannels() {
        return channels;
    }

    /**
     * Runs a linear scan and returns the first Item whose entity id equals the argument, or null
     * if the list is null or nothing matches; later duplicates are never reached. A null entityId
     * throws NullPointerException whenever the list holds at least one item.
     */
    public Item getItem(String entityId) {
        if (channels != null) {
            for (Item item : channels) {
                if (entityId.equals(item.getEntityId())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(channels);
    }

    public static final Parcelable.Creator<ChannelMap> CREATOR = new Parcelable.Creator<ChannelMap>() {
        public ChannelMap createFromParcel(Parcel parcel) {
            ChannelMap channelMap = new ChannelMap();
            channelMap.channels = parcel.createTypedArrayList(Item.CREATOR);
            return channelMap;
        }

        public ChannelMap[] newArray(int size) {
            return new ChannelMap[size];
        }
    };

    public static class Item implements Parcelable {
        // field names are the JSON keys Gson maps by name
        private boolean canCast;
        private boolean cic;
        private boolean cha;
        private String ckid;
        private String ci;
        /**
         * Only this field is renamed for Gson: the JSON key "g" fills grants.
         */
        @SerializedName("g") private int grants;
        private String ccsn;
        private String cl;
        private String cs;
        private boolean cia;
        private boolean checkLive;
        private boolean isGeo;
        private boolean isNBA;
        private boolean isNFL;
        private boolean isUplynk;

        /**
         * The getters give the short-named fields longer names. For example, canClip reads cic,
         * isInsertAds reads cia, getFeedUrl reads cs and getLogoUrl reads cl.
         */
        public boolean canCast() {
            return canCast;
        }

        public boolean canClip() {
            return cic;
        }

        public String getCallsign() {
            return ccsn;
        }

        public String getContentKeyId() {
            return ckid;
        }

        public String getEntityId() {
            return ci;
        }

        public String getFeedUrl() {
            return cs;
        }

        public int getGrants() {
            return grants;
        }

        public String getLogoUrl() {
            return cl;
        }

        public boolean isCha() {
            return cha;
        }

        public boolean isCheckLive() {
            return checkLive;
        }

        public boolean isGeo() {
            return isGeo;
        }

        public boolean isInsertAds() {
            return cia;
        }

        public boolean isNBA() {
            return isNBA;
        }

        public boolean isNFL() {
            return isNFL;
        }

        public boolean isUplynk() {
            return isUplynk;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Booleans go out as the ints 1 or 0, and on reading any nonzero value is true. The
            // order here differs from the declaration order, with cha and cia written before cic.
            parcel.writeInt(canCast ? 1 : 0);
            parcel.writeInt(cha ? 1 : 0);
            parcel.writeInt(cia ? 1 : 0);
            parcel.writeInt(cic ? 1 : 0);
            parcel.writeInt(checkLive ? 1 : 0);
            parcel.writeInt(isGeo ? 1 : 0);
            parcel.writeInt(isNBA ? 1 : 0);
            parcel.writeInt(isNFL ? 1 : 0);
            parcel.writeInt(isUplynk ? 1 : 0);
            // grants follows the nine flags, then come the five strings. createFromParcel reads
            // the same sequence, so a new field must be added at the same position in both methods
            // or every later value shifts.
            parcel.writeInt(grants);
            parcel.writeString(ccsn);
            parcel.writeString(ci);
            parcel.writeString(ckid);
            parcel.writeString(cl);
            parcel.writeString(cs);
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            public Item createFromParcel(Parcel parcel) {
                Item channelMapItem = new Item();
                // Each read takes the next value from the parcel, so these lines must stay in the
                // exact order of writeToParcel.
                channelMapItem.canCast = parcel.readInt() != 0;
                channelMapItem.cha = parcel.readInt() != 0;
                channelMapItem.cia = parcel.readInt() != 0;
                channelMapItem.cic = parcel.readInt() != 0;
                channelMapItem.checkLive = parcel.readInt() != 0;
                channelMapItem.isGeo = parcel.readInt() != 0;
                channelMapItem.isNBA = parcel.readInt() != 0;
                channelMapItem.isNFL = parcel.readInt() != 0;
                channelMapItem.isUplynk = parcel.readInt() != 0;
                channelMapItem.grants = parcel.readInt();
                channelMapItem.ccsn = parcel.readString();
                channelMapItem.ci = parcel.readString();
                channelMapItem.ckid = parcel.readString();
                channelMapItem.cl = parcel.readString();
                channelMapItem.cs = parcel.readString();
                return channelMapItem;
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
