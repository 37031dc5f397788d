/*
 * Models a modal dialog described by the server: title and description text, plain or attributed,
 * an optional remote image, two button slots, a dismiss-on-outside-tap flag and a list of tap
 * commands. Gson fills every field from JSON by its serialized key, and nested static classes
 * describe the pieces. A button holds a ModalOnTap, and a ModalOnTap can point to a
 * ModalFileStorage and a ModalMenuItem. Every class here also implements Parcelable so the whole
 * tree can cross process or component boundaries. In each class, writeToParcel and
 * createFromParcel must list the same fields in the same order with matching types.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModalResponse implements Parcelable {

    @SerializedName("action")
    private String action;

    /**
     * The JSON key type lands in responseType, which getResponseType exposes.
     */
    @SerializedName("type")
    private String responseType;

    @SerializedName("descriptionText")
    private String descriptionText;

    @SerializedName("titleFontSize")
    private String titleFontSize;

    @SerializedName("titleFontWeight")
    private String titleFontWeight;

    @SerializedName("titleText")
    private String titleText;

    /**
     * Gson leaves this false when the JSON omits the key, because the implicit no-argument
     * constructor keeps the field default.
     */
    @SerializedName("shouldDismissOnTapOutside")
    private boolean shouldDismissOnTapOutside;

    @SerializedName("button1")
    private ModalRemoteButton button1;

    @SerializedName("button2")
    private ModalRemoteButton button2;

    @SerializedName("remoteImage")
    private ModalRemoteImage remoteImage;

    /**
     * Null when the JSON has no commands key; the parcel code keeps that null, since
     * writeTypedList records a null list as a count of -1 and createTypedArrayList turns that back
     * into null.
     */
    @SerializedName("commands")
    private ArrayList<ModalOnTap> commands;

    @SerializedName("descriptionAttributedString")
    private DescriptionAttributedString descriptionAttributedString;

    @SerializedName("titleAttributedString")
    private TitleAttributedString titleAttributedString;

    /**
     * Returns the live list rather than a copy, so changes a caller makes also appear in later
     * writeToParcel output.
     */
    public ArrayList<ModalOnTap> getCommands() {
        return commands;
    }

    public TitleAttributedString getTitleAttributedString() {
        return titleAttributedString;
    }

    public DescriptionAttributedString getDescriptionAttributedString() {
        return descriptionAttributedString;
    }

    public String getResponseType() {
        return responseType;
    }

    public ModalRemoteImage getRemoteImage() {
        return remoteImage;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public ModalRemoteButton getButton1() {
        return button1;
    }

    public ModalRemoteButton getButton2() {
        return button2;
    }

    /**
     * Names a menu entry by id, display name and page type; getId reads the field mapped from the
     * JSON key id.
     */
    public static class ModalMenuItem implements Parcelable {

        @SerializedName("id")
        private String menuItemId;

        @SerializedName("name")
        private String name;

        @SerializedName("pageType")
        private String pageType;

        public String getId() {
            return menuItemId;
        }

        public String getName() {
            return name;
        }

        public String getPageType() {
            return pageType;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Three strings in a fixed order, matched one for one by createFromParcel below; any of
         * them may be null.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(menuItemId);
            dest.writeString(name);
            dest.writeString(pageType);
        }

        public static final Creator<ModalMenuItem> CREATOR = new Creator<ModalMenuItem>() {
            @Override
            public ModalMenuItem createFromParcel(Parcel source) {
                ModalMenuItem modalMenuItem = new ModalMenuItem();
                modalMenuItem.menuItemId = source.readString();
                modalMenuItem.name = source.readString();
                modalMenuItem.pageType = source.readString();
                return modalMenuItem;
            }

            @Override
            public ModalMenuItem[] newArray(int size) {
                return new ModalMenuItem[size];
            }
        };
    }

    /**
     * Carries the storage part of a tap command exactly as parsed; nothing here checks which of
     * set, value and delete are present, so a consumer must handle any of them being null.
     */
    public static class ModalFileStorage implements Parcelable {

        @SerializedName("set")
        private String setAction;

        @SerializedName("value")
        private String value;

        /**
         * Mapped from the JSON key isSecure and read through isSecure().
         */
        @SerializedName("isSecure")
        private boolean secure;

        @SerializedName("delete")
        private String deleteKey;

        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getDeleteKey() {
            return deleteKey;
        }

        public String getSetAction() {
            return setAction;
        }

        public boolean isSecure() {
            return secure;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(setAction);
            dest.writeString(value);
            // The flag is written as 1 or 0 between the value and delete strings, and
            // createFromParcel reads it at that same position.
            dest.writeInt(secure ? 1 : 0);
            dest.writeString(deleteKey);
            dest.writeString(type);
        }

        public static final Creator<ModalFileStorage> CREATOR = new Creator<ModalFileStorage>() {
            @Override
            public ModalFileStorage createFromParcel(Parcel source) {
                ModalFileStorage modalFileStorage = new ModalFileStorage();
                modalFileStorage.setAction = source.readString();
                modalFileStorage.value = source.readString();
                modalFileStorage.secure = source.readInt() != 0;
                modalFileStorage.deleteKey = source.readString();
                modalFileStorage.type = source.readString();
                return modalFileStorage;
            }

            @Override
            public ModalFileStorage[] newArray(int size) {
                return new ModalFileStorage[size];
            }
        };

    }

    /**
     * Holds one image as three URL variants plus height and width kept as strings. Only the URLs
     * have getters, and this class never turns the sizes into numbers.
     */
    public static class ModalRemoteImage implements Parcelable {

        @SerializedName("height")
        private String height;

        @SerializedName("width")
        private String width;

        @SerializedName("url1x")
        private String url1x;

        @SerializedName("url2x")
        private String url2x;

        @SerializedName("url3x")
        private String url3x;

        public String getUrl3x() {
            return url3x;
        }

        public String getUrl2x() {
            return url2x;
        }

        public String getUrl1x() {
            return url1x;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The five strings must be read back in this exact order: height, width, url1x, url2x,
         * url3x.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(height);
            dest.writeString(width);
            dest.writeString(url1x);
            dest.writeString(url2x);
            dest.writeString(url3x);
        }

        public static final Creator<ModalRemoteImage> CREATOR = new Creator<ModalRemoteImage>() {
            @Override
            public ModalRemoteImage createFromParcel(Parcel source) {
                ModalRemoteImage modalRemoteImage = new ModalRemoteImage();
                modalRemoteImage.height = source.readString();
                modalRemoteImage.width = source.readString();
                modalRemoteImage.url1x = source.readString();
                modalRemoteImage.url2x = source.readString();
                modalRemoteImage.url3x = source.readString();
                return modalRemoteImage;
            }

            @Override
            public ModalRemoteImage[] newArray(int size) {
                return new ModalRemoteImage[size];
            }
        };
    }

    /**
     * Describes a tap result: an action string plus optional file-storage, deep-link and menu-item
     * details, each of which may be null.
     */
    public static class ModalOnTap implements Parcelable {

        @SerializedName("action")
        private String action;

        @SerializedName("fileStorageAction")
        private ModalFileStorage fileStorageAction;

        @SerializedName("deepLinkParams")
        private String deepLinkParams;

        @SerializedName("menuItem")
        private ModalMenuItem menuItem;

        public String getAction() {
            return action;
        }

        public ModalFileStorage getFileStorageAction() {
            return fileStorageAction;
        }

        public ModalMenuItem getMenuItem() {
            return menuItem;
        }

        public String getDeepLinkParams() {
            return deepLinkParams;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(action);
            // writeParcelable stores the class name before the object, or a null marker, so a
            // missing fileStorageAction reads back as null. createFromParcel passes a class loader
            // so that name can be resolved to ModalFileStorage.
            dest.writeParcelable(fileStorageAction, flags);
            dest.writeString(deepLinkParams);
            dest.writeParcelable(menuItem, flags);

        }

        /**
         * Reads action, file storage, deep-link params and menu item in the order writeToParcel
         * wrote them.
         */
        public static final Creator<ModalOnTap> CREATOR = new Creator<ModalOnTap>() {
            @Override
            public ModalOnTap createFromParcel(Parcel source) {
                ModalOnTap modalOnTap = new ModalOnTap();
                modalOnTap.action = source.readString();
                modalOnTap.fileStorageAction = source.readParcelable(ModalFileStorage.class.getClassLoader());
                modalOnTap.deepLinkParams = source.readString();
                modalOnTap.menuItem = source.readParcelable(ModalMenuItem.class.getClassLoader());
                return modalOnTap;
            }

            @Override
            public ModalOnTap[] newArray(int size) {
                return new ModalOnTap[size];
            }
        };
    }

    /**
     * A button with its title, its corner radius as a string and the ModalOnTap for its tap.
     * cornerRadius is parcelled but has no getter.
     */
    public static class ModalRemoteButton implements Parcelable {

        @SerializedName("title")
        private String title;

        @SerializedName("cornerRadius")
        private String cornerRadius;

        @SerializedName("onTap")
        private ModalOnTap onTap;

        public String getTitle() {
            return title;
        }

        public ModalOnTap getOnTap() {
            return onTap;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(cornerRadius);
            // Nesting works because ModalOnTap writes its own fields inside this call;
            // createFromParcel reads it back through ModalOnTap's class loader.
            dest.writeParcelable(onTap, flags);

        }

        public static final Creator<ModalRemoteButton> CREATOR = new Creator<ModalRemoteButton>() {
            @Override
            public ModalRemoteButton createFromParcel(Parcel source) {
                ModalRemoteButton modalRemoteButton = new ModalRemoteButton();
                modalRemoteButton.title = source.readString();
                modalRemoteButton.cornerRadius = source.readString();
                modalRemoteButton.onTap = source.readParcelable(ModalOnTap.class.getClassLoader());
                return modalRemoteButton;
            }

            @Override
            public ModalRemoteButton[] newArray(int size) {
                return new ModalRemoteButton[size];
            }
        };
    }

    /**
     * Returns 0 because none of the values written are file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen values in a fixed order that createFromParcel reads back one for one.
     * Adding, removing or moving a line here without the same change there shifts every later read
     * and corrupts the result.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(responseType);
        dest.writeString(descriptionText);
        dest.writeString(titleFontSize);
        dest.writeString(titleFontWeight);
        dest.writeString(titleText);
        // The flag goes in as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(shouldDismissOnTapOutside ? 1 : 0);
        dest.writeParcelable(button1, flags);
        dest.writeParcelable(button2, flags);
        dest.writeParcelable(remoteImage, flags);
        // A typed list is written as a count followed by each ModalOnTap's own fields, with no
        // class names, so the reader must supply ModalOnTap.CREATOR to rebuild the elements.
        dest.writeTypedList(commands);
        dest.writeParcelable(descriptionAttributedString, flags);
        dest.writeParcelable(titleAttributedString, flags);

    }

    /**
     * Rebuilds a ModalResponse field by field. Each nested object is read with the class loader of
     * its expected type, so its CREATOR can be found even when the default loader cannot see these
     * classes.
     */
    public static final Creator<ModalResponse> CREATOR = new Creator<ModalResponse>() {
        @Override
        public ModalResponse createFromParcel(Parcel source) {
            ModalResponse modalResponse = new ModalResponse();
            modalResponse.action = source.readString();
            modalResponse.responseType = source.readString();
            modalResponse.descriptionText = source.readString();
            modalResponse.titleFontSize = source.readString();
            modalResponse.titleFontWeight = source.readString();
            modalResponse.titleText = source.readString();
            modalResponse.shouldDismissOnTapOutside = source.readInt() != 0;
            // button1 and button2 share a type, and their order here must match the order in
            // writeToParcel, or the two buttons swap.
            modalResponse.button1 = source.readParcelable(ModalRemoteButton.class.getClassLoader());
            modalResponse.button2 = source.readParcelable(ModalRemoteButton.class.getClassLoader());
            modalResponse.remoteImage = source.readParcelable(ModalRemoteImage.class.getClassLoader());
            // Must mirror writeTypedList in writeToParcel
            modalResponse.commands = source.createTypedArrayList(ModalOnTap.CREATOR);
            modalResponse.descriptionAttributedString = source.readParcelable(DescriptionAttributedString.class.getClassLoader());
            modalResponse.titleAttributedString = source.readParcelable(TitleAttributedString.class.getClassLoader());
            return modalResponse;
        }

        @Override
        public ModalResponse[] newArray(int size) {
            return new ModalResponse[size];
        }
    };
}
