/*
 * Tab layout that applies a theme typeface to each tab label and colours itself from the theme. At
 * construction it injects a FontManager and ThemeHelper, reads the font from the XML attributes
 * with EFFRA_MEDIUM as fallback, and stores it. addTab later walks the new tab's child views and
 * sets that stored typeface on every TextView among them.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.FontManager;

public class ThemedTabLayout extends TabLayout {
	@Inject
	FontManager fontManager;

	@Inject
	ThemeHelper themeManager;

	/**
	 * Stays null in layout editor previews, since applyAttributes returns early there.
	 */
	private Typeface typeface;

	public ThemedTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyAttributes(attrs);
	}

	public ThemedTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyAttributes(attrs);
	}

	@Override
	public void addTab(TabLayout.Tab tab, boolean setSelected) {
		super.addTab(tab, setSelected);

		// Expects the layout's first child to be the strip holding one view per tab, indexed by
		// tab position.
		ViewGroup tabStrip = (ViewGroup) getChildAt(0);
		ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
		int childCount = tabView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = tabView.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}

	private void applyAttributes(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		Go90Application.getInstance().getComponent().inject(this);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);
		typeface = fontManager.getTypefaceFromAttributes(a, FontManager.FontFamily.EFFRA_MEDIUM);

		// An explicit theme attribute at index 13 takes precedence; without it the theme's
		// backgroundColor attribute is applied.
		if (a.hasValue(13)) {
			themeManager.applyColorAttr(this, themeManager.getThemeAttr(a, 13));
		} else {
			themeManager.applyColorAttr(this, R.attr.backgroundColor);
		}

		a.recycle();
	}
}
