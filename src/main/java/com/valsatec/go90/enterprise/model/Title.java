/*
 * Models a followable title profile whose name, trailer flag and program type live in a nested
 * Metadata, with stats and a follow flag beside it. Parceling extends the Profile base: each level
 * calls super first and then appends its own fields. The read methods consume fields in that same
 * order, so any added field must be written and read at the same position.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Title extends Profile implements Parcelable, Followable {

  @SerializedName("stats")
  private Stats stats;
  @SerializedName("metadata")
  private Metadata metadata;
  @SerializedName("following")
  private boolean isFollowing;

  @Override
  public Metadata getMetadata() {
    return metadata;
  }

  @Override
  public Stats getStats() {
    return stats;
  }

  @Override
  public String getTitle() {
    // Requires metadata to be set; the title is the metadata's name, not a separate field.
    return metadata.getName();
  }

  @Override
  public boolean isFollowing() {
    return isFollowing;
  }

  @Override
  public void setFollowing(boolean following) {
    isFollowing = following;
  }

  @Override
  public String getFollowProfileId() {
    // Follow requests use the profile's inherited id.
    return getId();
  }

  public static class Metadata extends Profile.Metadata implements Parcelable {
    @SerializedName("isTrailer")
    private boolean isTrailer;
    @SerializedName("name")
    private String name;
    @SerializedName("pType")
    private String programType;

    public String getName() {
      return name;
    }

    public String getProgramType() {
      return programType;
    }

    public boolean isTrailer() {
      return isTrailer;
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
      super.readFromParcel(parcel);
      // Booleans travel as ints, 1 for true and 0 for false, matching how writeToParcel writes
      // them.
      isTrailer = (parcel.readInt() != 0);
      name = parcel.readString();
      programType = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(isTrailer ? 1 : 0);
      parcel.writeString(name);
      parcel.writeString(programType);
    }

    public static final Parcelable.Creator<Title.Metadata> CREATOR = new Parcelable.Creator<Title.Metadata>() {
      public Title.Metadata createFromParcel(Parcel in) {
        Title.Metadata metadata = new Title.Metadata();
        metadata.readFromParcel(in);
        return metadata;
      }

      public Title.Metadata[] newArray(int size) {
        return new Title.Metadata[size];
      }
    };
  }

  @Override
  protected void readFromParcel(Parcel parcel) {
    super.readFromParcel(parcel);
    isFollowing = (parcel.readInt() != 0);
    // Metadata and stats are nested parcelables read with their own class loaders, after the
    // follow flag, matching the write order.
    metadata = parcel.readParcelable(Title.Metadata.class.getClassLoader());
    stats = parcel.readParcelable(Stats.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel parcel,
                            int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(isFollowing ? 1 : 0);
    parcel.writeParcelable(metadata, flags);
    parcel.writeParcelable(stats, flags);
  }

  public static final Parcelable.Creator<Title> CREATOR = new Parcelable.Creator<Title>() {
    public Title createFromParcel(Parcel in) {
      // Builds an empty Title and fills it through readFromParcel, so the Profile fields are read
      // before this class's own.
      Title title = new Title();
      title.readFromParcel(in);
      return title;
    }

    public Title[] newArray(int size) {
      return new Title[size];
    }
  };
}
