/*
 * Binds SeriesActivity's episode-detail views and click handlers to the inflated layout, on top of
 * what VideoPlayerActivity_ViewBinding binds. Views looked up with findOptionalViewAsType or
 * findViewById may be absent and leave their field null; views looked up with the required helpers
 * must exist in the layout. Clicks pass through DebouncingOnClickListener to the target's methods,
 * and each listened view is kept in a field so unbind can detach it. unbind clears every field and
 * removes listeners, null-checking the optional views but not the required close view.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.FavoriteView;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.PlaybackNavigationView;

public class SeriesActivity_ViewBinding<T extends SeriesActivity> extends VideoPlayerActivity_ViewBinding<T> {
  private View commentView;

  private View showMoreView;

  private View postView;

  private View postCancelView;

  private View backArrowView;

  private View celebCloseView;

  @UiThread
  public SeriesActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // Optional lookup: the field stays null when the layout has no such view.
    target.seriesTitleForTv = Utils.findOptionalViewAsType(source, R.id.tvSeriesTitleForTv, "field 'seriesTitleForTv'", TextView.class);
    target.episodeTitle = Utils.findRequiredViewAsType(source, R.id.tvEpisodeTitle, "field 'episodeTitle'", TextView.class);
    target.episodeBody = Utils.findRequiredViewAsType(source, R.id.tvEpisodeBody, "field 'episodeBody'", TextView.class);
    // Plain findViewById, so the spacer is optional and needs no cast.
    target.episodeBodySpacer = source.findViewById(R.id.vEpisodeBodySpacer);
    target.dateAndDurationContainer = Utils.findRequiredViewAsType(source, R.id.rlDateAndDurationContainer, "field 'dateAndDurationContainer'", RelativeLayout.class);
    target.airDate = Utils.findRequiredViewAsType(source, R.id.tvAirDate, "field 'airDate'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    // An optional clickable view. The listener and the stored reference are set only when the view
    // exists, so unbind must null-check them.
    view = source.findViewById(R.id.tvComment);
    target.comments = Utils.castView(view, R.id.tvComment, "field 'comments'", TextView.class);
    if (view != null) {
      commentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showComments();
        }
      });
    }
    target.rating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'rating'", TextView.class);
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.llDetailsContainer, "field 'detailsContainer'", LinearLayout.class);
    target.navView = Utils.findOptionalViewAsType(source, R.id.pnvNavView, "field 'navView'", PlaybackNavigationView.class);
    target.favoriteView = Utils.findRequiredViewAsType(source, R.id.videoPlayerFavoriteView, "field 'favoriteView'", FavoriteView.class);
    // Same optional pattern as the comment view, calling onShowMoreClicked.
    view = source.findViewById(R.id.tvShowMore);
    target.tvShowMore = Utils.castView(view, R.id.tvShowMore, "field 'tvShowMore'", FontTextView.class);
    if (view != null) {
      showMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShowMoreClicked();
        }
      });
    }
    // Same optional pattern, calling onPostClicked.
    view = source.findViewById(R.id.tvPost);
    target.post = Utils.castView(view, R.id.tvPost, "field 'post'", TextView.class);
    if (view != null) {
      postView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onPostClicked();
        }
      });
    }
    // Same optional pattern, calling onPostCancelClicked.
    view = source.findViewById(R.id.tvPostCancel);
    target.postCancel = Utils.castView(view, R.id.tvPostCancel, "field 'postCancel'", TextView.class);
    if (view != null) {
      postCancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onPostCancelClicked();
        }
      });
    }
    view = source.findViewById(R.id.ivBackArrow);
    // backArrow is a plain View field, so it is assigned without a cast.
    target.backArrow = view;
    if (view != null) {
      backArrowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.navigateBack();
        }
      });
    }
    // Required view: a layout without the close view fails here, which is why unbind can drop its
    // listener without a null check.
    view = Utils.findRequiredView(source, R.id.vCelebClose, "method 'close'");
    celebCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Fields are cleared on the target copied before the parent's unbind ran.
    target.seriesTitleForTv = null;
    target.episodeTitle = null;
    target.episodeBody = null;
    target.episodeBodySpacer = null;
    target.dateAndDurationContainer = null;
    target.airDate = null;
    target.duration = null;
    target.comments = null;
    target.rating = null;
    target.detailsContainer = null;
    target.navView = null;
    target.favoriteView = null;
    target.tvShowMore = null;
    target.post = null;
    target.postCancel = null;
    target.backArrow = null;

    // Only views found during binding hold a listener to remove; the others stayed null.
    if (commentView != null) {
      commentView.setOnClickListener(null);
      commentView = null;
    }
    if (showMoreView != null) {
      showMoreView.setOnClickListener(null);
      showMoreView = null;
    }
    if (postView != null) {
      postView.setOnClickListener(null);
      postView = null;
    }
    if (postCancelView != null) {
      postCancelView.setOnClickListener(null);
      postCancelView = null;
    }
    if (backArrowView != null) {
      backArrowView.setOnClickListener(null);
      backArrowView = null;
    }
    celebCloseView.setOnClickListener(null);
    celebCloseView = null;
  }
}
