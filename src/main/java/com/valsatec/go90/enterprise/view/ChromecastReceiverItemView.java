/*
 * Shows one Chromecast receiver as a list row with its name and receiver id, and reports taps on
 * the row to a caller. ButterKnife binds the two text views once inflation finishes. setContent
 * stores the receiver and fills both texts, and the click handler passes that stored receiver to
 * the caller, so a tap before setContent delivers null.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.ChromecastReceiver;

public class ChromecastReceiverItemView extends LinearLayout
        implements ContentView<ChromecastReceiver> {

    /**
     * Called on a tap with whatever receiver setContent last stored.
     */
    public interface ReceiverClickListener {
        void onReceiverClicked(ChromecastReceiver receiver);
    }

    @BindView(R.id.tvName)
    TextView name;

    @BindView(R.id.tvId)
    TextView id;

    private ChromecastReceiver receiver;

    public ChromecastReceiverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChromecastReceiverItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChromecastReceiverItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChromecastReceiver getReceiver() {
        return receiver;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview no binding happens, so name and id stay null and setContent
        // would fail there.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    @Override
    public void setContent(ChromecastReceiver content) {
        this.receiver = content;
        name.setText(receiver.getName());
        // The id text is read through the receiver's override object, so both the receiver and its
        // override must be non-null.
        id.setText(receiver.getOverride().getReceiverId());
    }

    public void setOnReceiverClickListener(final ReceiverClickListener listener) {
        // A null listener only makes the row non-clickable; it does not detach a listener set
        // earlier.
        if (listener == null) {
            setClickable(false);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //noinspection ConstantConditions
                    listener.onReceiverClicked(receiver);
                }
            });
        }
    }
}
