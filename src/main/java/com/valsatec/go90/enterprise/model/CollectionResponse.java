/*
 * Pairs one collection rail with an attribute id, as a plain holder with getters and setters.
 */
package com.valsatec.go90.enterprise.model;

public class CollectionResponse {
    private String attrId;
    private CollectionRail col;

    public String getAttrId() {
        return this.attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public CollectionRail getCol() {
        return this.col;
    }

    public void setCol(CollectionRail col) {
        this.col = col;
    }
}
