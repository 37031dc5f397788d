/*
 * Models the app-wide settings that arrive as JSON, with each @SerializedName mapping a JSON key
 * onto a field, and lets the whole tree travel between Android components as a Parcelable. Each
 * nested type (ModalStrings, ExternalLaunch, NflSettings, SponsoredDataHeader,
 * AppDeprecatedMessage) has its own writeToParcel and CREATOR, and the outer writeToParcel hands
 * off to them, so each level must read fields in exactly the order it wrote them. Beyond plain
 * getters, getCurrentBitrate combines the bitrate table held here with the user's chosen bitrate
 * id and the network type, and isMediaPlayerBitrateAuto and getMediaPlayerMaxBitrate turn its
 * result into player settings. supportsNfl joins the NflSettings url with that class's credential
 * check.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.model.MaxBitrateSettings.Device.Configuration.Bitrate;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

/**
 * Instances come from two paths: JSON deserialization through the implicit no-arg constructor, or
 * createFromParcel, which also starts from that constructor and then sets each field from the
 * parcel.
 */
public class GlobalSettings implements Parcelable {
    /**
     * Log tag, used by the debug message in getMediaPlayerMaxBitrate when no bitrate can be
     * resolved.
     */
    private static final String TAG = GlobalSettings.class.getSimpleName();
    @SerializedName("appRemoteUXPath")
    private String appRemoteUXPath;
    @SerializedName("AppDeprecatedMessage")
    private AppDeprecatedMessage appDeprecatedMessage;
    @SerializedName("externalLaunch")
    private ArrayList<ExternalLaunch> externalLaunches;
    @SerializedName("GenderItems")
    private ArrayList<GenderItem> genderItems;
    @SerializedName("omnitureSeriesIds")
    private ArrayList<String> omnitureSeriesIds;
    /**
     * The initializer gives true when the JSON has no such key, because the implicit no-arg
     * constructor runs before fields are filled; createFromParcel overwrites it with the parcelled
     * value.
     */
    @SerializedName("isFacebookEnabledOnAndroid")
    private boolean isFacebookEnabled = true;
    @SerializedName("isChromecastEnabledOnAndroid")
    private boolean isChromecastEnabled;
    @SerializedName("CheckPlayGrants")
    private boolean checkPlayGrants;
    @SerializedName("DisableFreeDataOffer")
    private boolean disableFreeDataOffer;
    @SerializedName("v1EnableNFLRegistration")
    private boolean v1EnableNFLRegistration;
    /**
     * Boxed so a missing key can stay null, which is why the parcel code uses writeValue/readValue
     * for it rather than writeInt.
     */
    @SerializedName("carrierNameCacheHours")
    private Integer carrierNameCacheHours;
    @SerializedName("WatchNextCountdownSeconds")
    private int watchNextCountdownSeconds;
    @SerializedName("v1MaxBitrateGlobalSettings")
    private MaxBitrateSettings v1MaxBitrateGlobalSettings;
    @SerializedName("v2NielsenSettingsAndroid")
    private NielsenSettings nielsenSettings;
    @SerializedName("warmPreplayChance")
    private int warmPreplayChance;
    @SerializedName("v3ConvivaSettingsAndroid")
    private ConvivaSettings convivaSettings;
    @SerializedName("nflSettings")
    private NflSettings nflSettings;
    @SerializedName("DataPromotionHelpUrl")
    private String dataPromotionHelpUrl;
    @SerializedName("FeedbackUrl")
    private String feedbackUrl;
    @SerializedName("HelpUrl")
    private String helpUrl;
    @SerializedName("PrivacyUrl")
    private String privacyUrl;
    @SerializedName("isPrePlayMetricEnabled")
    private boolean isPrePlayMetricEnabled;
    @SerializedName("ShareAddress")
    private String shareAddress;
    @SerializedName("tosEulaUrl")
    private String tosEulaUrl;
    @SerializedName("inUSCheck")
    private String inUsCheckUrl;
    @SerializedName("ChromecastAppID")
    private String chromecastAppId;
    /**
     * Package-visible, unlike the other fields; it is parcelled as a long at the same position in
     * both parcel methods.
     */
    @SerializedName("GeoCheckExpiryInterval")
    long geoCheckExpiryInterval;
    @SerializedName("multicastAppServer")
    private String multicastAuthenticationServer;
    /**
     * Boxed Boolean so it can be null; the parcel code writes it with writeSerializable and casts
     * the value back on read.
     */
    @SerializedName("allowMulticast")
    private Boolean allowMulticast;
    @SerializedName("liveStatusCdn")
    private String liveStatusCdn;
    @SerializedName("NFLSponsoredDataHeader")
    private SponsoredDataHeader nflSponsoredDataHeader;
    @SerializedName("SponsoredDataHeader")
    private SponsoredDataHeader sponsoredDataHeader;
    @SerializedName("modalStrings")
    private ModalStrings modalStrings;
    /**
     * Like skipForwardSeconds, boxed so null means the key was absent, and parcelled with
     * writeValue to keep that null.
     */
    @SerializedName("skipBackwardSeconds")
    private Integer skipBackwardSeconds;
    @SerializedName("skipForwardSeconds")
    private Integer skipForwardSeconds;

