/*
 * ButterKnife binding that extends the AccountInfoView binding with the round question button. It
 * finds the button by id, casts it to Button and attaches a debouncing click listener that calls
 * onCircularQuestionButtonClick, so quickly repeated clicks are dropped. unbind clears the field
 * and detaches that listener.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class PasswordAccountInfoView_ViewBinding<T extends PasswordAccountInfoView> extends AccountInfoView_ViewBinding<T> {
  private View circularBlueQuestionButtonView;

  public PasswordAccountInfoView_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.circularBlueQuestionButton, "field 'circularBlueQuestionButton' and method 'onCircularQuestionButtonClick'");
    target.circularBlueQuestionButton = Utils.castView(view, R.id.circularBlueQuestionButton, "field 'circularBlueQuestionButton'", Button.class);
    // Kept in its own field so unbind can remove the click listener later.
    circularBlueQuestionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCircularQuestionButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind, so this binding keeps its own reference to the target
    // whatever the superclass does to the shared field.
    T target = this.target;

    super.unbind();

    target.circularBlueQuestionButton = null;

    // Detaching the listener ensures later clicks can no longer call into the target.
    circularBlueQuestionButtonView.setOnClickListener(null);
    circularBlueQuestionButtonView = null;
  }
}
