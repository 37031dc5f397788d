/*
 * Frame layout that, after inflation from XML, injects a ThemeHelper and paints itself with the
 * theme's backgroundColor attribute; layout editor previews skip both steps.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

public class ToolbarWrapper extends FrameLayout {
	@Inject
	ThemeHelper themeManager;

	public ToolbarWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolbarWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ToolbarWrapper(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		// Must precede the applyColorAttr call, which dereferences the injected themeManager.
		Go90Application.getInstance().getComponent().inject(this);

		themeManager.applyColorAttr(this, R.attr.backgroundColor);
	}
}
