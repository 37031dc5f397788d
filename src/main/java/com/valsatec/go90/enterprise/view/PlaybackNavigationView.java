/*
 * Title bar for playback with a title text and a back arrow. Every constructor inflates
 * playback_navigation_view into itself. Views are bound by ButterKnife, either in onFinishInflate
 * or directly in the context-only constructor. The setters then change the title text and whether
 * the arrow is shown.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;

public class PlaybackNavigationView extends RelativeLayout {

    @BindView(R.id.tvNavTitle)
    TextView title;

    @BindView(R.id.ivBackArrow)
    ImageView backArrow;

    /**
     * Every constructor inflates the layout into this view. Only XML inflation calls
     * onFinishInflate, so the context-only constructor binds the views itself.
     */
    public PlaybackNavigationView(Context context) {
        super(context);
        initView(context);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    public PlaybackNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaybackNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlaybackNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Passing this as the parent attaches the inflated views as children of this layout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.playback_navigation_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Binding fills title and backArrow; the setters below need this to have run.
            ButterKnife.bind(this);
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTitleAnimated(String titleAnimated, boolean shouldAnimate) {
        // the animation flag is ignored; the text is set directly
        this.title.setText(titleAnimated);
    }

    public void setBackArrowVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden arrow also takes no layout space.
        backArrow.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
