/*
 * Wires the dialog's two buttons to its click methods and undoes that in unbind. The views are
 * held in fields only so that unbind can clear their listeners, and target is null once unbound.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * Binds the camera and gallery click handlers, with no view fields. A layout without either
 * button throws at bind time.
 */
public class ChooseCameraGalleryDialogFragment_ViewBinding<T extends ChooseCameraGalleryDialogFragment> implements Unbinder {
  protected T target;

  private View cameraView;

  private View galleryView;

  public ChooseCameraGalleryDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bCamera, "method 'onCameraClick'");
    cameraView = view;
    // The debouncing listener ignores a repeated click that comes in quick succession, so a double
    // tap starts one intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bGallery, "method 'onGalleryClick'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removes the listeners so the buttons no longer hold the fragment. A second unbind throws.
    cameraView.setOnClickListener(null);
    cameraView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;

    // Clearing target last marks the binding as used, and the check at the top of unbind relies on
    // that.
    this.target = null;
  }
}
