/*
 * Assigns SeriesButtonView's label, play button and favourite button fields from the inflated
 * layout and routes play button clicks to onSeriesPlayButtonClick through a debouncing click
 * listener. unbind clears those fields and removes the click listener, and a second unbind throws
 * IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeriesButtonView_ViewBinding<T extends SeriesButtonView> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can remove the click listener after the target's field is cleared.
   */
  private View seriesPlayButtonView;

  public SeriesButtonView_ViewBinding(final T target, View source) {
    this.target = target;

    target.seriesPlayButtonText = Utils.findRequiredViewAsType(source, R.id.tvSeriesPlayButton, "field 'seriesPlayButtonText'", TextView.class);
    View view;
    // The same view serves as the field value and as the click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.llSeriesPlayButton, "field 'seriesPlayButton'");
    target.seriesPlayButton = Utils.castView(view, R.id.llSeriesPlayButton, "field 'seriesPlayButton'", LinearLayout.class);
    seriesPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSeriesPlayButtonClick();
      }
    });
    target.seriesFavoriteButton = Utils.findRequiredViewAsType(source, R.id.llSeriesFavoriteButton, "field 'seriesFavoriteButton'", TvSeriesFavoriteButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seriesPlayButtonText = null;
    target.seriesPlayButton = null;
    target.seriesFavoriteButton = null;

    // Removing the listener stops later clicks from reaching the unbound target.
    seriesPlayButtonView.setOnClickListener(null);
    seriesPlayButtonView = null;

    this.target = null;
  }
}
