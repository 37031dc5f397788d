/*
 * A FrameLayout whose measured size is derived by an AspectRatioHelper built from its XML
 * attributes. onMeasure passes the incoming specs through the helper before delegating, and
 * setters change the helper's ratio, fixed side or policy.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsatec.go90.enterprise.util.AspectRatioHelper;

public class RatioFrameLayout extends FrameLayout implements RatioAware {
    /**
     * Created in every constructor, so it is never null once the view exists.
     */
    private AspectRatioHelper ratioHelper;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        ratioHelper = AspectRatioHelper.fromAttributes(this, attrs);
    }

    @Override
    public AspectRatioHelper getRatioHelper() {
        return ratioHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout preview the ratio is ignored and the view measures as a plain FrameLayout.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The helper returns two adjusted specs, width first, then height.
        int[] measurements = ratioHelper.computeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measurements[0], measurements[1]);
    }

    @Override
    public void setRatio(float width, float height) {
        // Both ratios are set before requesting layout, so a single new measure pass uses the new
        // pair.
        ratioHelper.setWidthRatio(width);
        ratioHelper.setHeightRatio(height);
        requestLayout();
    }

    /**
     * Unlike setRatio, this and setRatioPolicy do not request layout; the change takes effect at
     * the next layout pass.
     */
    public void setFixedSide(int fixedSide) {
        ratioHelper.setFixedSide(fixedSide);
    }

    public void setRatioPolicy(int ratioPolicy) {
        ratioHelper.setRatioPolicy(ratioPolicy);
    }

    @Override
    public void setFixedSide(float size, float expandedSize) {
        ratioHelper.setFixedSide(size, expandedSize);
        requestLayout();
    }
}
