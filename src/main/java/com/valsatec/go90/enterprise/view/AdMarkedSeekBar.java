/*
 * Seek bar for video content that paints thin yellow markers for mid-roll ad breaks over the track
 * and lets the thumb be hidden. Callers set the pre-roll length and the ad list. onDraw maps each
 * ad's start and stop times to pixels against the current maximum, shifted back by the pre-roll
 * time, and draws the markers. It then draws the thumb again so it sits on top and reports the
 * thumb's position to an optional listener on every draw. While the blank thumb is shown, touches
 * are not handled.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AdPod;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdMarkedSeekBar extends AppCompatSeekBar {
    /**
     * One hour in milliseconds (3,600,000), used whenever no positive maximum is given.
     */
    private static final int DEFAULT_MAX = (int) TimeUnit.HOURS.toMillis(1);
    private int density;
    private int minAdWidth;
    private Drawable progressThumb;
    private Drawable blankThumb;
    private int preRollTimeMillis;
    private ThumbListener thumbListener;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private final List<AdPod> ads = new ArrayList<>();

    public interface ThumbListener {
        void onThumbMoved(int thumbCenterX, int progress);
    }

    public AdMarkedSeekBar(Context context) {
        super(context);
    }

    public AdMarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            super.setMax(DEFAULT_MAX);
            this.paint.setColor(ContextCompat.getColor(getContext(), R.color.yellow_ff));
            this.paint.setStyle(Paint.Style.FILL);
            // Truncated to whole pixels, so a density of 2.625 gives 2, and a marker is then 4 px
            // tall, 2 above and 2 below the vertical centre.
            this.density = (int) getResources().getDisplayMetrics().density;
            // The inflated thumb is kept so that setThumbVisible can restore it after swapping in
            // the blank drawable.
            this.progressThumb = getThumb();
            this.blankThumb = ContextCompat.getDrawable(getContext(), R.drawable.blank_image);
            this.minAdWidth = getContext().getResources().getDimensionPixelSize(R.dimen.min_ad_width);
            // Before Lollipop the progress drawable is tinted through a colour filter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int pinkColor = ContextCompat.getColor(getContext(), R.color.pink);
                getProgressDrawable().setColorFilter(new PorterDuffColorFilter(pinkColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawingWidth = (getWidth() - getPaddingRight()) - getPaddingLeft();
        int paddingLeft = getPaddingLeft();
        int height = getHeight() / 2;
        for (AdPod ad : this.ads) {
            // Pre-roll and zero-length ads get no marker.
            if (!ad.isPreRoll() && !ad.isZeroDuration()) {
                int left = timeToPixels(drawingWidth, ad.getEventTimeMillis() - this.preRollTimeMillis) + paddingLeft;
                int right = timeToPixels(drawingWidth, ad.getStopTimeMillis() - this.preRollTimeMillis) + paddingLeft;
                // Markers narrower than min_ad_width are widened to that width from their left
                // edge, so very short ads stay visible.
                if (right < this.minAdWidth + left) {
                    right = left + this.minAdWidth;
                }
                this.bounds.set(left, height - this.density, right, height + this.density);
                canvas.drawRect(this.bounds, this.paint);
            }
        }
        // super.onDraw already drew the thumb beneath the markers; drawing it again here puts it
        // above them.
        drawThumb(canvas, getThumb());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while the thumb is hidden
        if (this.blankThumb.equals(getThumb())) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public synchronized void setMax(int max) {
        // Zero or negative values fall back to DEFAULT_MAX, which keeps the divisor in
        // timeToPixels positive for values passed through here.
        super.setMax(max <= 0 ? DEFAULT_MAX : max);
    }

    public void setPreRollAdTimeMillis(int preRollTimeMillis) {
        this.preRollTimeMillis = preRollTimeMillis;
    }

    public void setThumbVisible(boolean visible) {
        super.setThumb(visible ? this.progressThumb : this.blankThumb);
        invalidate();
    }

    /**
     * Replaces the list rather than appending to it. Neither this nor addAds invalidates the view,
     * so changes appear at the next redraw.
     */
    public void setAds(List<AdPod> ads) {
        this.ads.clear();
        addAds(ads);
    }

    public void setThumbListener(ThumbListener listener) {
        this.thumbListener = listener;
    }

    public void addAds(List<AdPod> ads) {
        this.ads.addAll(ads);
    }

    private int timeToPixels(long drawingWidthPixels, long relativeTimeMillis) {
        // Multiplies in long before dividing, so a 1000 px track at 900,000 ms with a 3,600,000 ms
        // max gives 250 px without int overflow.
        return (int) ((drawingWidthPixels * relativeTimeMillis) / getMax());
    }

    private void drawThumb(Canvas canvas, Drawable thumb) {
        if (thumb != null) {
            canvas.save();
            // Shifts the canvas by the left padding minus the thumb offset, and by the top
            // padding, to match where the seek bar places its thumb.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restore();
            notifyThumbPosition(thumb);
        }
    }

    private void notifyThumbPosition(Drawable thumb) {
        if (this.thumbListener != null) {
            // The horizontal position is the thumb's bounds centre offset by the view's left edge
            // within its parent, sent with the current progress.
            this.thumbListener.onThumbMoved(getLeft() + thumb.getBounds().centerX(), getProgress());
        }
    }
}