    /**
     * Wraps the single JSON object under "phoneNumber"; its only parcel content is that nested
     * object, written with writeParcelable.
     */
    public static class ModalStrings implements Parcelable {
        @SerializedName("phoneNumber")
        private PhonePermissionModalMessages phonePermissionModalMessages;

        /**
         * Holds the prompt texts and their titles, two pairs that go together. The getters ending
         * in Title return the title fields even though the field names start with "titleFor".
         */
        public static class PhonePermissionModalMessages implements Parcelable {

            @SerializedName("preMDNAccessPrompt")
            private String preMDNAccessPrompt;

            @SerializedName("noMDNAccessPrompt")
            private String noMDNAccessPrompt;

            @SerializedName("titleForPreMDNAccessPrompt")
            private String titleForPreMDNAccessPrompt;

            @SerializedName("titleForNoMDNAccessPrompt")
            private String titleForNoMDNAccessPrompt;

            /**
             * The setters let code build these messages without JSON; createFromParcel assigns the
             * fields directly instead of calling them.
             */
            public void setPreMDNAccessPrompt(String preMDNAccessPrompt) {
                this.preMDNAccessPrompt = preMDNAccessPrompt;
            }

            public void setNoMDNAccessPrompt(String noMDNAccessPrompt) {
                this.noMDNAccessPrompt = noMDNAccessPrompt;
            }

            public void setTitleForPreMDNAccessPrompt(String titleForPreMDNAccessPrompt) {
                this.titleForPreMDNAccessPrompt = titleForPreMDNAccessPrompt;
            }

            public void setTitleForNoMDNAccessPrompt(String titleForNoMDNAccessPrompt) {
                this.titleForNoMDNAccessPrompt = titleForNoMDNAccessPrompt;
            }

            public String getPreMDNAccessPrompt() {
                return preMDNAccessPrompt;
            }

            public String getNoMDNAccessPrompt() {
                return noMDNAccessPrompt;
            }

            /**
             * Returns titleForPreMDNAccessPrompt; the getter name puts "Title" at the end while
             * the field puts it first.
             */
            public String getPreMDNAccessPromptTitle() {
                return titleForPreMDNAccessPrompt;
            }

            public String getNoMDNAccessPromptTitle() {
                return titleForNoMDNAccessPrompt;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The four strings are written in a fixed order that createFromParcel reads back
                // one by one; swapping any two lines here without the matching change there would
                // swap the texts after a round trip.
                dest.writeString(preMDNAccessPrompt);
                dest.writeString(noMDNAccessPrompt);
                dest.writeString(titleForPreMDNAccessPrompt);
                dest.writeString(titleForNoMDNAccessPrompt);
            }

            /**
             * Rebuilds the messages by reading the four strings in the same order writeToParcel
             * wrote them.
             */
            public static final Creator<GlobalSettings.ModalStrings.PhonePermissionModalMessages> CREATOR = new Creator<GlobalSettings.ModalStrings.PhonePermissionModalMessages>() {
                @Override
                public PhonePermissionModalMessages createFromParcel(Parcel in) {
                    PhonePermissionModalMessages phonePermissionModalMessages = new PhonePermissionModalMessages();
                    phonePermissionModalMessages.preMDNAccessPrompt = in.readString();
                    phonePermissionModalMessages.noMDNAccessPrompt = in.readString();
                    phonePermissionModalMessages.titleForPreMDNAccessPrompt = in.readString();
                    phonePermissionModalMessages.titleForNoMDNAccessPrompt = in.readString();
                    return phonePermissionModalMessages;
                }

                @Override
                public PhonePermissionModalMessages[] newArray(int size) {
                    return new PhonePermissionModalMessages[size];
                }
            };
        }

        public void setPhonePermissionModalMessages(PhonePermissionModalMessages phonePermissionModalMessages) {
            this.phonePermissionModalMessages = phonePermissionModalMessages;
        }

        public PhonePermissionModalMessages getPhonePermissionModalMessages() {
            return phonePermissionModalMessages;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable writes the class name before the content, or a null marker when the
            // field is null, so a missing nested object comes back as null.
            dest.writeParcelable(phonePermissionModalMessages, flags);
        }

