/*
 * Describes, for phone and for tablet, the bitrate choices offered on cellular and on wifi. Each
 * Device holds two Configuration objects. Each Configuration holds a default id, a display name
 * and a list of Bitrate entries, and each Bitrate has a speed in Mbps, an id and a label. All four
 * levels are Parcelable and nest through writeParcelable or writeTypedList, so each
 * createFromParcel must read exactly what its writeToParcel wrote, in the same order. Unlike
 * MaxBitrateSetting, these getters return the stored field, which is null when the JSON lacked the
 * key.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MaxBitrateSettings implements Parcelable {

    @SerializedName("phone")
    private Device phone;
    @SerializedName("tablet")
    private Device tablet;

    /**
     * Returns null, not an empty Device, when "phone" was absent from the JSON or from the parcel.
     */
    public Device getPhone() {
        return phone;
    }

    public Device getTablet() {
        return tablet;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(phone, flags);
        dest.writeParcelable(tablet, flags);
    }

    public static final Creator<MaxBitrateSettings> CREATOR = new Creator<MaxBitrateSettings>() {

        @Override
        public MaxBitrateSettings createFromParcel(Parcel source) {
            MaxBitrateSettings configuration = new MaxBitrateSettings();
            // Reads phone before tablet, matching writeToParcel; Device's class loader lets the
            // Parcel resolve the class name written beside each object.
            configuration.phone = source.readParcelable(Device.class.getClassLoader());
            configuration.tablet = source.readParcelable(Device.class.getClassLoader());
            return configuration;
        }

        @Override
        public MaxBitrateSettings[] newArray(int size) {
            return new MaxBitrateSettings[size];
        }

    };


    public static class Device implements Parcelable {

        @SerializedName("cellular")
        private Configuration cellular;
        @SerializedName("wifi")
        private Configuration wifi;

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cellular, flags);
            dest.writeParcelable(wifi, flags);
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {

            @Override
            public Device createFromParcel(Parcel source) {
                Device configuration = new Device();
                // The nested Configuration objects are read with their own class loader, cellular
                // first, in the order they were written.
                configuration.cellular = source.readParcelable(Configuration.class.getClassLoader());
                configuration.wifi = source.readParcelable(Configuration.class.getClassLoader());
                return configuration;
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }

        };

        public Configuration getCellular() {
            return cellular;
        }

        public Configuration getWifi() {
            return wifi;
        }


        /**
         * Holds the choices for one network. The "default" key maps to _default because default is
         * a Java keyword and cannot be used as a field name.
         */
        public static class Configuration implements Parcelable {

            @SerializedName("default")
            private String _default;
            @SerializedName("displayName")
            private String displayName;
            @SerializedName("bitrates")
            private ArrayList<Bitrate> bitrates;

            @Override public int describeContents() {
                return 0;
            }

            @Override public void writeToParcel(Parcel dest, int flags) {
                // The list is written first, ahead of the two strings, which differs from the
                // field order above. createFromParcel follows this order, so any change must be
                // made on both sides.
                dest.writeTypedList(bitrates);
                dest.writeString(_default);
                dest.writeString(displayName);
            }

            public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {

                @Override
                public Configuration createFromParcel(Parcel source) {
                    Configuration configuration = new Configuration();
                    configuration.bitrates = source.createTypedArrayList(Bitrate.CREATOR);
                    configuration._default = source.readString();
                    configuration.displayName = source.readString();
                    return configuration;
                }

                @Override
                public Configuration[] newArray(int size) {
                    return new Configuration[size];
                }

            };

            public ArrayList<Bitrate> getBitrates() {
                return bitrates;
            }

            /**
             * Scans bitrates in list order and returns the first entry whose id equals the
             * argument ignoring case, so "HD" matches "hd"; returns null when none matches. id
             * must be non-null because it is the receiver of equalsIgnoreCase, and bitrates must
             * be non-null for the loop. An entry with a null id simply fails to match.
             */
            public Bitrate getBitrateWithId(String id) {
                for (Bitrate bitrate : bitrates) {
                    if (id.equalsIgnoreCase(bitrate.getId())) {
                        return bitrate;
                    }
                }
                return null;
            }

            public String getDefault() {
                return _default;
            }

            public String getDisplayName() {
                return displayName;
            }

            /**
             * Returns displayName, so string conversion shows the name rather than the default
             * object text.
             */
            @Override
            public String toString() {
                return getDisplayName();
            }


            public static class Bitrate implements Parcelable {


                /**
                 * The JSON keys "Mbps" and "Label" are capitalised while "id" is not, so the
                 * annotations, not the field names, decide the match.
                 */
                @SerializedName("Mbps")
                private float mbps;
                @SerializedName("id")
                private String id;
                @SerializedName("Label")
                private String label;

                @Override public int describeContents() {
                    return 0;
                }

                @Override public void writeToParcel(Parcel dest, int flags) {
                    // The float is written first and read first, followed by id and then label.
                    dest.writeFloat(mbps);
                    dest.writeString(id);
                    dest.writeString(label);
                }

                public static final Creator<Bitrate> CREATOR = new Creator<Bitrate>() {

                    @Override
                    public Bitrate createFromParcel(Parcel source) {
                        Bitrate configuration = new Bitrate();
                        configuration.mbps = source.readFloat();
                        configuration.id = source.readString();
                        configuration.label = source.readString();
                        return configuration;
                    }

                    @Override
                    public Bitrate[] newArray(int size) {
                        return new Bitrate[size];
                    }

                };

                public String getId() {
                    return id;
                }

                public String getLabel() {
                    return label;
                }

                public float getMbps() {
                    return mbps;
                }

                /**
                 * Returns the label, which is null if the JSON lacked "Label".
                 */
                @Override
                public String toString() {
                    return getLabel();
                }

            }
        }


    }
}
