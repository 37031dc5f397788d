/*
 * Holds one row's columns in a copy made at construction. Adding or removing columns in the
 * caller's list afterwards leaves the row unchanged, but the column objects themselves are shared.
 */
package com.valsatec.go90.enterprise.theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of a mosaic layout: its columns from start to end.
 */
public class MosaicRowContent {

    private final List<MosaicColumnContent> columns;

    /**
     * A null list gives a row without columns.
     */
    public MosaicRowContent(List<MosaicColumnContent> columns) {
        this.columns = columns == null ? Collections.<MosaicColumnContent>emptyList() : new ArrayList<>(columns);
    }

    public List<MosaicColumnContent> getColumns() {
        return columns;
    }
}
