/*
 * Holds a theme pack's title, email, id and theme id, derives its JSON URL from the theme id, and
 * carries an optional loaded ThemeBundle. The four strings have no setters and are parceled in a
 * fixed order. The bundle is not parceled, so an unparceled copy has a null bundle until
 * setThemeBundle is called.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemePack implements Parcelable {

  private static final String THEME_URL_TEMPLATE = "http://assets.example/json/themes/v1/%s.json";

  private String title;
  private String email;
  private String id;
  private String themeId;

  private ThemeBundle themeBundle;

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    // The theme id fills the template's %s; a null id puts the text "null" into the URL.
    return String.format(THEME_URL_TEMPLATE, themeId);
  }

  public String getEmail() {
    return email;
  }

  public String getId() {
    return id;
  }

  public String getThemeId() {
    return themeId;
  }

  public ThemeBundle getThemeBundle() {
    return themeBundle;
  }

  public void setThemeBundle(ThemeBundle themeBundle) {
    this.themeBundle = themeBundle;
  }

  @Override
  public String toString() {
    return getTitle();
  }

  public static final Parcelable.Creator<ThemePack> CREATOR = new Parcelable.Creator<ThemePack>() {
    public ThemePack createFromParcel(Parcel in) {
      // Reads the strings in the same title, email, id, themeId order that writeToParcel writes
      // them.
      ThemePack themePack = new ThemePack();
      themePack.title = in.readString();
      themePack.email = in.readString();
      themePack.id = in.readString();
      themePack.themeId = in.readString();
      return themePack;
    }

    public ThemePack[] newArray(int size) {
      return new ThemePack[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out,
                            int flags) {
    out.writeString(title);
    out.writeString(email);
    out.writeString(id);
    out.writeString(themeId);
  }
}