        public static final Creator<GlobalSettings.ModalStrings> CREATOR = new Creator<GlobalSettings.ModalStrings>() {
            @Override
            public ModalStrings createFromParcel(Parcel in) {
                GlobalSettings.ModalStrings modalStrings = new ModalStrings();
                // The class loader is needed to resolve the class name that writeParcelable
                // stored; the result is assigned straight to the field without a cast.
                modalStrings.phonePermissionModalMessages = in.readParcelable(ModalStrings.class.getClassLoader());
                return modalStrings;
            }

            @Override
            public ModalStrings[] newArray(int size) {
                return new ModalStrings[size];
            }
        };

    }

    /**
     * One entry of the "externalLaunch" JSON array, pairing a pid and a url with an OpenType that
     * picks how the url is opened.
     */
    public static class ExternalLaunch implements Parcelable {

        @SerializedName("openType")
        private GlobalSettings.ExternalLaunch.OpenType openType;
        @SerializedName("pid")
        private String pid;
        @SerializedName("url")
        private String url;

        public GlobalSettings.ExternalLaunch.OpenType getOpenType() {
            return openType;
        }

        public String getPid() {
            return pid;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // openType is written through its own Parcelable code, so the enum's ordinal goes into
            // the parcel followed by the two strings.
            dest.writeParcelable(openType, flags);
            dest.writeString(pid);
            dest.writeString(url);
        }

        public static final Creator<GlobalSettings.ExternalLaunch> CREATOR = new Creator<GlobalSettings.ExternalLaunch>() {
            @Override
            public GlobalSettings.ExternalLaunch createFromParcel(Parcel in) {
                GlobalSettings.ExternalLaunch externalLaunch = new GlobalSettings.ExternalLaunch();
                // Reads the enum back through OpenType.CREATOR, which the class loader lets
                // readParcelable find.
                externalLaunch.openType = in.readParcelable(GlobalSettings.ExternalLaunch.OpenType.class.getClassLoader());
                externalLaunch.pid = in.readString();
                externalLaunch.url = in.readString();
                return externalLaunch;
            }

            @Override
            public GlobalSettings.ExternalLaunch[] newArray(int size) {
                return new GlobalSettings.ExternalLaunch[size];
            }
        };

        public enum OpenType implements Parcelable {
            @SerializedName("browser")
            BROWSER,
            @SerializedName("webView")
            WEB_VIEW;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Only the ordinal is written, so reordering or inserting constants changes what
                // parcels decode to; for example WEB_VIEW writes 1 and is read back as
                // values()[1].
                dest.writeInt(ordinal());
            }

