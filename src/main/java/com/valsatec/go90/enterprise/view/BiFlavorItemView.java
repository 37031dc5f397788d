/*
 * A row that shows one string in its name text view and, when given a listener, reports that
 * displayed string on click. Views are bound with ButterKnife in onFinishInflate, so setContent
 * and getFlavor need inflation to have finished.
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

public class BiFlavorItemView extends LinearLayout implements ContentView<String> {

    @BindView(R.id.tvName) TextView name;

    public BiFlavorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiFlavorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BiFlavorItemView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the text back from the view, so it returns whatever setContent last displayed.
     */
    public String getFlavor() {
        return name.getText().toString();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor binding is skipped, which leaves name null.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    @Override public void setContent(String item) {
        name.setText(item);
    }

    public void setOnBiFlavorClickListener(final BiFlavorClickListener biFlavorClickListener) {
        // A null listener marks the view not clickable and returns. For a non-null one,
        // setOnClickListener below makes the view clickable again.
        if (biFlavorClickListener == null) {
            setClickable(false);
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                biFlavorClickListener.onFlavorClick(getFlavor());
            }
        });
    }

    public interface BiFlavorClickListener {
        void onFlavorClick(String biFlavor);
    }
}
