/*
 * Performs the ButterKnife binding for VideoClippingView. The constructor finds the seek bar and
 * both button animators by id, stores them in the target's fields, and wires the buttons to the
 * cancel and share handlers through debouncing click listeners. unbind nulls those fields, removes
 * the click listeners, and clears the target, so it can run only once.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class VideoClippingView_ViewBinding<T extends VideoClippingView> implements Unbinder {
  protected T target;

  private View cancelClippingView;
  private View shareClipView;

  public VideoClippingView_ViewBinding(final T target, View source) {
    this.target = target;

    target.clipSeekBar = Utils.findRequiredViewAsType(source, R.id.clipSeekBar, "field 'clipSeekBar'", ClipSeekBar.class);
    View view;
    // Looked up once as a plain View, so the same instance is cast for the field and kept for
    // removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.cancelClipping, "field 'cancelClipping' and method 'onCancelVideoClipping'");
    target.cancelClipping = Utils.castView(view, R.id.cancelClipping, "field 'cancelClipping'", ViewAnimator.class);
    cancelClippingView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancelVideoClipping();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareClip, "field 'shareClip' and method 'onShareUserClip'");
    target.shareClip = Utils.castView(view, R.id.shareClip, "field 'shareClip'", ViewAnimator.class);
    shareClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareUserClip();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clipSeekBar = null;
    target.cancelClipping = null;
    target.shareClip = null;

    // Listeners are removed through the stored views, because the target's fields were nulled
    // above.
    cancelClippingView.setOnClickListener(null);
    cancelClippingView = null;
    shareClipView.setOnClickListener(null);
    shareClipView = null;

    this.target = null;
  }
}
