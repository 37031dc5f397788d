/*
 * Renders one MenuOverride as a row with its name and URL and reports clicks to an optional
 * listener. onFinishInflate binds the two TextViews outside the layout editor, and setContent
 * stores the model and fills them. A click hands the row itself to the listener, which can read
 * the model through getMenu.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.MenuOverride;

public class MenuOverrideItemView extends LinearLayout implements ContentView<MenuOverride> {

    @BindView(R.id.tvName)
    TextView name;
    @BindView(R.id.tvUrl)
    TextView url;
    /**
     * The model last given to setContent; null before the first call.
     */
    private MenuOverride menu;

    public MenuOverrideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuOverrideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuOverrideItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MenuOverride getMenu() {
        return menu;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor preview, which leaves the fields null there, so setContent
        // must only run on an inflated view outside the editor.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    @Override
    public void setContent(MenuOverride content) {
        // Stored before the texts are set; a null content fails when its name is read.
        menu = content;

        name.setText(menu.getName());
        url.setText(menu.getUrl());
    }
    /**
     * A null listener only marks the row non-clickable and installs nothing. Otherwise
     * setOnClickListener also makes the row clickable, and each click passes this view to the
     * listener.
     */
    public void setOnMenuOverrideClickListener(final OnMenuOverrideClickListener listener) {
        if (listener == null) {
            setClickable(false);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuOverrideClick(MenuOverrideItemView.this);
                }
            });
        }
    }

    public static interface OnMenuOverrideClickListener {
        void onMenuOverrideClick(MenuOverrideItemView menuOverrideItemView);
    }
}
