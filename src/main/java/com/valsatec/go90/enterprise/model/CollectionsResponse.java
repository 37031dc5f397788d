/*
 * Holds a list of CollectionResponse entries behind a getter; no setter exists in this class.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;

public class CollectionsResponse {
    private ArrayList<CollectionResponse> collections;

    public ArrayList<CollectionResponse> getCollections() {
        return this.collections;
    }
}
