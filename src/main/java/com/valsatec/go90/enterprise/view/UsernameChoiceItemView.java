/*
 * Shows one username choice as text. Once a listener is set, each click reports the view itself,
 * so the receiver can read the chosen name from its text.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.adapter.ContentView;

public class UsernameChoiceItemView extends FontTextView implements ContentView<String> {
  public interface ChoiceClickListener {
    void onChoiceClick(UsernameChoiceItemView choice);
  }

  public UsernameChoiceItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UsernameChoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void setContent(String content) {
    setText(content);
  }

  public void setOnUsernameChoiceItemViewClickListener(final ChoiceClickListener listener) {
    // A null listener only makes the view unclickable; it does not remove a listener set by an
    // earlier call.
    if (listener == null) {
      setClickable(false);
      return;
    }
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        listener.onChoiceClick(UsernameChoiceItemView.this);
      }
    });
  }
}
