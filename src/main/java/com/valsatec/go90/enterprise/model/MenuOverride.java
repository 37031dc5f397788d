/*
 * Holds a menu's name and menuId from JSON, and builds the address of that menu's JSON file by
 * putting menuId into MENU_URL_TEMPLATE. The two strings go through a Parcel as name, then menuId.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuOverride implements Parcelable {

    private static final String MENU_URL_TEMPLATE = "http://menus.cdn.example/json/menus/v1/%s.json";

    @SerializedName("name")
    private String name;

    @SerializedName("menuId")
    private String menuId;

    public String getName() {
        return name;
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * The template has a single %s, so the id is inserted as it stands; a null menuId becomes the
     * text "null" in the result.
     */
    public String getUrl() {
        return String.format(MENU_URL_TEMPLATE, menuId);
    }

    /**
     * Returns the name, so text conversion shows the menu name.
     */
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(menuId);
    }

    public static final Parcelable.Creator<MenuOverride> CREATOR = new Parcelable.Creator<MenuOverride>() {

        @Override
        public MenuOverride createFromParcel(Parcel source) {
            MenuOverride env = new MenuOverride();
            env.name = source.readString();
            env.menuId = source.readString();
            return env;
        }

        @Override
        public MenuOverride[] newArray(int size) {
            return new MenuOverride[size];
        }

    };
}
