/*
 * Holds the Watch Next rail, an optional favorite control and a close button, and passes video
 * changes and autoplay commands on to the rail. After ButterKnife binds the child views it
 * registers itself as the rail's parent, which the rail asks about visibility before autoplaying.
 * Tapping the container hides it, notifies the listener and cancels the rail's countdown; the
 * close button finishes the hosting activity.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class WatchNextView extends RelativeLayout implements View.OnClickListener {

    /**
     * Told when the user taps the container to dismiss it.
     */
    public interface WatchNextListener {
        void onDismissed();
    }

    @BindView(R.id.watchNextRail) WatchNextRailView rail;
    @Nullable @BindView(R.id.watchNextFavoriteView) FavoriteView favorite;
    @BindView(R.id.ivCloseX) ImageView closeX;

    private WatchNextListener listener;

    public WatchNextView(Context context) {
        super(context);
    }

    public WatchNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchNextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WatchNextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // Binding must come before rail.setParent, because rail is null until then.
        ButterKnife.bind(this);
        setOnClickListener(this);
        rail.setParent(this);
    }

    @Override
    public void onClick(View v) {
        // Hiding first makes isWatchNextVisible return false, so the rail's canAutoplay check
        // fails from here on.
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismissed();
        }
        rail.cancelAutoplay();
    }

    public void setWatchNextListener(WatchNextListener l) {
        listener = l;
    }

    @Optional
    @OnClick(R.id.ivCloseX)
    public void onCloseX() {
        // Does nothing when the context does not resolve to an activity.
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    public void setVideo(AbsVideo video) {
        rail.setVideo(video);
        // Layouts without the favorite view leave this field null.
        if (favorite != null) {
            //watch next might not have enabled favorite view.
            favorite.setProfile(video);
        }
    }

    public boolean isWatchNextVisible() {
        return getVisibility() == VISIBLE;
    }

    public View getCloseX() {
        return closeX;
    }

    public void showRail() {
        rail.showWatchNext();
    }

    public void cancelRailAutoplay() {
        rail.cancelAutoplay();
    }

    public boolean isRailCountingDown() {
        return rail.isCountingDown();
    }
}
