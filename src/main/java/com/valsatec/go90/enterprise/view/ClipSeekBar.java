/*
 * A two-thumb range bar that picks a clip span in milliseconds, with values snapped to steps of
 * AdUtils.CLIP_STEP_MS counted from stepOrigin. setRange must run first, with a listener already
 * set since it notifies it, to fix the bounds and the start and end of the selection. Touches then
 * move the left value (progress) or the right value (secondaryProgress) through setProgress and
 * setSecondaryProgress, which clamp the values and lay out the thumb drawables again. onDraw
 * paints the track, the selected span, an optional tertiary span, both thumbs and their time
 * labels. Thumb drawables, colours and fonts come from XML attributes.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.FontManager;
import com.valsatec.go90.enterprise.util.TimeFormatter;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ClipSeekBar extends View {

    public interface RangeListener {
        void onRangeChanged(int left, int right);
    }

    @Inject
    FontManager typefaces;

    /**
     * Longest selection: setSecondaryProgress never puts the right value more than one minute past
     * progress.
     */
    private static final int MAX_SELECTION_MS = (int) TimeUnit.MINUTES.toMillis(1);
    /**
     * Length of the selection that setRange starts with, cut at maxValue.
     */
    private static final int INITIAL_SELECTION_MS = (int) TimeUnit.SECONDS.toMillis(32);
    /**
     * setRange lets the window begin at most this far before the center value.
     */
    private static final int MIN_LEFT_MARGIN_MS = (int) TimeUnit.SECONDS.toMillis(28);
    /**
     * Widest window from minValue to maxValue, and the farthest a tap right of the right thumb may
     * ask for past progress.
     */
    private static final int MAX_GAP_MS = (int) TimeUnit.MINUTES.toMillis(2);

    private int minValue;  // Min value for the seek bar
    private int maxValue;  // Max value for the seek bar
    private int stepOrigin;  // Offset that snapping and the thumb labels are relative to
    private int progress;  // Value of the left thumb between min and max
    private int secondaryProgress;  // Value of the right thumb between min and max
    /**
     * Marker inside the selection, drawn in a third colour from the left value up to it; 0 means
     * no marker.
     */
    private int tertiaryProgress;
    /**
     * Ninety percent of the unsnapped max given to setMax; above it the left thumb wins hit tests.
     */
    private int nearMaxThreshold;

    private final Rect trackRect = new Rect();
    private final Paint paint = new Paint();

    private Drawable activeThumb;
    private Drawable leftThumb;
    private Drawable rightThumb;
    /**
     * Pixels each thumb is shifted left when drawn and hit-tested, half the thumb width by default
     * so the thumb's centre sits on its value.
     */
    private int leftThumbOffset;
    private int rightThumbOffset;

    private int trackColor;
    private int selectedColor;
    private int tertiaryColor;

    /**
     * True between beginDrag and endDrag; while set, every touch event goes to activeThumb.
     */
    private boolean dragging;

    private int trackPadding;

    private float density;

    private int touchSlop;

    /**
     * X of a down event that a delaying parent held back, so later moves can test whether the
     * finger passed touchSlop.
     */
    private float touchDownX;

    private RangeListener listener;

    /**
     * This constructor reads no attributes, so thumbs, colours and fonts stay unset.
     */
    public ClipSeekBar(Context context) {
        super(context);
    }

    public ClipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ClipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The thumbs use this view as their callback, so it must accept them here for their
        // invalidations to redraw it.
        return who == leftThumb || who == rightThumb || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (leftThumb != null) {
            leftThumb.jumpToCurrentState();
        }
        if (rightThumb != null) {
            rightThumb.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateThumbState(leftThumb);
        updateThumbState(rightThumb);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Thumb bounds depend on the view's width and height, so they are computed again on every
        // size change.
        positionThumb(leftThumb, progress, leftThumbOffset);
        positionThumb(rightThumb, secondaryProgress, rightThumbOffset);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is painted first so thumbs and labels land on top of it.
        drawTrack(canvas);
        drawThumb(canvas, leftThumb, leftThumbOffset);
        drawThumb(canvas, rightThumb, rightThumbOffset);
        drawThumbLabel(canvas, leftThumb);
        drawThumbLabel(canvas, rightThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (dragging) {
            handleThumbTouch(event, activeThumb);
        } else {
            // While the selection is narrow and not near the max, the right
            // thumb is hit-tested first; otherwise the left thumb is.
            if (!isSelectionTooNarrow() || isNearMax() || !hitTestThumbs(event, rightThumb, leftThumb)) {
                if (!hitTestThumbs(event, leftThumb, rightThumb)) {
                    // No thumb was hit: the side of the thumbs the touch falls on decides which
                    // end of the range moves.
                    int x = (int) event.getX();
                    int newPosition = Math.round(pixelToValue(x));
                    if (x - getPaddingLeft() + rightThumbOffset > rightThumb.getBounds().right) {
                        // Advance or trim the end of the selected range
                        int maxBoundary = progress + MAX_GAP_MS;
                        // Example: progress 10000 and a tap mapping to 200000 gives min(200000,
                        // 130000), and setSecondaryProgress then caps it again at 70000 or
                        // maxValue. The listener is called without a null check.
                        setSecondaryProgress(Math.min(newPosition, maxBoundary));
                        listener.onRangeChanged(progress, secondaryProgress);
                        invalidate();
                    } else if (x - getPaddingLeft() + leftThumbOffset < leftThumb.getBounds().left) {
                        // Move or trim the start of the selected range
                        int minBoundary = secondaryProgress - MAX_SELECTION_MS;
                        // Since dragging is false here, setProgress moves only the left thumb, and
                        // the start may not go below one minute before the current end.
                        setProgress(Math.max(newPosition, minBoundary));
                        listener.onRangeChanged(progress, secondaryProgress);
                        invalidate();
                    } else {
                        // Didn't touch anything, let super handle it
                        handled = super.onTouchEvent(event);
                    }
                }
            }
        }
        return handled;
    }

    public void setListener(RangeListener listener) {
        this.listener = listener;
    }

    private synchronized void setProgress(int progress) {
        // Width is taken before progress changes so that a drag of the left thumb keeps the
        // selection length.
        int selectionWidth = secondaryProgress - this.progress;
        // Snapping runs before the clamp, so a value below minValue lands exactly on minValue,
        // which setMin already placed on a step.
        this.progress = Math.max(snapToStep(progress), minValue);
        if (dragging) {
            // The right value follows the left one but stops at maxValue, so dragging near the end
            // shrinks the span.
            secondaryProgress = Math.min(selectionWidth + this.progress, maxValue);
            positionThumb(rightThumb, secondaryProgress, rightThumbOffset);
        }
        positionThumb(leftThumb, this.progress, leftThumbOffset);
    }

    private synchronized void setSecondaryProgress(int secondaryProgress) {
        int absoluteMax = progress + MAX_SELECTION_MS;
        // The snapped request is limited to one minute past progress and to maxValue; with
        // progress 10000 any snapped value above 70000 becomes 70000 when maxValue is larger.
        this.secondaryProgress = Math.min(Math.min(snapToStep(secondaryProgress), absoluteMax), maxValue);
        positionThumb(rightThumb, this.secondaryProgress, rightThumbOffset);
    }

    public void setTertiaryProgress(int tertiaryProgress) {
        // Only values strictly inside the selection are kept; any other value, 0 included, clears
        // the marker so drawTrack skips it.
        if ((progress < tertiaryProgress) && (tertiaryProgress < secondaryProgress)) {
            this.tertiaryProgress = tertiaryProgress;
        } else {
            this.tertiaryProgress = 0;
        }
        invalidate();
    }

    private void setMin(int min) {
        this.minValue = snapUp(min);
    }

    private void setMax(int max) {
        this.maxValue = snapDown(max);
        // The threshold uses the raw max, not the snapped maxValue.
        this.nearMaxThreshold = (int) (max * 0.9);
    }

    public void setRange(int min, int max, int center, int granularity) {
        // Order matters: stepOrigin first because min and max snap to it, then max from minValue,
        // then the left value, then the right value clamped relative to it. Example: min 0, max
        // 300000, center 100000 gives minValue 72000 and a max of 192000, each snapped, progress
        // at 100000 and the right value at 132000, each snapped. With dragging false, setProgress
        // leaves the right value alone.
        this.stepOrigin = granularity;
        setMin(Math.max(center - MIN_LEFT_MARGIN_MS, min));
        setMax(Math.min(max, this.minValue + MAX_GAP_MS));
        setProgress(center);
        setSecondaryProgress(Math.min(progress + INITIAL_SELECTION_MS, maxValue));
        setTertiaryProgress(0);
        listener.onRangeChanged(progress, secondaryProgress);
    }

    private void prepareThumb(Drawable d) {
        if (d != null) {
            d.setCallback(this);
            if (canResolveLayoutDirection()) {
                DrawableCompat.setLayoutDirection(d, this.getLayoutDirection());
            }
            requestLayout();
        }
        // A stateful thumb takes the view's current drawable state at once instead of waiting for
        // a state change.
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            // Injection supplies typefaces, which the label font setup below needs.
            Go90Application.getInstance().getComponent().inject(this);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClipSeekBar);
            // Indices are positions in R.styleable.ClipSeekBar. Both thumbs are mandatory.
            leftThumb = a.getDrawable(0);
            rightThumb = a.getDrawable(2);
            if (leftThumb == null || rightThumb == null) {
                throw new IllegalArgumentException("Thumb drawables must be specified in xml");
            }
            prepareThumb(leftThumb);
            prepareThumb(rightThumb);
            // Without an offset attribute, half the thumb's own width centres it on its value.
            leftThumbOffset = a.getDimensionPixelOffset(1, leftThumb.getIntrinsicWidth() / 2);
            rightThumbOffset = a.getDimensionPixelOffset(3, rightThumb.getIntrinsicWidth() / 2);
            density = getResources().getDisplayMetrics().density;
            trackPadding = a.getDimensionPixelOffset(7, Math.round(density * 2));
            trackColor = a.getColor(5, Color.DKGRAY);
            selectedColor = a.getColor(4, Color.LTGRAY);
            tertiaryColor = a.getColor(6, Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // Text size is 0 when the attribute is absent.
            paint.setTextSize(a.getDimensionPixelSize(8, 0));
            paint.setTypeface(typefaces.getTypeface(a.getInt(10, FontManager.FontFamily.EFFRA_MEDIUM.ordinal())));
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            a.recycle();
            // progress and secondaryProgress are still 0 and the view may have no size yet;
            // onSizeChanged places the thumbs again later.
            positionThumb(leftThumb, progress, leftThumbOffset);
            positionThumb(rightThumb, secondaryProgress, rightThumbOffset);
            invalidate();
        }
    }

    private void updateThumbState(Drawable thumb) {
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(getDrawableState());
        }
    }

    private void positionThumb(Drawable thumb, int value, int offset) {
        // Centres the thumb vertically in the content height inside the padding.
        int top = (getHeight() - getPaddingTop() - getPaddingBottom() - (thumb == null ? 0 : thumb.getIntrinsicHeight())) / 2;
        if (thumb != null) {
            layoutThumb(thumb, valueToFraction(value), top, offset);
        }
    }

    private float valueToFraction(int value) {
        // Maps a value to its share of the min..max span; a maxValue of 0 or less, as before
        // setRange, maps every value to 0.
        return maxValue > 0 ? (float) (value - minValue) / (maxValue - minValue) : 0;
    }

    private void layoutThumb(Drawable thumb, float fraction, int componentTop, int offset) {
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        // Travel is content width minus thumb width plus both offsets, because drawing shifts left
        // by offset; adding 0.5 rounds. Example: width 400, no padding, thumb 40, offset 20 gives
        // 400 px, so fraction 0.5 puts the left edge at 200 and the drawn centre at 200.
        int balance = (int) (fraction * (getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth + 2 * offset) + 0.5f);
        int childLeft;
        int childRight;
        int childBottom;
        int childTop;
        // Integer.MIN_VALUE keeps the old vertical bounds; positionThumb always passes a computed
        // top instead.
        if (componentTop == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            childTop = oldBounds.top;
            childBottom = oldBounds.bottom;
        } else {
            childTop = componentTop;
            childBottom = childTop + thumbHeight;
        }
        childLeft = balance;
        childRight = childLeft + thumbWidth;
        Drawable background = getBackground();
        if (background != null) {
            // The hotspot is moved into view coordinates by the same shift that drawThumb applies.
            int offsetX = getPaddingLeft() - offset;
            int offsetY = getPaddingTop();
            DrawableCompat.setHotspotBounds(background, childLeft + offsetX, childTop + offsetY, childRight + offsetX, childBottom + offsetY);
        }
        thumb.setBounds(childLeft, childTop, childRight, childBottom);
    }

    private void drawThumb(Canvas canvas, Drawable thumb, int offset) {
        canvas.save();
        // Bounds are in content coordinates before the offset shift, so the canvas is moved
        // instead of the bounds.
        canvas.translate(getPaddingLeft() - offset, getPaddingTop());
        thumb.draw(canvas);
        canvas.restore();
    }

    private void drawThumbLabel(Canvas canvas, Drawable thumb) {
        Rect bounds = thumb.getBounds();
        // Baseline one text size below the thumb's top puts the label beside the upper part of the
        // thumb.
        float baseline = bounds.top + paint.getTextSize();
        paint.setColor(Color.WHITE);
        if (thumb == leftThumb) {
            String label = TimeFormatter.formatDuration(progress - stepOrigin);
            float xStart = paint.measureText(label);
            // The left label ends one density unit before the thumb's left edge, and the right
            // label starts at its right edge; both show time from stepOrigin.
            canvas.drawText(label, bounds.left - xStart - density, baseline, paint);
        } else if (thumb == rightThumb) {
            canvas.drawText(TimeFormatter.formatDuration(secondaryProgress - stepOrigin), bounds.right, baseline, paint);
        }
    }

    private void drawTrack(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth() - paddingRight - paddingLeft;

        // The track sits just below the left thumb's height and is trackPadding pixels tall.
        int top = leftThumb.getIntrinsicHeight();
        int bottom = top + trackPadding;
        drawSegment(canvas, trackColor,
                paddingLeft, top, paddingLeft + width, bottom);
        int leftSelectedOffset = paddingLeft + valueToPixel(width, progress);
        int rightSelectedOffset = paddingLeft + valueToPixel(width, secondaryProgress);
        drawSegment(canvas, selectedColor,
                leftSelectedOffset, top, rightSelectedOffset, bottom);
        if (tertiaryProgress > 0) {
            int tertiaryOffset = paddingLeft + valueToPixel(width, tertiaryProgress);
            // The tertiary segment paints over the selection from its start up to the marker.
            drawSegment(canvas, tertiaryColor,
                    leftSelectedOffset, top, tertiaryOffset, bottom);
        }
    }

    private void drawSegment(Canvas canvas, int color, int left, int top, int right, int bottom) {
        paint.setColor(color);
        trackRect.set(left, top, right, bottom);
        canvas.drawRect(trackRect, paint);
    }

    private boolean isParentDelayingPress() {
        ViewParent parent = getParent();
        // Any ViewGroup ancestor that delays pressed state postpones the drag.
        while (parent != null && parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void handleThumbTouch(MotionEvent event, Drawable thumbDrawable) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Don't process drags if some part of the system is going to manage the press action
                if (isParentDelayingPress()) {
                    // Only the position is saved; dragging stays false, so a later move must pass
                    // touchSlop before a drag starts.
                    touchDownX = event.getX();
                    return;
                }

                setPressed(true);
                if (thumbDrawable != null) {
                    invalidate(thumbDrawable.getBounds());
                }
                beginDrag(thumbDrawable);
                dragThumbTo(event, thumbDrawable);
                // Stops parents from intercepting the rest of the gesture once a drag has begun.
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragThumbTo(event, thumbDrawable);
                } else {
                    final float x = event.getX();
                    // A drag starts only after the finger moves more than touchSlop from
                    // touchDownX.
                    if (Math.abs(x - touchDownX) > touchSlop) {
                        setPressed(true);
                        if (thumbDrawable != null) {
                            invalidate(thumbDrawable.getBounds());
                        }
                        beginDrag(thumbDrawable);
                        dragThumbTo(event, thumbDrawable);
                        disallowParentIntercept();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragThumbTo(event, thumbDrawable);
                    endDrag();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.
                    beginDrag(thumbDrawable);
                    dragThumbTo(event, thumbDrawable);
                    endDrag();
                }
                invalidate();
                break;

            // A cancel leaves the values where the last move put them and only ends the drag.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
    }

    private void setBackgroundHotspot(float x, float y) {
        final Drawable background = getBackground();
        if (background != null) {
            DrawableCompat.setHotspot(background, x, y);
        }
    }

    private void dragThumbTo(MotionEvent event, Drawable thumbDrawable) {
        int x = (int) event.getX();
        setBackgroundHotspot(x, (int) event.getY());
        float newPosition = pixelToValue(x);
        // Neither thumb may cross the other's value; such a position is dropped, yet the listener
        // still gets the unchanged range.
        if (thumbDrawable == leftThumb && newPosition <= secondaryProgress) {
            setProgress((int) newPosition);
        } else if (thumbDrawable == rightThumb && newPosition >= progress) {
            setSecondaryProgress((int) newPosition);
        }
        listener.onRangeChanged(progress, secondaryProgress);
    }

    private void beginDrag(Drawable thumbDrawable) {
        dragging = true;
        activeThumb = thumbDrawable;
    }

    private void endDrag() {
        dragging = false;
        activeThumb = null;
    }

    private int valueToPixel(int widthPx, int value) {
        // Long arithmetic keeps offset times width from overflowing int before the division.
        long offset = value - minValue;
        long range = maxValue - minValue;
        return range == 0 ? 0 : (int) (offset * widthPx / range);
    }

    private boolean hitTestThumbs(MotionEvent event, Drawable... thumbs) {
        for (Drawable thumb : thumbs) {
            // The touch point is shifted into the thumbs' coordinates the same way drawing does;
            // the first thumb hit in argument order takes the event.
            int offset = thumb == leftThumb ? leftThumbOffset : rightThumbOffset;
            if (thumb.getBounds().contains((int) event.getX() - getPaddingLeft() + offset, (int) event.getY() - getPaddingTop())) {
                handleThumbTouch(event, thumb);
                return true;
            }
        }
        return false;
    }

    private boolean isSelectionTooNarrow() {
        // A selection of one step or less counts as narrow.
        return (secondaryProgress - this.progress) <= AdUtils.CLIP_STEP_MS;
    }

    private boolean isNearMax() {
        return secondaryProgress > nearMaxThreshold;
    }

    private float pixelToValue(long x) {
        long pixelWidth = getWidth();
        long available = pixelWidth - getPaddingLeft() - getPaddingRight();
        long range = maxValue - minValue;
        float position;
        // Touches in the padding clamp to the ends; otherwise the map is linear, e.g. width 400,
        // no padding, range 72000..192000 and x 100 give 72000 + 120000*100/400 = 102000.
        if (x < getPaddingLeft()) {
            position = minValue;
        } else if (x > pixelWidth - getPaddingRight()) {
            position = maxValue;
        } else {
            position = minValue + (range * (x - getPaddingLeft())) / available;
        }
        return position;
    }

    private int snapDown(int time) {
        int snapped = snapToStep(time);
        // Steps back one step when snapping went above time, so the result never exceeds time.
        return snapped - (snapped > time ? AdUtils.CLIP_STEP_MS : 0);
    }

    private int snapUp(int time) {
        int snapped = snapToStep(time);
        // Steps forward one step when snapping went below time, so the result is never below time.
        return snapped + (snapped < time ? AdUtils.CLIP_STEP_MS : 0);
    }

    private int snapToStep(int time) {
        // Counts steps from stepOrigin and converts back, so every result lies on the grid
        // stepOrigin plus a multiple of CLIP_STEP_MS.
        int stepCount = Math.round((time - stepOrigin) / AdUtils.CLIP_STEP_MS);
        return AdUtils.CLIP_STEP_MS * stepCount + stepOrigin;
    }
}
