package com.valsatec.go90.enterprise.styles;

import com.valsatec.go90.enterprise.R;

/**
 * The styled attributes of the app's custom views, for obtainStyledAttributes. Each array is the
 * one aapt builds from the declare-styleable of the same name in res/values/attrs.xml, and each
 * index is the position of an attribute in it, the number the view code reads. aapt sorts a
 * styleable by attribute id and gives ids in declaration order, so attrs.xml declares each group
 * in this order.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    /**
     * Shared by the font and themed views. Indices 0 to 4 are appcompat's own View attributes
     * and 5 to 9 unused slots.
     */
    public static final int[] View = R.styleable.View;
    /** FontManager.FontFamily ordinal of the regular typeface. */
    public static final int View_primaryFont = R.styleable.View_primaryFont;
    /** FontManager.FontFamily ordinal of the typeface used while selected. */
    public static final int View_secondaryFont = R.styleable.View_secondaryFont;
    /** True when the view colours itself; the theme colouring is skipped. */
    public static final int View_selfThemed = R.styleable.View_selfThemed;
    /** Theme attribute (e.g. @attr/keyColor) or text appearance of the text or the view. */
    public static final int View_primaryThemeAttr = R.styleable.View_primaryThemeAttr;
    /** Theme attribute of the background, or the secondary text appearance. */
    public static final int View_secondaryThemeAttr = R.styleable.View_secondaryThemeAttr;
    /** Theme attribute or colour of links and tints. */
    public static final int View_accentThemeAttr = R.styleable.View_accentThemeAttr;

    public static final int[] BadgeTextView = R.styleable.BadgeTextView;
    public static final int BadgeTextView_alwaysShowTime = R.styleable.BadgeTextView_alwaysShowTime;
    public static final int BadgeTextView_showTimeOnly = R.styleable.BadgeTextView_showTimeOnly;
    public static final int BadgeTextView_showLiveText = R.styleable.BadgeTextView_showLiveText;

    /**
     * Index 9 is an unused slot.
     */
    public static final int[] ClipSeekBar = R.styleable.ClipSeekBar;
    public static final int ClipSeekBar_leftThumb = R.styleable.ClipSeekBar_leftThumb;
    public static final int ClipSeekBar_leftThumbOffset = R.styleable.ClipSeekBar_leftThumbOffset;
    public static final int ClipSeekBar_rightThumb = R.styleable.ClipSeekBar_rightThumb;
    public static final int ClipSeekBar_rightThumbOffset = R.styleable.ClipSeekBar_rightThumbOffset;
    public static final int ClipSeekBar_selectedColor = R.styleable.ClipSeekBar_selectedColor;
    public static final int ClipSeekBar_trackColor = R.styleable.ClipSeekBar_trackColor;
    public static final int ClipSeekBar_tertiaryColor = R.styleable.ClipSeekBar_tertiaryColor;
    public static final int ClipSeekBar_trackPadding = R.styleable.ClipSeekBar_trackPadding;
    public static final int ClipSeekBar_labelTextSize = R.styleable.ClipSeekBar_labelTextSize;
    public static final int ClipSeekBar_labelFont = R.styleable.ClipSeekBar_labelFont;

    public static final int[] CollectionItemView = R.styleable.CollectionItemView;
    public static final int CollectionItemView_usePosterImage = R.styleable.CollectionItemView_usePosterImage;

    public static final int[] ThemedToolbar = R.styleable.ThemedToolbar;
    public static final int ThemedToolbar_uppercaseSubtitle = R.styleable.ThemedToolbar_uppercaseSubtitle;
    public static final int ThemedToolbar_transformTitle = R.styleable.ThemedToolbar_transformTitle;
    public static final int ThemedToolbar_transparentBackground = R.styleable.ThemedToolbar_transparentBackground;

    public static final int[] AccountInfoView = R.styleable.AccountInfoView;
    public static final int AccountInfoView_errorText = R.styleable.AccountInfoView_errorText;
    public static final int AccountInfoView_hintText = R.styleable.AccountInfoView_hintText;
    public static final int AccountInfoView_editable = R.styleable.AccountInfoView_editable;
    public static final int AccountInfoView_clearVisible = R.styleable.AccountInfoView_clearVisible;
    public static final int AccountInfoView_titleText = R.styleable.AccountInfoView_titleText;

    public static final int[] OrientationImageView = R.styleable.OrientationImageView;
    public static final int OrientationImageView_landscapeImage = R.styleable.OrientationImageView_landscapeImage;
    public static final int OrientationImageView_portraitImage = R.styleable.OrientationImageView_portraitImage;

    public static final int[] DashedLineView = R.styleable.DashedLineView;
    public static final int DashedLineView_dashColor = R.styleable.DashedLineView_dashColor;
    public static final int DashedLineView_dashWidth = R.styleable.DashedLineView_dashWidth;
    public static final int DashedLineView_gapColor = R.styleable.DashedLineView_gapColor;
    public static final int DashedLineView_gapWidth = R.styleable.DashedLineView_gapWidth;

    public static final int[] CelebrityHeroImageLayout = R.styleable.CelebrityHeroImageLayout;
    public static final int CelebrityHeroImageLayout_parentLayout = R.styleable.CelebrityHeroImageLayout_parentLayout;

    public static final int[] FavoriteView = R.styleable.FavoriteView;
    public static final int FavoriteView_layoutFormat = R.styleable.FavoriteView_layoutFormat;

    public static final int[] RailHeaderTextView = R.styleable.RailHeaderTextView;
    public static final int RailHeaderTextView_showRightArrow = R.styleable.RailHeaderTextView_showRightArrow;
}
