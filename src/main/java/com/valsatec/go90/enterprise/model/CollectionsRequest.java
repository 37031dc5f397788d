/*
 * Wraps a list of id strings, stored as passed in, with no accessor.
 */
package com.valsatec.go90.enterprise.model;

import java.util.List;

public class CollectionsRequest {
    private List<String> ids;

    public CollectionsRequest(List<String> ids) {
        this.ids = ids;
    }
}
