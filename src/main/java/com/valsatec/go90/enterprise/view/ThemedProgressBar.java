/*
 * Progress bar that, once inflated, injects a ThemeHelper and asks it to colour the bar from the
 * theme's progressColor attribute; in layout editor previews no injection or tinting happens.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

public class ThemedProgressBar extends ProgressBar {
	@Inject
	ThemeHelper themeManager;

	public ThemedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ThemedProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		// Injection happens here rather than in a constructor, so themeManager stays null until
		// inflation from XML finishes.
		Go90Application.getInstance().getComponent().inject(this);

		themeManager.applyColorAttr(this, R.attr.progressColor);
	}
}
