/*
 * Holds one column's items in a copy made at construction, so later changes to the caller's list
 * do not show here.
 */
package com.valsatec.go90.enterprise.theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of one column of a mosaic row, in the order the column's item views take them.
 */
public class MosaicColumnContent {

    private final List<?> items;

    /**
     * A null list gives an empty column.
     */
    public MosaicColumnContent(List<?> items) {
        // An empty column's list rejects changes, while a copied list accepts them.
        this.items = items == null ? Collections.emptyList() : new ArrayList<>(items);
    }

    public List<?> getItems() {
        return items;
    }
}
