/*
 * Gives a list of items to the ContentView descendants of a column, matching them by position. At
 * inflation the view tree is searched once, and the handlers found are kept in the order they are
 * met. Each setContent call then reuses that list. setContent needs that search to have run, so it
 * fails in edit mode or before inflation finishes.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.theme.MosaicColumnContent;

import java.util.ArrayList;
import java.util.List;

public class MosaicColumnView extends LinearLayout implements ContentView<MosaicColumnContent> {
    private List<ContentView> contentHandlers;

    public MosaicColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MosaicColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Depth-first search. A ContentView is collected and not searched further, so ContentViews
     * nested inside another ContentView are not collected. Other non-ViewGroup views are skipped.
     */
    private void collectContentHandlers(View view) {
        if (view instanceof ContentView) {
            contentHandlers.add((ContentView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                collectContentHandlers(parent.getChildAt(i));
            }
        }

    }

    /**
     * Returns the live list itself, which is null until inflation finishes and stays null in edit
     * mode.
     */
    public List<ContentView> getContentHandlers() {
        return contentHandlers;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            contentHandlers = new ArrayList<>();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                collectContentHandlers(getChildAt(i));
            }
        }
    }

    /**
     * Handler i receives item i. Items beyond the handler count are ignored, and handlers beyond
     * the item count are hidden. For example, 3 handlers and 2 items leave the third handler
     * INVISIBLE.
     */
    @Override
    public void setContent(MosaicColumnContent data) {
        List contents = data.getItems();

        for (int i = 0; i < contentHandlers.size(); i++) {
            ContentView contentView = contentHandlers.get(i);
            // INVISIBLE rather than GONE keeps the empty slot's space, so the column layout does
            // not shift.
            if (i < contents.size()) {
                //noinspection unchecked
                contentView.setContent(contents.get(i));
                ((View) contentView).setVisibility(View.VISIBLE);
            } else {
                ((View) contentView).setVisibility(View.INVISIBLE);
            }
        }
    }
}
