/*
 * A spinner that registers itself as its own item-selection listener. It forwards each selected
 * position, together with itself, to an EnvironmentSelectedListener set from outside. A cleared
 * selection is ignored.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

public class EnvironmentPickerView extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

  public interface EnvironmentSelectedListener {
    void onEnvironmentSelected(EnvironmentPickerView picker, int selected);
  }

  private EnvironmentSelectedListener listener;

  public EnvironmentPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupListener();
  }

  public EnvironmentPickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupListener();
  }

  private void setupListener() {
    setOnItemSelectedListener(this);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // There is no null check here, so setOnEnvironmentSelectedListener must be called before the
    // spinner reports any selection.
    listener.onEnvironmentSelected(this, position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  public void setOnEnvironmentSelectedListener(EnvironmentSelectedListener listener) {
    this.listener = listener;
  }
}
