/*
 * Carries a header and a list of trending search queries, parceled as a typed list of Item
 * objects. writeToParcel puts the items before the header, and the CREATOR reads them back in that
 * order. Each Item parcels only its query string.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrendingSearches implements Parcelable {

  @SerializedName("header")
  private String header;
  @SerializedName("items")
  private ArrayList<Item> items;

  public String getHeader() {
    return header;
  }

  public ArrayList<Item> getItems() {
    return items;
  }

  @Override
  public String toString() {
    // Returns the header field unchanged, so the result is null when no header was set.
    return getHeader();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // writeTypedList writes a count and then each Item's own output, which createTypedArrayList
    // reads back with Item.CREATOR; a null list is written as a marker and read back as null.
    parcel.writeTypedList(items);
    parcel.writeString(header);
  }

  public static final Parcelable.Creator<TrendingSearches> CREATOR = new Parcelable.Creator<TrendingSearches>() {
    public TrendingSearches createFromParcel(Parcel in) {
      TrendingSearches trendingSearches = new TrendingSearches();
      trendingSearches.items = in.createTypedArrayList(Item.CREATOR);
      trendingSearches.header = in.readString();
      return trendingSearches;
    }

    public TrendingSearches[] newArray(int size) {
      return new TrendingSearches[size];
    }
  };

  public static class Item implements Parcelable {
    @SerializedName("query")
    private String query;

    public String getQuery() {
      return query;
    }

    @Override
    public String toString() {
      return getQuery();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(query);
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
      public Item createFromParcel(Parcel in) {
        Item item = new Item();
        item.query = in.readString();
        return item;
      }

      public Item[] newArray(int size) {
        return new Item[size];
      }
    };
  }
}