            public static final Creator<OpenType> CREATOR = new Creator<OpenType>() {
                @Override
                public OpenType createFromParcel(Parcel in) {
                    // Indexes values() by the stored ordinal, the inverse of writeToParcel.
                    return OpenType.values()[in.readInt()];
                }

                @Override
                public OpenType[] newArray(int size) {
                    return new OpenType[size];
                }
            };
        }
    }

    /**
     * May return null when the JSON carries no "modalStrings" object.
     */
    public ModalStrings getModalStrings() {
        return modalStrings;
    }

    public String getMulticastAuthenticationServer() {
        return multicastAuthenticationServer;
    }

    /**
     * Returns the boxed value unchanged, so the result is null when neither the JSON nor the
     * parcel supplied one.
     */
    public Boolean allowMulticast() {
        return allowMulticast;
    }

    public boolean isFacebookEnabled() {
        return isFacebookEnabled;
    }

    public int getWarmPreplayChance() {
        return warmPreplayChance;
    }

    public String getAppRemoteUXPath() {
        return appRemoteUXPath;
    }

    /**
     * Null when the key was missing; callers get the boxed value as stored.
     */
    public Integer getCarrierNameCacheHours() {
        return carrierNameCacheHours;
    }

    public String getChromecastAppId() {
        return chromecastAppId;
    }

    public long getGeoCheckExpiryInterval() {
        return geoCheckExpiryInterval;
    }

    public String getInUsCheckUrl() {
        return inUsCheckUrl;
    }

    public boolean isChromecastEnabled() {
        return isChromecastEnabled;
    }

    public boolean checkPlayGrants() {
        return checkPlayGrants;
    }

    public boolean disableFreeDataOffer() {
        return disableFreeDataOffer;
    }

    /**
     * Exposes the v1EnableNFLRegistration field under a name without the "v1" prefix.
     */
    public boolean enableNFLRegistration() {
        return v1EnableNFLRegistration;
    }

    public AppDeprecatedMessage getAppDeprecatedMessage() {
        return appDeprecatedMessage;
    }

    public String getDataPromotionHelpUrl() {
        return dataPromotionHelpUrl;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this object and in any
     * later parcel written from it.
     */
    public ArrayList<ExternalLaunch> getExternalLaunches() {
        return externalLaunches;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public ArrayList<GenderItem> getGenderItems() {
        return genderItems;
    }

    public ArrayList<String> getOmnitureSeriesIds() {
        return omnitureSeriesIds;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Exposes the v1MaxBitrateGlobalSettings field; getCurrentBitrate reads the same table
     * directly.
     */
    public MaxBitrateSettings getMaxBitrateGlobalSettings() {
        return v1MaxBitrateGlobalSettings;
    }

    public NflSettings getNflSettings() {
        return nflSettings;
    }

    public SponsoredDataHeader getNflSponsoredDataHeader() {
        return nflSponsoredDataHeader;
    }

    public SponsoredDataHeader getSponsoredDataHeader() {
        return sponsoredDataHeader;
    }

    public NielsenSettings getGlobalNielsenSettings() {
        return nielsenSettings;
    }

    public ConvivaSettings getGlobalConvivaSettings() {
        return convivaSettings;
    }

    /**
     * Resolves the bitrate entry for this device type and network. It picks the tablet or phone
     * table, then the wifi or cellular configuration. It looks up the id the user chose for the
     * same device and network slot and falls back to the configuration's default id when the user
     * has none or that id is not in the list. For example, on a tablet over wifi with a user
     * choice of "hd" that the tablet wifi list lacks, the lookup returns null and the default id's
     * entry is returned instead. The result is null only if the default lookup also finds nothing.
     */
    private Bitrate getCurrentBitrate(UserData userData, boolean isTablet, FeatureFlags featureFlags) {
        // Any network type other than "wifi", compared ignoring case, selects the cellular
        // configuration.
        boolean isWifi = featureFlags.getNetworkType().equalsIgnoreCase("wifi");

        MaxBitrateSettings.Device deviceType = isTablet ? v1MaxBitrateGlobalSettings.getTablet() : v1MaxBitrateGlobalSettings.getPhone();
        MaxBitrateSettings.Device.Configuration userGlobalBitrateSettings =
                isWifi ? deviceType.getWifi() : deviceType.getCellular();

        // A null userData means no user preference, so preferredBitrateId stays null and the
        // default is used.
        MaxBitrateSetting maxBitrateSetting = userData == null ? null : userData.getMaxBitrateSetting();
        MaxBitrateSetting.Device userGlobalMaxBitrateSetting
                = maxBitrateSetting != null ? isTablet ? maxBitrateSetting.getTablet() : maxBitrateSetting.getPhone() : null;
        String preferredBitrateId = null;
        if (maxBitrateSetting != null) {
            preferredBitrateId = isWifi ? userGlobalMaxBitrateSetting.getWifi() :
                    userGlobalMaxBitrateSetting.getCellular();
        }

        Bitrate globalSettingsBitrate;
        // The lookup result is assigned inside the condition. When the id is empty,
        // short-circuiting skips that lookup and goes straight to the default. When the id is
        // present but unknown, the null result sends control to the default lookup too.
        if (TextUtils.isEmpty(preferredBitrateId) || (globalSettingsBitrate = userGlobalBitrateSettings.getBitrateWithId(preferredBitrateId)) == null) {
            globalSettingsBitrate = userGlobalBitrateSettings.getBitrateWithId(userGlobalBitrateSettings.getDefault());
        }
        return globalSettingsBitrate;
    }

    /**
     * True when no bitrate could be resolved, or when the resolved entry's label contains "auto"
     * in any case. For example "Auto (best)" gives true, while "HD" or an empty label gives false.
     */
    public boolean isMediaPlayerBitrateAuto(UserData userData, boolean isTablet, FeatureFlags featureFlags) {
        Bitrate mediaPlayerBitrate = getCurrentBitrate(userData, isTablet, featureFlags);
        return mediaPlayerBitrate == null || (!TextUtils.isEmpty(mediaPlayerBitrate.getLabel())
                && mediaPlayerBitrate.getLabel().toLowerCase().contains("auto"));
    }

    /**
     * Converts the resolved entry's Mbps value to an int by multiplying by 1000 and truncating.
     * For example 2.5 gives 2500 and 1.2345 gives 1234. When nothing resolves, it logs and returns
     * 0.5 × 1000 = 500.
     */
    public int getMediaPlayerMaxBitrate(UserData userData, boolean isTablet, FeatureFlags featureFlags) {
        Bitrate mediaPlayerBitrate = getCurrentBitrate(userData, isTablet, featureFlags);
        if (mediaPlayerBitrate != null) {
            return (int) (mediaPlayerBitrate.getMbps() * 1000f);
        } else {
            Logger.debug(TAG, "Unable to find a valid bitrate, setting it to a reasonable default");
            return (int) (0.5f * 1000f);
        }
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public boolean isPrePlayMetricEnabled() {
        return isPrePlayMetricEnabled;
    }

    public String getShareAddress() {
        return shareAddress;
    }

    public String getTosEulaUrl() {
        return tosEulaUrl;
    }

    public int getWatchNextCountdownSeconds() {
        return watchNextCountdownSeconds;
    }

    public String getLiveStatusCdn() {
        return liveStatusCdn;
    }

    /**
     * True only when an NflSettings object exists, its url is non-empty, and both decoded
     * credentials differ from NflSettings.DEFAULT_VALUE.
     */
    public boolean supportsNfl() {
        NflSettings nflSettings = getNflSettings();
        return nflSettings != null
                && !TextUtils.isEmpty(nflSettings.getUrl())
                && nflSettings.hasValidNflCredentials();
    }

    public Integer getSkipBackwardSeconds() {
        return skipBackwardSeconds;
    }

    public Integer getSkipForwardSeconds() {
        return skipForwardSeconds;
    }

    /**
     * Settings for the NFL feature: an endpoint url, registration and toast texts, and ad values.
     * Its credentials are not read from JSON but decoded from constants chosen by whether the url
     * looks like a staging one.
     */
    public static class NflSettings implements Parcelable {
        /**
         * Marker that hasValidNflCredentials compares against; a decoded client id or secret equal
         * to it makes the credentials count as not usable.
         */
        private static final String DEFAULT_VALUE = "fake-value";

        @SerializedName("url")
        private String url;
        @SerializedName("testSeriesId")
        private String testSeriesId;
        @SerializedName("deviceTokenExpiresIn")
        private int deviceTokenExpiresInSeconds;
        @SerializedName("deviceTokenRefreshPadding")
        private int deviceTokenRefreshPaddingSeconds;
        @SerializedName("omnitureUrl")
        private String omnitureUrl;
        @SerializedName("omnitureEventInterval")
        private int omnitureEventIntervalSeconds;
        @SerializedName("registrationPageTitle")
        private String registrationPageTitle;
        @SerializedName("registrationIntro")
        private String registrationIntro;
        @SerializedName("registrationFinePrint")
        private String registrationFinePrint;
        @SerializedName("registrationSuccessHeading")
        private String registrationSuccessHeading;
        @SerializedName("registrationSuccessMessage")
        private String registrationSuccessMessage;
        @SerializedName("registrationDeviceRegisteredToast")
        private String registrationDeviceRegisteredToast;
        @SerializedName("registrationFailureHeading")
        private String registrationFailureHeading;
        @SerializedName("registrationFailureMessage")
        private String registrationFailureMessage;
        @SerializedName("registrationInvalidPlanToast")
        private String registrationInvalidPlanToast;
        @SerializedName("registrationInvalidDeviceToast")
        private String registrationInvalidDeviceToast;
        /**
         * Parcelled with writeInt/readInt at its place in the sequence, after the two
         * invalid-toast strings.
         */
        @SerializedName("auditudeZoneId")
        private int auditudeZoneId;
        @SerializedName("auditudeMediaId")
        private String auditudeMediaId;
        @SerializedName("auditudeDomain")
        private String auditudeDomain;
        @SerializedName("auditudeIsCreativeRepackagingEnabled")
        private boolean auditudeIsCreativeRepackagingEnabled;
        /**
         * JSON key "disableAdUX"; true means the value read is true, so isAdUxDisabled returns
         * that flag unchanged.
         */
        @SerializedName("disableAdUX")
        private boolean isAdUxDisabled;

        public boolean isAdUxDisabled() {
            return isAdUxDisabled;
        }

        public String getAuditudeDomain() {
            return auditudeDomain;
        }

        public boolean isAuditudeIsCreativeRepackagingEnabled() {
            return auditudeIsCreativeRepackagingEnabled;
        }

        public String getAuditudeMediaId() {
            return auditudeMediaId;
        }

        public int getAuditudeZoneId() {
            return auditudeZoneId;
        }

        public String getUrl() {
            return url;
        }

        public String getTestSeriesId() {
            return testSeriesId;
        }

        public int getDeviceTokenExpiresInSeconds() {
            return deviceTokenExpiresInSeconds;
        }

        public int getDeviceTokenRefreshPaddingSeconds() {
            return deviceTokenRefreshPaddingSeconds;
        }

        public String getOmnitureUrl() {
            return omnitureUrl;
        }

        public int getOmnitureEventIntervalSeconds() {
            return omnitureEventIntervalSeconds;
        }

        public String getRegistrationPageTitle() {
            return registrationPageTitle;
        }

        public String getRegistrationIntro() {
            return registrationIntro;
        }

        public String getRegistrationFinePrint() {
            return registrationFinePrint;
        }

        public String getRegistrationSuccessHeading() {
            return registrationSuccessHeading;
        }

        public String getRegistrationSuccessMessage() {
            return registrationSuccessMessage;
        }

        public String getRegistrationDeviceRegisteredToast() {
            return registrationDeviceRegisteredToast;
        }

        public String getRegistrationFailureHeading() {
            return registrationFailureHeading;
        }

        public String getRegistrationFailureMessage() {
            return registrationFailureMessage;
        }

        public String getRegistrationInvalidPlanToast() {
            return registrationInvalidPlanToast;
        }

        public String getRegistrationInvalidDeviceToast() {
            return registrationInvalidDeviceToast;
        }

        /**
         * A case-sensitive substring test on url. A url containing "staging" gives true, one
         * containing only "Staging" gives false, and a null or empty url gives false.
         */
        public boolean isStaging() {
            return !TextUtils.isEmpty(url) && url.contains("staging");
        }

        /**
         * Chooses one of two encoded constants based on isStaging and decodes it with
         * ContextUtils.decode using argument 2. The value is decoded again on every call rather
         * than stored, so it follows the current url.
         */
        public String getClientId() {
            return isStaging()
                    ? ContextUtils.decode("i_kBxHsrQg0F@6PGc4DMjMA0_HeDf5BC", 2)
                    : ContextUtils.decode("6ShaOghg.APhfAiisgr7HSpVj.I.Btmq", 2);
        }

        /**
         * Works the same way as getClientId: isStaging picks one of two constants, which is then
         * decoded with argument 2 on each call.
         */
        public String getClientSecret() {
            return isStaging()
                    ? ContextUtils.decode("Nmm0Nh30OhuWuwNTe`jMHNF5EOdf0rGW", 2)
                    : ContextUtils.decode("CW`lTMhRGNaF?xKriRhLjMj@1@Wlstrq", 2);
        }

        /**
         * Decodes both values on each call; both must differ from DEFAULT_VALUE for the result to
         * be true.
         */
        public boolean hasValidNflCredentials() {
            return !getClientId().equals(DEFAULT_VALUE)
                    && !getClientSecret().equals(DEFAULT_VALUE);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in declaration order; createFromParcel must read them in the same
         * order. The two booleans are stored as 1 or 0 and read back with "== 1".
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(testSeriesId);
            dest.writeInt(deviceTokenExpiresInSeconds);
            dest.writeInt(deviceTokenRefreshPaddingSeconds);
            dest.writeString(omnitureUrl);
            dest.writeInt(omnitureEventIntervalSeconds);
            dest.writeString(registrationPageTitle);
            dest.writeString(registrationIntro);
            dest.writeString(registrationFinePrint);
            dest.writeString(registrationSuccessHeading);
            dest.writeString(registrationSuccessMessage);
            dest.writeString(registrationDeviceRegisteredToast);
            dest.writeString(registrationFailureHeading);
            dest.writeString(registrationFailureMessage);
            dest.writeString(registrationInvalidPlanToast);
            dest.writeString(registrationInvalidDeviceToast);
            dest.writeInt(auditudeZoneId);
            dest.writeString(auditudeMediaId);
            dest.writeString(auditudeDomain);
            dest.writeInt(auditudeIsCreativeRepackagingEnabled ? 1 : 0);
            dest.writeInt(isAdUxDisabled ? 1 : 0);
        }

        /**
         * Rebuilds the settings field by field in writeToParcel's order; the credentials are not
         * parcelled because they are derived from url on demand.
         */
        public static final Creator<NflSettings> CREATOR = new Creator<NflSettings>() {
            @Override
            public NflSettings createFromParcel(Parcel in) {
                NflSettings nflSettings = new NflSettings();
                nflSettings.url = in.readString();
                nflSettings.testSeriesId = in.readString();
                nflSettings.deviceTokenExpiresInSeconds = in.readInt();
                nflSettings.deviceTokenRefreshPaddingSeconds = in.readInt();
                nflSettings.omnitureUrl = in.readString();
                nflSettings.omnitureEventIntervalSeconds = in.readInt();
                nflSettings.registrationPageTitle = in.readString();
                nflSettings.registrationIntro = in.readString();
                nflSettings.registrationFinePrint = in.readString();
                nflSettings.registrationSuccessHeading = in.readString();
                nflSettings.registrationSuccessMessage = in.readString();
                nflSettings.registrationDeviceRegisteredToast = in.readString();
                nflSettings.registrationFailureHeading = in.readString();
                nflSettings.registrationFailureMessage = in.readString();
                nflSettings.registrationInvalidPlanToast = in.readString();
                nflSettings.registrationInvalidDeviceToast = in.readString();
                nflSettings.auditudeZoneId = in.readInt();
                nflSettings.auditudeMediaId = in.readString();
                nflSettings.auditudeDomain = in.readString();
                nflSettings.auditudeIsCreativeRepackagingEnabled = in.readInt() == 1;
                nflSettings.isAdUxDisabled = in.readInt() == 1;
                return nflSettings;
            }

            @Override
            public NflSettings[] newArray(int size) {
                return new NflSettings[size];
            }
        };
    }

    /**
     * A key/value pair taken from JSON. GlobalSettings holds two of them, one under
     * "NFLSponsoredDataHeader" and one under "SponsoredDataHeader", each parcelled separately.
     */
    public static class SponsoredDataHeader implements Parcelable {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The key goes first and the value second, the same order createFromParcel reads them.
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<GlobalSettings.SponsoredDataHeader> CREATOR = new Creator<GlobalSettings.SponsoredDataHeader>() {
            @Override
            public GlobalSettings.SponsoredDataHeader createFromParcel(Parcel in) {
                GlobalSettings.SponsoredDataHeader sponsoredDataHeader = new GlobalSettings.SponsoredDataHeader();
                sponsoredDataHeader.key = in.readString();
                sponsoredDataHeader.value = in.readString();
                return sponsoredDataHeader;
            }

            @Override
            public GlobalSettings.SponsoredDataHeader[] newArray(int size) {
                return new GlobalSettings.SponsoredDataHeader[size];
            }
        };
    }

    /**
     * Pairs a message text with an expiresOn long, both taken as given from JSON; this class does
     * not interpret the long.
     */
    public static class AppDeprecatedMessage implements Parcelable {
        @SerializedName("ExpiresOn")
        private long expiresOn;
        @SerializedName("Message")
        private String message;

        public long getExpiresOn() {
            return expiresOn;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The long is written before the string, and createFromParcel reads them in that
            // order.
            dest.writeLong(expiresOn);
            dest.writeString(message);
        }

        public static final Creator<GlobalSettings.AppDeprecatedMessage> CREATOR = new Creator<GlobalSettings.AppDeprecatedMessage>() {
            @Override
            public GlobalSettings.AppDeprecatedMessage createFromParcel(Parcel in) {
                GlobalSettings.AppDeprecatedMessage appDeprecatedMessage = new GlobalSettings.AppDeprecatedMessage();
                appDeprecatedMessage.expiresOn = in.readLong();
                appDeprecatedMessage.message = in.readString();
                return appDeprecatedMessage;
            }

            @Override
            public GlobalSettings.AppDeprecatedMessage[] newArray(int size) {
                return new GlobalSettings.AppDeprecatedMessage[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with createFromParcel, so a new field must go at the
     * same position in both. Each field type uses a matching pair of calls: typed lists with
     * writeTypedList/createTypedArrayList, booleans as 1 or 0 ints, nullable Integers with
     * writeValue/readValue, and the nullable Boolean with writeSerializable/readSerializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appRemoteUXPath);
        dest.writeParcelable(appDeprecatedMessage, flags);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so a missing list stays missing after a round trip.
        dest.writeTypedList(externalLaunches);
        dest.writeTypedList(genderItems);
        dest.writeStringList(omnitureSeriesIds);
        dest.writeInt(isFacebookEnabled ? 1 : 0);
        dest.writeInt(isChromecastEnabled ? 1 : 0);
        dest.writeInt(checkPlayGrants ? 1 : 0);
        dest.writeInt(disableFreeDataOffer ? 1 : 0);
        dest.writeInt(v1EnableNFLRegistration ? 1 : 0);
        // writeValue stores a type tag before the number, which lets a null Integer be written and
        // read back as null.
        dest.writeValue(carrierNameCacheHours);
        dest.writeInt(watchNextCountdownSeconds);
        dest.writeParcelable(v1MaxBitrateGlobalSettings, flags);
        dest.writeParcelable(nielsenSettings, flags);
        dest.writeInt(warmPreplayChance);
        dest.writeParcelable(convivaSettings, flags);
        dest.writeString(dataPromotionHelpUrl);
        dest.writeString(feedbackUrl);
        dest.writeString(helpUrl);
        dest.writeString(privacyUrl);
        dest.writeInt(isPrePlayMetricEnabled ? 1 : 0);
        dest.writeString(shareAddress);
        dest.writeString(tosEulaUrl);
        dest.writeString(inUsCheckUrl);
        dest.writeString(chromecastAppId);
        dest.writeLong(geoCheckExpiryInterval);
        dest.writeString(multicastAuthenticationServer);
        // Serializing the Boolean keeps the difference between null, true and false, which a 1/0
        // int could not do.
        dest.writeSerializable(allowMulticast);
        dest.writeString(liveStatusCdn);
        dest.writeParcelable(nflSponsoredDataHeader, flags);
        dest.writeParcelable(sponsoredDataHeader, flags);
        // modalStrings is written last among the nested objects, just before the two skip values
        // that readValue reads back at the end.
        dest.writeParcelable(modalStrings, flags);
        dest.writeValue(skipBackwardSeconds);
        dest.writeValue(skipForwardSeconds);
    }

    /**
     * Mirrors writeToParcel line for line; a read that falls out of step would give the wrong
     * value to every later field.
     */
    public static final Creator<GlobalSettings> CREATOR = new Creator<GlobalSettings>() {
        @Override
        public GlobalSettings createFromParcel(Parcel in) {
            // The no-arg constructor sets isFacebookEnabled to true first, but the parcelled value
            // replaces it a few lines later.
            GlobalSettings globalSettings = new GlobalSettings();
            globalSettings.appRemoteUXPath = in.readString();
            globalSettings.appDeprecatedMessage = in.readParcelable(AppDeprecatedMessage.class.getClassLoader());
            // Each list element is rebuilt through its own type's CREATOR, so
            // ExternalLaunch.CREATOR and GenderItem.CREATOR must read exactly what their
            // writeToParcel wrote.
            globalSettings.externalLaunches = in.createTypedArrayList(ExternalLaunch.CREATOR);
            globalSettings.genderItems = in.createTypedArrayList(GenderItem.CREATOR);
            globalSettings.omnitureSeriesIds = in.createStringArrayList();
            // Any non-zero int counts as true; writeToParcel only ever writes 1 or 0.
            globalSettings.isFacebookEnabled = in.readInt() != 0;
            globalSettings.isChromecastEnabled = in.readInt() != 0;
            globalSettings.checkPlayGrants = in.readInt() != 0;
            globalSettings.disableFreeDataOffer = in.readInt() != 0;
            globalSettings.v1EnableNFLRegistration = in.readInt() != 0;
            // readValue returns the boxed Integer, or null when null was written, so the cast
            // leaves a missing value as null.
            globalSettings.carrierNameCacheHours = (Integer) in.readValue(Integer.class.getClassLoader());
            globalSettings.watchNextCountdownSeconds = in.readInt();
            globalSettings.v1MaxBitrateGlobalSettings = in.readParcelable(MaxBitrateSettings.class.getClassLoader());
            globalSettings.nielsenSettings = in.readParcelable(NielsenSettings.class.getClassLoader());
            globalSettings.warmPreplayChance = in.readInt();
            globalSettings.convivaSettings = in.readParcelable(ConvivaSettings.class.getClassLoader());
            globalSettings.dataPromotionHelpUrl = in.readString();
            globalSettings.feedbackUrl = in.readString();
            globalSettings.helpUrl = in.readString();
            globalSettings.privacyUrl = in.readString();
            globalSettings.isPrePlayMetricEnabled = in.readInt() != 0;
            globalSettings.shareAddress = in.readString();
            globalSettings.tosEulaUrl = in.readString();
            globalSettings.inUsCheckUrl = in.readString();
            globalSettings.chromecastAppId = in.readString();
            globalSettings.geoCheckExpiryInterval = in.readLong();
            globalSettings.multicastAuthenticationServer = in.readString();
            // The cast restores the Boolean written with writeSerializable, including null.
            globalSettings.allowMulticast = (Boolean) in.readSerializable();
            globalSettings.liveStatusCdn = in.readString();
            globalSettings.nflSponsoredDataHeader = in.readParcelable(SponsoredDataHeader.class.getClassLoader());
            globalSettings.sponsoredDataHeader = in.readParcelable(SponsoredDataHeader.class.getClassLoader());
            globalSettings.modalStrings = in.readParcelable(ModalStrings.class.getClassLoader());
            globalSettings.skipBackwardSeconds = (Integer) in.readValue(Integer.class.getClassLoader());
            // This is the final read, matching the last writeValue in writeToParcel.
            globalSettings.skipForwardSeconds = (Integer) in.readValue(Integer.class.getClassLoader());
            return globalSettings;
        }

        @Override
        public GlobalSettings[] newArray(int size) {
            // Required by Parcelable.Creator for typed arrays; the array it returns has every slot
            // null.
            return new GlobalSettings[size];
        }
    };
}
