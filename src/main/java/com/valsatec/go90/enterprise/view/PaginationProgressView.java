/*
 * Frame layout that implements ContentView with no content type, so it can be used wherever a
 * ContentView is expected. It carries no data: setContent accepts only Void and ignores it, and
 * whatever it displays comes from its layout.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsatec.go90.enterprise.adapter.ContentView;

public class PaginationProgressView extends FrameLayout implements ContentView<Void> {
    public PaginationProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaginationProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaginationProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setContent(Void aVoid) {
        /* do nothing */
    }
}
