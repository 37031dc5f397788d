/*
 * Shows a collection rail as a titled, looping pager that advances one page every three seconds,
 * with a dot indicator and a title that opens the full item list. onFinishInflate binds the views,
 * injects dependencies and creates the adapter. The adapter is attached only by a runnable posted
 * after the first measure with a nonzero width, because it needs the pager's page width.
 * Auto-scroll, the touch pause and the D-pad keys all move the pager through scrollNext or
 * scrollPrevious, and the flags autoScrollPending and touchActive record which posted runnables
 * are still waiting. getVisibleItemsUri describes the centred item as a rail URI.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.CarouselAdapter;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.activity.CollectionRailItemsActivity;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.theme.FontTheme;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.LayoutUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.SmoothScroller;

import java.lang.reflect.Field;

import javax.inject.Inject;

public class CarouselRailView extends LinearLayout implements ContentView<CollectionRail>, Refreshable {
    private static final String TAG = CarouselRailView.class.getSimpleName();
    private CarouselAdapter adapter;
    @BindView(R.id.circleViewPagerIndicator) com.viewpagerindicator.CirclePageIndicator circleViewPagerIndicator;
    @BindView(R.id.tvCarouselRailTitle) TextView carouselRailTitle;
    @Inject
    ThemeHelper theme;
    FontTheme fontTheme;
    @Inject
    FeatureFlags featureFlags;
    private CollectionRail rail;
    /**
     * Set through setId; it reaches the adapter only when setContent runs, so it must be set
     * before setContent. getVisibleItemsUri reads it directly.
     */
    private String railId;
    /**
     * Same as railId: it is copied to the adapter in setContent and read directly by
     * getVisibleItemsUri.
     */
    private String attributionId;
    /**
     * True once autoScrollRunnable has been posted. The runnable keeps reposting itself, so the
     * flag stays true until cancelAutoScroll clears it and removes the callback.
     */
    private boolean autoScrollPending;
    /**
     * Set by every touch and cleared by touchResumeRunnable, which resumes auto-scroll only if
     * this is still set.
     */
    private boolean touchActive;
    /**
     * Ensures initRunnable is posted only once for this view, on the first measure that yields a
     * width.
     */
    private boolean layoutScheduled;
    @BindView(R.id.vpCarouselRail) LoopViewPager vpCarouselRail;

    public CarouselRailView(final Context context) {
        super(context);
    }

    public CarouselRailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselRailView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarouselRailView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);
            // The adapter exists from here on, so setContent must not be called before inflation
            // finishes.
            adapter = new CarouselAdapter(LayoutInflater.from(getContext()));

            // Asks the pager to keep six pages attached on each side of the current one, so
            // refresh() can reach them as children.
            vpCarouselRail.setOffscreenPageLimit(6);
            vpCarouselRail.setBoundaryCaching(true);

            // Only on TV is the default scroller swapped for the decelerating one.
            if (featureFlags.isTv()) {
                customizeScroller();
            }
        }
    }

    @OnClick(R.id.tvCarouselRailTitle)
    void onRailTitleClick() {
        // Depends on rail having been set by setContent. The item list opened here gets the same
        // profile list and theme bundle as the rail.
        Context context = getContext();
        context.startActivity(CollectionRailItemsActivity.createIntent(context, rail.getProfileList(), carouselRailTitle
            .getText().toString(), theme.getThemeBundle(rail)));
    }

    @Override
    public void setContent(final CollectionRail collectionRail) {
        rail = collectionRail;
        carouselRailTitle.setText(collectionRail.getName());
        adapter.setItems(collectionRail.getProfileList());
        // The rail name is read back from the title text, so the title must be set first, as on
        // the line above.
        adapter.setRailName(getRailName());
        adapter.setRailId(railId);
        adapter.setAttributionId(attributionId);
        notifyDataChanged();
    }

    @Override
    public void refresh() {
        // Only pages currently attached to the pager are refreshed; pages outside the offscreen
        // limit are not reached.
        for (int i = 0; i < vpCarouselRail.getChildCount(); i++) {
            View child = vpCarouselRail.getChildAt(i);
            if (child instanceof Refreshable) {
                ((Refreshable) child).refresh();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Runs on every measure pass, before the children are measured, so pages and boundaries
        // match the current data.
        notifyDataChanged();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Posting defers adapter setup until after this pass, when vpCarouselRail has a measured
        // width to hand to the adapter.
        if (!layoutScheduled && getMeasuredWidth() > 0) {
            post(initRunnable);
            layoutScheduled = true;
        }
    }

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // Order matters: the page width must be set before the adapter is attached, and the
            // indicator needs a pager that already has its adapter.
            adapter.setPageWidth(vpCarouselRail.getMeasuredWidth());
            vpCarouselRail.setAdapter(adapter);
            circleViewPagerIndicator.setViewPager(vpCarouselRail);
            notifyDataChanged();
            scheduleAutoScroll();
        }
    };

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // While any child holds focus (for example under D-pad navigation), the runnable only
            // reschedules, so the loop keeps checking every three seconds without moving the page.
            if (getFocusedChild() == null) {
                scrollNext();
                scheduleAutoScroll();
            } else {
                scheduleAutoScroll();
            }
        }
    };

    private void scrollNext() {
        // Skipping during an animation keeps repeated triggers from jumping several pages;
        // otherwise, for example, current item 4 animates to 5.
        if (vpCarouselRail.isScrolling()) {
            return;
        }
        final int nextPageIndex = vpCarouselRail.getCurrentItem() + 1;
        vpCarouselRail.setCurrentItem(nextPageIndex, true);
    }

    private void scrollPrevious() {
        if (vpCarouselRail.isScrolling()) {
            return;
        }
        final int previousPageIndex = vpCarouselRail.getCurrentItem() - 1;
        vpCarouselRail.setCurrentItem(previousPageIndex, true);
    }

    /**
     * Posts with no delay, so the carousel advances as soon as the touch pause ends and then goes
     * back to the three-second rhythm.
     */
    private void resumeAutoScroll() {
        autoScrollPending = true;
        post(autoScrollRunnable);
    }

    private void scheduleAutoScroll() {
        autoScrollPending = true;
        postDelayed(autoScrollRunnable, 3000L);
    }

    /**
     * Does nothing when no auto-scroll is waiting, so repeated touches do not repeat
     * removeCallbacks.
     */
    private void cancelAutoScroll() {
        if (autoScrollPending) {
            autoScrollPending = false;
            removeCallbacks(autoScrollRunnable);
        }
    }

    private Runnable touchResumeRunnable = new Runnable() {
        @Override
        public void run() {
            // The resume runs only if no newer resume has already cleared touchActive.
            if (touchActive) {
                touchActive = false;
                resumeAutoScroll();
            }
        }
    };

    @OnTouch(R.id.vpCarouselRail)
    public boolean carouselTouched() {
        // Any touch on the carousel cancels the auto scrolling.
        cancelAutoScroll();

        // Automatic scrolling resumes after a delay once touching stops.
        touchActive = true;
        // Removing before reposting leaves at most one resume pending, so the three seconds always
        // count from the latest touch event. For example, if a five-second drag ends, auto-scroll
        // resumes three seconds after its final event.
        removeCallbacks(touchResumeRunnable);
        postDelayed(touchResumeRunnable, 3000L);

        // Not consumed, so the pager and its items still receive the touch.
        return false;
    }

    private void notifyDataChanged() {
        // The null checks cover edit mode, where onFinishInflate binds nothing and creates no
        // adapter, and measure passes that happen before binding.
        if (adapter != null) {
            adapter.refreshPages();
        }
        if (vpCarouselRail != null) {
            vpCarouselRail.refreshBoundaries();
        }
    }

    /**
     * This overloads View.setId(int) with a String parameter. It only stores the rail id and
     * leaves the view's integer id unchanged.
     */
    public void setId(String railId) {
        this.railId = railId;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    public String getAssetsFieldForVisibleItems() {
        // Takes the item of the page nearest the pager's scroll position. The result is empty
        // when no page is attached or its item has no profile.
        View page = LayoutUtils.currentPage(vpCarouselRail);
        // The page's first child is expected to be the item view. Any other page type yields an
        // empty result.
        View current = page instanceof CollectionCarouselPageItemView
                ? ((CollectionCarouselPageItemView) page).getChildAt(0) : null;
        if (current instanceof CollectionItemView) {
            CollectionItemView collectionItemView = (CollectionItemView) current;
            CollectionRailItem item = collectionItemView.getCollectionRailItem();
            if (item != null && item.getProfile() != null) {
                return item.getProfile().getId();
            }
        }

        return "";
    }

    public String getRailName() {
        return carouselRailTitle.getText().toString();
    }

    public String getVisibleItemsUri() {
        String assets = getAssetsFieldForVisibleItems();
        if (TextUtils.isEmpty(assets)) {
            return "";
        }

        String host;
        if (!TextUtils.isEmpty(railId)) {
            host = railId;
        } else {
            host = carouselRailTitle.getText().toString();
        }

        Uri.Builder builder = new Uri.Builder()
                .scheme("rail")
                .authority(host)
                .appendQueryParameter("railName", getRailName())
                .appendQueryParameter("assets", assets);

        if (!TextUtils.isEmpty(attributionId)) {
            builder.appendQueryParameter("attrId", attributionId);
        }

        return builder.toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and right presses are consumed on both down and up, so focus cannot leave the rail
        // sideways. Only the up event moves a page, so each press moves one page, and held-key
        // repeats are swallowed without scrolling.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                scrollPrevious();
            }
            handled = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                scrollNext();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    // Swaps the pager's private scroller via reflection to use a decelerating interpolator.
    private void customizeScroller() {
        try {
            // Depends on ViewPager's private field name. If the lookup or assignment throws, the
            // error is logged and the pager keeps its default scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            SmoothScroller movementInterpolator = new SmoothScroller(
                    getContext(), new DecelerateInterpolator());
            scroller.set(vpCarouselRail, movementInterpolator);
        } catch (Exception e) {
            Logger.debug(TAG, "Unable to customize scrolling behavior", e);
        }
    }
}
