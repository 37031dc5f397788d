/*
 * A plain view used as a themed badge. After XML inflation it injects a ThemeHelper and paints its
 * background with the colour from the theme attribute newColor. In the layout editor, injection
 * and theming are skipped, so the preview shows the view unthemed.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

public class NotificationBadgeView extends View {
    @Inject
    ThemeHelper themeManager;

    public NotificationBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            // Needs the injection on the line above; before it, themeManager is null.
            themeManager.applyBackgroundColor(this, R.attr.newColor);
        }
    }

}
