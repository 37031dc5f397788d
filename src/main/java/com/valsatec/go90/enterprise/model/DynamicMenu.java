/*
 * Models a navigation menu that Gson reads from JSON. The menu holds a list of items and a layout
 * type, and it expires five minutes after the object is built. Each item has a page type, which
 * callers check against the PAGE_* constants through hasRecognizedPageType. An item can also carry
 * a badge counter, Base64 icon images, font styling and a separator. createEmergencyMenu builds a
 * small fixed menu locally, picking its items by whether the session holds an access token. Item
 * and each of its nested types implement Parcelable, and each one reads its fields back in exactly
 * the order it writes them.
 */
package com.valsatec.go90.enterprise.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DynamicMenu {

    /**
     * Lifetime in seconds: 5 * 60 = 300, so isExpired turns true five minutes after the menu
     * object is built.
     */
    private static final int EXPIRE_INTERVAL_S = 5 * 60;

    /**
     * Page type strings compared with Item.pageType. PAGE_PROFILE and PAGE_USER_PROFILE hold the
     * same string, so both match the same items.
     */
    public static final String PAGE_BROWSE = "browse";
    public static final String PAGE_COLLECTION = "collection";
    public static final String PAGE_FAVORITES = "favorites";
    public static final String PAGE_HOME_RAIL = "homeRail";
    public static final String PAGE_LIVE_SCHEDULE = "liveSchedule2";
    public static final String PAGE_LOGIN_SIGNUP = "loginSignup";
    public static final String PAGE_LOGOUT = "logout";
    public static final String PAGE_PROFILE = "userProfile";
    public static final String PAGE_RAIL_LIST = "railList";
    public static final String PAGE_SETTINGS = "settings";
    public static final String PAGE_USER_PROFILE = "userProfile";
    public static final String PAGE_WEB_VIEW = "webView";

    /**
     * Gson uses the implicit no-argument constructor, so this initializer also runs for parsed
     * menus and the clock starts at parse time. Example: a menu built at time T counts as expired
     * once the clock passes T + 300 s.
     */
    private Date expirationDate = ContextUtils.addSeconds(new Date(), EXPIRE_INTERVAL_S);

    /**
     * JSON key "menu". The field stays null when the key is absent, and getMenuItems hides that.
     */
    @SerializedName("menu")
    private List<Item> menuItems;

    @SerializedName("menuType")
    private MenuType type;

    public List<Item> getMenuItems() {
        // Returns the shared immutable empty list instead of null, so callers can iterate without
        // a null check but cannot add to the result in that case.
        return menuItems == null ? Collections.<Item>emptyList() : menuItems;
    }

    public MenuType getType() {
        // A missing menuType leaves the field null, and the menu then behaves as DRAWER.
        return type == null ? MenuType.DRAWER : type;
    }

    public boolean isExpired() {
        // Strictly before now, so at the exact expiration instant the menu still counts as fresh.
        return expirationDate.compareTo(new Date()) < 0;
    }

    @Override
    public String toString() {
        // Gives only the item count, e.g. "3" for a three-item menu, not the item names.
        return String.valueOf(getMenuItems().size());
    }

    /**
     * A non-empty access token means logged in. Logged-in users get three items (page types
     * userProfile, settings, logout); everyone else gets two (loginSignup, settings). Labels come
     * from string resources, so the context must resolve them. The menu keeps type DRAWER and the
     * normal five-minute expiration.
     */
    public static DynamicMenu createEmergencyMenu(Context context, Session session) {
        final boolean isLoggedIn = !TextUtils.isEmpty(session.getAccessToken());

        DynamicMenu menu = new DynamicMenu();
        if (isLoggedIn) {
            menu.menuItems = new ArrayList<Item>(3);
            // These literals equal PAGE_USER_PROFILE, PAGE_SETTINGS and PAGE_LOGOUT, so each item
            // passes hasRecognizedPageType.
            menu.menuItems.add(DynamicMenu.createItem(context.getString(R.string.settings), "userProfile"));
            menu.menuItems.add(DynamicMenu.createItem(context.getString(R.string.settings), "settings"));
            menu.menuItems.add(DynamicMenu.createItem(context.getString(R.string.logout), "logout"));
        } else {
            menu.menuItems = new ArrayList<Item>(2);
            // These literals equal PAGE_LOGIN_SIGNUP and PAGE_SETTINGS.
            menu.menuItems.add(DynamicMenu.createItem(context.getString(R.string.login), "loginSignup"));
            menu.menuItems.add(DynamicMenu.createItem(context.getString(R.string.settings), "settings"));
        }
        return menu;
    }

    /**
     * Sets only the name and page type. id, url, icons, badges and custom properties stay null, so
     * getBadges returns 0 and getIcons returns null for such an item.
     */
    public static Item createItem(String name, String pageType) {
        Item item = new Item();
        item.name = name;
        item.pageType = pageType;
        // An empty Separator rather than null, so getSeparator never returns null on items made
        // here. Its rowType is null.
        item.separator = new Item.Separator();
        return item;
    }

    /**
     * The JSON values "drawer" and "tabbed" map to these constants.
     */
    public enum MenuType {
        @SerializedName("drawer") DRAWER,
        @SerializedName("tabbed") TABBED
    }

    /**
     * One menu entry. Its fields are filled by Gson from JSON, by createItem, or by the Parcel
     * constructor.
     */
    public static class Item implements Parcelable {

        /**
         * Only the counter is used. A null value means no badge.
         */
        private Badges badges;
        private String id;
        private String name;
        private String pageType;
        private String url;
        private Separator separator;

        /**
         * JSON key "icon".
         */
        @SerializedName("icon")
        private Icons icons;

        /**
         * JSON key "custom".
         */
        @SerializedName("custom")
        private CustomProperties customProperties;

        /**
         * Used by createItem. Gson also calls a no-argument constructor when one exists.
         */
        public Item() {

        }

        /**
         * Reads fields in the order writeToParcel writes them: badges, id, name, pageType, url,
         * separator, icons, custom properties. Changing one side without the other shifts every
         * later field. Nested objects written as null come back as null.
         */
        public Item(Parcel in) {
            badges = in.readParcelable(Badges.class.getClassLoader());
            id = in.readString();
            name = in.readString();
            pageType = in.readString();
            url = in.readString();
            separator = in.readParcelable(Separator.class.getClassLoader());
            icons = in.readParcelable(Icons.class.getClassLoader());
            customProperties = in.readParcelable(CustomProperties.class.getClassLoader());
        }

        public Icons getIcons() {
            return icons;
        }

        public CustomProperties getCustomProperties() {
            return customProperties;
        }

        /**
         * After this, getBadges returns 0 until setBadges is called again.
         */
        public void clearBadges() {
            badges = null;
        }

        public int getBadges() {
            // Returns 0 both when no badge holder exists and when the counter itself is 0.
            return badges == null ? 0 : badges.counter;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The menu name adjusted for analytics: whitespace and slashes removed, lower case.
         */
        public String getNameForBI() {
            // Example: "Live TV / Sports" becomes "livetvsports". First every whitespace character
            // is removed, then every slash, then the result is lowercased.
            return name
                    .replaceAll("\\s", "")
                    .replaceAll("/", "")
                    .toLowerCase();
        }

        public String getPageType() {
            return pageType;
        }

        public String getUrl() {
            return url;
        }

        public Separator getSeparator() {
            return separator;
        }

        /**
         * True only for a non-empty page type equal to one of the listed constants. null, the
         * empty string, PAGE_COLLECTION and any unknown string all give false. PAGE_PROFILE
         * matches through PAGE_USER_PROFILE, which has the same value.
         */
        public boolean hasRecognizedPageType() {
            // The emptiness check also keeps null out of the string switch, which would throw on
            // it.
            if (!TextUtils.isEmpty(pageType))
                switch (pageType) {
                    case PAGE_BROWSE:
                    case PAGE_FAVORITES:
                    case PAGE_HOME_RAIL:
                    case PAGE_LIVE_SCHEDULE:
                    case PAGE_LOGIN_SIGNUP:
                    case PAGE_LOGOUT:
                    case PAGE_RAIL_LIST:
                    case PAGE_SETTINGS:
                    case PAGE_USER_PROFILE:
                    case PAGE_WEB_VIEW:
                        return true;
                }
            return false;
        }

        /**
         * Creates the holder on first use, so setBadges still works after clearBadges has dropped
         * it.
         */
        public void setBadges(int counter) {
            if (badges == null) {
                badges = new Badges();
            }
            badges.counter = counter;
        }

        @Override
        public String toString() {
            // Returns the name, which can be null for an item built without one.
            return getName();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records each nested object's class name and accepts null. On read,
            // that class's CREATOR rebuilds the object.
            dest.writeParcelable(badges, flags);
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(pageType);
            dest.writeString(url);
            dest.writeParcelable(separator, flags);
            dest.writeParcelable(icons, flags);
            dest.writeParcelable(customProperties, flags);
        }

        /**
         * The Parcelable mechanism looks this field up to rebuild items and to create typed
         * arrays.
         */
        public static Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public static class Badges implements Parcelable {

            /**
             * The number shown on the badge, written and read as a single int.
             */
            private int counter;

            public Badges() {

            }

            public Badges(Parcel parcel) {
                counter = parcel.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(counter);
            }

            public static Creator<Badges> CREATOR = new Creator<Badges>() {

                @Override
                public Badges createFromParcel(Parcel source) {
                    return new Badges(source);
                }

                @Override
                public Badges[] newArray(int size) {
                    return new Badges[size];
                }
            };

        }

        public static class Icons implements Parcelable {

            /**
             * JSON keys "2x" and "1x" hold the Base64 text of the higher- and lower-resolution
             * images.
             */
            @SerializedName("2x")
            private String hiResData;

            @SerializedName("1x")
            private String loResData;

            public Icons() {

            }

            /**
             * Reads the high-resolution string first, then the low-resolution one, matching
             * writeToParcel.
             */
            public Icons(Parcel parcel) {
                hiResData = parcel.readString();
                loResData = parcel.readString();
            }

            public Drawable getHiResDrawable() {
                return decodeImageData(hiResData);
            }

            public Drawable getLoResDrawable() {
                return decodeImageData(loResData);
            }

            /**
             * Returns null when data is null. Otherwise it decodes the Base64 text into bytes,
             * builds a Bitmap, and wraps it with the application's resources so the drawable uses
             * the app's display density. Nothing is cached, so every getter call decodes again.
             */
            private Drawable decodeImageData(String data) {
                Drawable drawable = null;
                if (data != null) {
                    // Base64.decode throws IllegalArgumentException on text that is not valid
                    // Base64.
                    byte[] imageAsBytes = Base64.decode(data, Base64.DEFAULT);
                    // BitmapFactory returns null when the bytes are not a decodable image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                    drawable = new BitmapDrawable(Go90Application.getInstance().getResources(), bitmap);
                }
                return drawable;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(hiResData);
                dest.writeString(loResData);
            }

            public static Creator<Icons> CREATOR = new Creator<Icons>() {

                @Override
                public Icons createFromParcel(Parcel source) {
                    return new Icons(source);
                }

                @Override
                public Icons[] newArray(int size) {
                    return new Icons[size];
                }
            };

        }

        public static class CustomProperties implements Parcelable {

            /**
             * JSON key "font". The field may be null when the key is absent.
             */
            @SerializedName("font")
            private FontAttributes fontAttributes;

            public CustomProperties() {

            }

            public CustomProperties(Parcel parcel) {
                fontAttributes = parcel.readParcelable(FontAttributes.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(fontAttributes, flags);
            }

            public static Creator<CustomProperties> CREATOR = new Creator<CustomProperties>() {

                @Override
                public CustomProperties createFromParcel(Parcel source) {
                    return new CustomProperties(source);
                }

                @Override
                public CustomProperties[] newArray(int size) {
                    return new CustomProperties[size];
                }
            };

            public FontAttributes getFontAttributes() {
                return fontAttributes;
            }

            /**
             * Text styling for the item: a list of integers under "color" and a Treatment under
             * "treatment".
             */
            public static class FontAttributes implements Parcelable {

                public FontAttributes() {

                }

                public FontAttributes(Parcel parcel) {
                    // color is written with writeSerializable, so it comes back as a Serializable
                    // and is cast to ArrayList<Integer>. A null list comes back as null.
                    color = (ArrayList<Integer>)parcel.readSerializable();
                    treatment = parcel.readParcelable(Treatment.class.getClassLoader());
                }

                @SerializedName("color")
                private ArrayList<Integer> color;

                @SerializedName("treatment")
                private Treatment treatment;

                public ArrayList<Integer> getColor() {
                    return color;
                }

                public Treatment getTreatment() {
                    return treatment;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeSerializable(color);
                    dest.writeParcelable(treatment, flags);
                }

                public static Creator<FontAttributes> CREATOR = new Creator<FontAttributes>() {

                    @Override
                    public FontAttributes createFromParcel(Parcel source) {
                        return new FontAttributes(source);
                    }

                    @Override
                    public FontAttributes[] newArray(int size) {
                        return new FontAttributes[size];
                    }
                };

                /**
                 * Three style flags. Each stays false unless JSON or a parcel sets it.
                 */
                public static class Treatment implements Parcelable {

                    public Treatment() {

                    }

                    public Treatment(Parcel parcel) {
                        // Each flag is stored as an int, in the order bold, italic, underline. Any
                        // nonzero value reads back as true.
                        bold = parcel.readInt() != 0;
                        italic = parcel.readInt() != 0;
                        underline = parcel.readInt() != 0;
                    }

                    private boolean bold;
                    private boolean italic;
                    private boolean underline;

                    public boolean isBold() {
                        return bold;
                    }

                    public boolean isItalic() {
                        return italic;
                    }

                    public boolean isUnderline() {
                        return underline;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(bold ? 1 : 0);
                        dest.writeInt(italic ? 1 : 0);
                        dest.writeInt(underline ? 1 : 0);
                    }

                    public static Creator<Treatment> CREATOR = new Creator<Treatment>() {

                        @Override
                        public Treatment createFromParcel(Parcel source) {
                            return new Treatment(source);
                        }

                        @Override
                        public Treatment[] newArray(int size) {
                            return new Treatment[size];
                        }
                    };

                }
            }
        }

        /**
         * Holds one optional rowType string. Items built by createItem get an instance whose
         * rowType is null.
         */
        public static class Separator implements Parcelable {

            private String rowType;

            public String getRowType() {
                return rowType;
            }

            public Separator() {

            }

            /**
             * Reads back the single string that writeToParcel writes.
             */
            public Separator(Parcel parcel) {
                rowType = parcel.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(rowType);
            }

            public static Creator<Separator> CREATOR = new Creator<Separator>() {

                @Override
                public Separator createFromParcel(Parcel source) {
                    return new Separator(source);
                }

                @Override
                public Separator[] newArray(int size) {
                    return new Separator[size];
                }
            };
        }

    }
}
