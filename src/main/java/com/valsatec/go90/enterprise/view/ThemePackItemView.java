/*
 * List row that shows a ThemePack's title and theme id and reports clicks on the whole row. After
 * inflation its two TextViews are bound by Butter Knife; setContent then stores the pack, so a
 * click listener can read it back through getThemePack.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.ThemePack;

public class ThemePackItemView extends LinearLayout implements ContentView<ThemePack> {
    public interface OnThemePackClickListener {
        void onThemePackClick(ThemePackItemView view);
    }

    @BindView(R.id.tvId)
    TextView id;

    @BindView(R.id.tvTitle)
    TextView title;

    private ThemePack themePack;

    public ThemePackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemePackItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemePack getThemePack() {
        return themePack;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout editor previews skip binding, leaving id and title null.
        if (isInEditMode()) {
            return;
        }

        ButterKnife.bind(this);
    }

    @Override
    public void setContent(ThemePack content) {
        themePack = content;
        // The text views must already have been bound in onFinishInflate, otherwise these calls
        // fail on null.
        title.setText(themePack.getTitle());
        id.setText(themePack.getThemeId());
    }

    /**
     * A null listener turns clickability off but does not remove a click listener set earlier.
     */
    public void setOnThemePackClickListener(final OnThemePackClickListener listener) {
        if (listener == null) {
            setClickable(false);
        } else {
            // Setting a click listener also makes the row clickable again after an earlier null
            // call.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onThemePackClick(ThemePackItemView.this);
                }
            });
        }
    }
}
