/*
 * Shows a header string in the trending searches list. As a ContentView it receives its text
 * through setContent, which puts the string straight into the label.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.adapter.ContentView;

public class TrendingSearchesHeaderView extends FontTextView implements ContentView<String> {
  public TrendingSearchesHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TrendingSearchesHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void setContent(String headerText) {
    setText(headerText);
  }
}
