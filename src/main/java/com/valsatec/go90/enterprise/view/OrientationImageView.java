/*
 * Image view that picks one of two drawables from XML attributes by screen orientation. It reads
 * both resource ids when constructed, then applies the matching one after inflation and again
 * whenever the view receives a configuration change. The first styled attribute is shown in
 * landscape and the second otherwise.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class OrientationImageView extends ImageView {
    private int primaryImageResId;
    private int secondaryImageResId;

    public OrientationImageView(Context context) {
        super(context);
        // No attributes are given here, so both ids stay 0.
        readAttributes(null);
    }

    public OrientationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public OrientationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrientationImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateImageResource();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateImageResource();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Indexes 0 and 1 follow the attribute order in the OrientationImageView styleable. An
            // attribute that is not set yields 0.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OrientationImageView);
            primaryImageResId = a.getResourceId(0, 0);
            secondaryImageResId = a.getResourceId(1, 0);
            // The TypedArray has to be recycled once its values are read.
            a.recycle();
        }
    }

    /**
     * Skipped in the layout editor. Otherwise landscape shows primaryImageResId and any other
     * orientation shows secondaryImageResId.
     */
    private void updateImageResource() {
        if (!isInEditMode()) {
            if (ContextUtils.isLandscape())
                setImageResource(primaryImageResId);
            else
                setImageResource(secondaryImageResId);
        }
    }
}
