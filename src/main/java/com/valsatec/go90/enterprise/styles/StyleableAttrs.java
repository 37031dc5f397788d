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

    public static final int[] BadgeTextView = R.styleable.BadgeTextView;

    /**
     * Index 9 is an unused slot.
     */
    public static final int[] ClipSeekBar = R.styleable.ClipSeekBar;

    public static final int[] CollectionItemView = R.styleable.CollectionItemView;

    public static final int[] ThemedToolbar = R.styleable.ThemedToolbar;

    public static final int[] AccountInfoView = R.styleable.AccountInfoView;

    public static final int[] OrientationImageView = R.styleable.OrientationImageView;

    public static final int[] DashedLineView = R.styleable.DashedLineView;

    public static final int[] CelebrityHeroImageLayout = R.styleable.CelebrityHeroImageLayout;

    public static final int[] FavoriteView = R.styleable.FavoriteView;

    public static final int[] RailHeaderTextView = R.styleable.RailHeaderTextView;
}
