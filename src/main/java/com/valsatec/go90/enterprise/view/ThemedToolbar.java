/*
 * Styles a support Toolbar from injected theme helpers. Both constructors call applyAttributes,
 * which injects dependencies, reads font and formatting flags from XML, and builds one
 * TextFormatter each for title and subtitle; the overridden setTitle and setSubtitle then pass
 * text through those formatters. onFinishInflate runs later, binding the optional ivLogo child and
 * loading the theme logo into it.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.FontManager;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.TextFormatter;

/**
 * Toolbar that formats its title and subtitle with theme fonts, tints its background, colours its
 * title with the theme's textPrimaryColor, and loads a theme logo.
 */
public class ThemedToolbar extends Toolbar {
	@Inject
	ImageLoader imageLoader;

	@Inject
	FontManager fontManager;

	@Inject
	ThemeHelper themeManager;

	/**
	 * Optional binding: layouts without an ivLogo child leave this null, and then no logo is
	 * loaded.
	 */
	@BindView(R.id.ivLogo)
	@Nullable
	ImageView logo;

	/**
	 * Defaults to true unless the ThemedToolbar styleable overrides it.
	 */
	private boolean transformTitle;

	/**
	 * Defaults to true; when set, subtitles are upper-cased before formatting.
	 */
	private boolean uppercaseSubtitle;

	private ForegroundColorSpan subtitleColorSpan;

	private RelativeSizeSpan subtitleSizeSpan;

	private TextFormatter subtitleFormatter;

	private TextFormatter titleFormatter;

	/**
	 * Read only from XML; when true the background is set transparent instead of themed.
	 */
	private boolean transparentBackground;

	public ThemedToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyAttributes(attrs);
	}

	public ThemedToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyAttributes(attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		ButterKnife.bind(this);

		if (logo != null) {
			String logoUrl = themeManager.getLogoUrl(getContext());
			// A null or empty URL from the theme leaves the logo view as it is.
			if (!TextUtils.isEmpty(logoUrl)) {
				imageLoader.load(logo, logoUrl).execute();
			}
		}
	}

	private void applyAttributes(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		Go90Application.getInstance().getComponent().inject(this);

		// Ordinals serve as fallbacks for the integer font attributes read at indexes 10 and 11
		// below.
		int titleFontStyle = FontManager.FontFamily.EFFRA_BOLD.ordinal();
		int subtitleFontStyle = FontManager.FontFamily.EFFRA_MEDIUM.ordinal();
		uppercaseSubtitle = true;
		transformTitle = true;
		// Without an attribute set, the defaults above apply and transparentBackground stays
		// false.
		if (attrs != null) {
			Context context = getContext();

			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View);
			titleFontStyle = a.getInt(10, titleFontStyle);
			subtitleFontStyle = a.getInt(11, subtitleFontStyle);
			a.recycle();

			a = context.obtainStyledAttributes(attrs, R.styleable.ThemedToolbar);
			transformTitle = a.getBoolean(1, transformTitle);
			uppercaseSubtitle = a.getBoolean(0, uppercaseSubtitle);
			transparentBackground = a.getBoolean(2, transparentBackground);
			a.recycle();
		}

		titleFormatter = new TextFormatter(fontManager.getTypeface(titleFontStyle));
		subtitleFormatter = new TextFormatter(fontManager.getTypeface(subtitleFontStyle));

		// The subtitle is drawn 1.1 times its normal size; for example, a 14 sp base becomes 15.4
		// sp.
		subtitleSizeSpan = new RelativeSizeSpan(1.1f);
		subtitleColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white));

		if (transparentBackground) {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		} else {
			themeManager.applyColorAttr(this, R.attr.backgroundColor);
		}
		setTitleTextColor(themeManager.resolveColor(getContext(), R.attr.textPrimaryColor));
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		// subtitleFormatter is null until applyAttributes runs, and stays null in the layout
		// editor; in those cases, and for empty text, the subtitle passes through unformatted.
		if (!TextUtils.isEmpty(subtitle) && subtitleFormatter != null) {
			CharSequence str = (uppercaseSubtitle) ? subtitle.toString().toUpperCase() : subtitle;
			subtitle = subtitleFormatter.format(str);
			// Size and colour spans are added only when the formatter returns a SpannableString;
			// any other result is shown as the formatter returned it.
			if (subtitle instanceof SpannableString) {
				final SpannableString s = (SpannableString) subtitle;
				// The same span instances are reused on every call, each covering the whole text,
				// for example 0 to 6 for "MOVIES".
				s.setSpan(subtitleSizeSpan, 0, subtitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				s.setSpan(subtitleColorSpan, 0, subtitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		super.setSubtitle(subtitle);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title) && titleFormatter != null) {
			// With transformTitle set, the title is reduced to a plain String, dropping any spans
			// it carried, before formatting.
			if (transformTitle) {
				title = title.toString();
			}

			title = titleFormatter.format(title);
		}
		super.setTitle(title);
	}
}
