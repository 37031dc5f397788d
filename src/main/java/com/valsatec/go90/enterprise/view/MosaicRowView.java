/*
 * Gives each MosaicColumnView found inside this row one column of content, matched by position.
 * The columns are collected once at inflation, in depth-first order, and setContent then reuses
 * that list. Columns left without content are hidden but keep their space.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.theme.MosaicColumnContent;
import com.valsatec.go90.enterprise.theme.MosaicRowContent;

import java.util.ArrayList;
import java.util.List;

public class MosaicRowView extends BaseRowLayout implements ContentView<MosaicRowContent> {
    private List<MosaicColumnView> columns;

    public MosaicRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MosaicRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stops at the first MosaicColumnView on each branch, so columns nested inside a column are
     * not collected.
     */
    private void collectColumns(View view) {
        if (view instanceof MosaicColumnView) {
            columns.add((MosaicColumnView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                collectColumns(parent.getChildAt(i));
            }
        }
    }

    public List<MosaicColumnView> getColumns() {
        return columns;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            columns = new ArrayList<>();
            // The walk starts from this view itself, not from its children.
            collectColumns(this);
        }
    }

    /**
     * For example, 3 columns and 1 content entry give the first column its content and leave the
     * other two INVISIBLE. Extra content entries are ignored. This needs columns to exist, so it
     * fails before inflation or in edit mode.
     */
    @Override
    public void setContent(MosaicRowContent data) {
        List<MosaicColumnContent> contents = data.getColumns();

        for (int i = 0; i < columns.size(); i++) {
            MosaicColumnView contentView = columns.get(i);
            if (i < contents.size()) {
                contentView.setContent(contents.get(i));
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
