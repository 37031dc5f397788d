/*
 * Wires a CommentItemView's text and image views from a source view into the target's fields and
 * attaches one listener to each. A long press on the text calls textLongClicked, and its boolean
 * result decides whether the event is consumed. A click on the image calls authorClicked through
 * ButterKnife's debouncing listener. Both views are also kept here so that unbind can detach the
 * listeners after the target fields are cleared; unbind may run only once.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CommentItemView_ViewBinding<T extends CommentItemView> implements Unbinder {
  protected T target;

  private View commentTextView;

  private View commentImageView;

  public CommentItemView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source layout; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.tvCommentText, "field 'commentText' and method 'textLongClicked'");
    target.commentText = Utils.castView(view, R.id.tvCommentText, "field 'commentText'", TextView.class);
    commentTextView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.textLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.civCommentImage, "field 'commentImage' and method 'authorClicked'");
    target.commentImage = Utils.castView(view, R.id.civCommentImage, "field 'commentImage'", CircleImageView.class);
    commentImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.authorClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentText = null;
    target.commentImage = null;

    // The listeners are removed through the saved views because the target's fields were just set
    // to null.
    commentTextView.setOnLongClickListener(null);
    commentTextView = null;
    commentImageView.setOnClickListener(null);
    commentImageView = null;

    this.target = null;
  }
}
