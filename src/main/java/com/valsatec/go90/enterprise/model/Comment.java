/*
 * Holds one comment: its text, its timestamp, two profile ids and its author as a person profile.
 * It is a Parcelable. The plain fields are written one by one in a fixed order, and the author
 * goes last through Profile's static helpers, then is cast back to AbsPerson on read.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override // android.os.Parcelable.Creator
        public Comment createFromParcel(Parcel source) {
            Comment comment = new Comment();
            comment.timestamp = source.readLong();
            comment.commentPid = source.readString();
            comment.commentString = source.readString();
            comment.pid = source.readString();
            // The author is restored through Profile's static reader and cast to AbsPerson, so the
            // parceled profile must be a person type. It is read last because writeToParcel writes
            // it last.
            comment.author = (AbsPerson) Profile.createFromParcel(source);
            return comment;
        }

        @Override // android.os.Parcelable.Creator
        public Comment[] newArray(int i) {
            return new Comment[i];
        }
    };
    private AbsPerson author;
    private String commentPid;
    private String commentString;
    private String pid;
    private long timestamp;

    public AbsPerson getAuthor() {
        return this.author;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns pid, the author's profile id. The comment's own id is commentPid, returned by
     * getCommentProfileId.
     */
    public String getAuthorProfileId() {
        return this.pid;
    }

    public String getCommentProfileId() {
        return this.commentPid;
    }

    public String getCommentString() {
        return this.commentString;
    }

    public boolean hasAuthor() {
        return this.author != null;
    }

    public void setAuthor(AbsPerson author) {
        this.author = author;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.commentPid);
        dest.writeString(this.commentString);
        dest.writeString(this.pid);
        Profile.writeToParcel(this.author, dest, flags);
    }
}
