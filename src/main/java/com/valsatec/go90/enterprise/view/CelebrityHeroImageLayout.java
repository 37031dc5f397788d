/*
 * Shows a celebrity's hero image, shows a photo unavailable label if loading fails, and animates
 * the fixed side of an ancestor layout. The ancestor is named by an id from the XML attributes. It
 * is found by walking up the parents on the first setContent, and its size at that moment is
 * stored as the size to return to. setContent animates the ancestor to its expanded size, and
 * clear or refreshFixedSide animate it back. Image loads report through onSuccess and onError.
 */
package com.valsatec.go90.enterprise.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.ImageLoader;

import javax.inject.Inject;

public class CelebrityHeroImageLayout extends FrameLayout implements ImageLoader.Callback {
    /**
     * The ancestor's size when it was first found; refreshFixedSide animates back to it.
     */
    private float fixedSideSize;
    @BindView(R.id.ivCelebrityHeroImage) ImageView image;
    @Inject
    ImageLoader imageLoader;
    /**
     * 0 means the attribute was absent, in which case setContent loads the image but resizes
     * nothing.
     */
    private int parentLayoutId;
    private RatioAware parentLayout;
    @BindView(R.id.tvCelebrityHeroImage) TextView photoUnavailable;

    /**
     * Only the attribute-taking constructors exist, so this layout is built by XML inflation.
     */
    public CelebrityHeroImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CelebrityHeroImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void animateToFixedSide(float toSize) {
        // Starts from the ancestor's current size, so a new animation continues from wherever the
        // last one left it. For example, from 200 to an expanded 400, each frame sets a value
        // between 200 and 400 while passing the expanded size unchanged.
        ValueAnimator animator = ValueAnimator.ofFloat(this.parentLayout.getRatioHelper().getCurrentSize(), toSize);
        animator.setDuration(getResources().getInteger(R.integer.celebrity_hero_animation_duration_ms));
        animator.setInterpolator(FocusListeners.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CelebrityHeroImageLayout.this.parentLayout.setFixedSide(((Float) animation.getAnimatedValue()).floatValue(), CelebrityHeroImageLayout.this.parentLayout.getRatioHelper().getExpandedSize());
            }
        });
        animator.start();
    }

    /**
     * Climbs one parent per call until a view with parentLayoutId is found. It throws once the
     * chain reaches a non-View parent or a view with no parent. The matching view must implement
     * RatioAware, or the cast fails.
     */
    private void findParentLayout(ViewParent parent) {
        if (parent instanceof View) {
            View parentView = (View) parent;
            if (parentView.getId() == this.parentLayoutId) {
                this.parentLayout = (RatioAware) parentView;
                this.fixedSideSize = this.parentLayout.getRatioHelper().getCurrentSize();
                return;
            }
            ViewParent newParent = parentView.getParent();
            if (newParent != null) {
                findParentLayout(newParent);
                return;
            }
            throw new IllegalStateException("Can't find parent view to resize. This means that you're referencing an improper view parent.");
        }
        throw new IllegalStateException("Can't find parent view to resize. This means that you're referencing an improper view parent.");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels an outstanding load so its callback does not update a detached view.
        this.imageLoader.cancelRequest(this.image);
    }

    // Shows the photo unavailable label.
    @Override
    public void onError() {
        this.photoUnavailable.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
        }
    }

    // Hides the photo unavailable label.
    @Override
    public void onSuccess() {
        this.photoUnavailable.setVisibility(GONE);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray parentLayoutIdStyledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CelebrityHeroImageLayout);
            // Reads the first attribute of the styleable, defaulting to 0 when it is unset.
            this.parentLayoutId = parentLayoutIdStyledAttrs.getResourceId(0, 0);
            parentLayoutIdStyledAttrs.recycle();
        }
    }

    public void setContent(Celebrity celebrity) {
        // Hides the label first, so an earlier failure does not stay visible while the new image
        // loads.
        this.photoUnavailable.setVisibility(GONE);
        this.imageLoader.loadImage(this.image, celebrity.getMetadata()).callback(this).placeholder(R.drawable.go90_placeholder).execute();
        // The ancestor lookup runs once, and later calls reuse the cached parentLayout.
        if (this.parentLayout == null) {
            if (this.parentLayoutId == 0) {
                return;
            }
            findParentLayout(getParent());
        }
        animateToFixedSide(this.parentLayout.getRatioHelper().getExpandedSize());
    }

    /**
     * Drops the celebrity when the hero is hidden: cancels a pending load, empties the image,
     * hides the label and brings the ancestor's fixed side back to its size before setContent.
     */
    public void clear() {
        // Cancelling first keeps a late load from filling the image after it is emptied.
        this.imageLoader.cancelRequest(this.image);
        this.image.setImageDrawable(null);
        this.photoUnavailable.setVisibility(GONE);
        refreshFixedSide();
    }

    /**
     * Does nothing until setContent has found the ancestor.
     */
    public void refreshFixedSide() {
        if (this.parentLayout != null) {
            animateToFixedSide(this.fixedSideSize);
        }
    }
}
