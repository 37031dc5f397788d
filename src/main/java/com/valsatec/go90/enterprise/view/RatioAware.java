/*
 * Gives callers one type for reaching any ratio-sized view's AspectRatioHelper and for changing
 * its ratio or fixed side, whatever the concrete view class is.
 */
package com.valsatec.go90.enterprise.view;

import com.valsatec.go90.enterprise.util.AspectRatioHelper;

/**
 * A view whose size follows an aspect ratio held by its AspectRatioHelper; the helper also tells
 * which side is fixed and how large it is.
 */
public interface RatioAware {

    AspectRatioHelper getRatioHelper();

    /**
     * Sets the ratio as width to height, e.g. 16 and 9, and lays the view out again.
     */
    void setRatio(float widthRatio, float heightRatio);

    /**
     * Sets the size of the fixed side, in pixels, and its expanded size (see
     * AspectRatioHelper.setFixedSide), and lays the view out again.
     */
    void setFixedSide(float size, float expandedSize);
}
