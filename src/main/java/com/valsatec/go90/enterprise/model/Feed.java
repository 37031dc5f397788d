/*
 * Holds one page of activity feed entries, parsed from the JSON key "activity". It also holds
 * paging state (next index, a completeness flag and a pagination token) that callers can set.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Feed {

    /**
     * The setters let callers record where the next page starts and whether the feed is complete.
     */
    private int nextIndex;

    @SerializedName("activity")
    private ArrayList<FeedItem> activities;

    private boolean complete;

    private String paginationToken;

    public ArrayList<FeedItem> getActivities() {
        return activities;
    }

    /**
     * @return true if there are activities within this feed, false otherwise
     */
    public boolean hasActivities(){
        return activities != null && !activities.isEmpty();
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public String getPaginationToken() {
        return paginationToken;
    }

    public void setPaginationToken(String paginationToken) {
        this.paginationToken = paginationToken;
    }
}
