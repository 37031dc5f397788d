/*
 * Password field built on AccountInfoView. It inflates an editable or read-only layout, treats
 * eight or more characters as valid, and shows or clears an error to match. It also exposes a
 * round question button whose clicks go to an optional listener. In the read-only form, touches on
 * the inner field are handled as touches on this view.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;

public class PasswordAccountInfoView extends AccountInfoView {
    @BindView(R.id.circularBlueQuestionButton) Button circularBlueQuestionButton;

    public interface OnQuestionButtonClickListener {
        void onQuestionButtonClick();
    }

    private OnQuestionButtonClickListener questionButtonListener;

    public PasswordAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Runs after the superclass has read its attributes, so isEditable decides which layout is
        // added as children of this view.
        if (isEditable()) {
            inflater.inflate(R.layout.password_account_info_editable, this);
        }
        else {
            inflater.inflate(R.layout.password_account_info, this);
        }
    }

    @Override
    public boolean isValid() {
        // Valid from eight characters on, the length that validatePassword's message asks for.
        return getValue().length() >= 8;
    }

    /**
     * Shows min_8_characters when invalid and clears the error otherwise. For example, "abc" shows
     * the error and "abcdefgh" clears it.
     */
    public void validatePassword() {
        if (!isValid()) {
            showError(R.string.min_8_characters);
        } else {
            clearError();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Read-only fields send their touch events to this view's own onTouchEvent, so the whole
        // view reacts instead of the field alone.
        if (!isEditable()) {
            field.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return PasswordAccountInfoView.this.onTouchEvent(event);
                }
            });
        }
    }

    public void setCircularQuestionButtonVisibility(int visibility) {
        circularBlueQuestionButton.setVisibility(visibility);
    }

    /**
     * Wired by the generated binding. With no listener set, the click is ignored.
     */
    @OnClick(R.id.circularBlueQuestionButton)
    protected void onCircularQuestionButtonClick() {
        if (questionButtonListener != null) {
            questionButtonListener.onQuestionButtonClick();
        }
    }

    public void setOnCircularQuestionButtonClickListener(OnQuestionButtonClickListener listener) {
        this.questionButtonListener = listener;
    }
}
