/*
 * Builds a row of Tab views from a DynamicMenu and tracks their selection. setMenu adds one Tab
 * per recognized item, with zero width and weight 1. All tabs share one click listener that
 * forwards the tab's item. setSelectedItem compares item ids across the children, and reset or
 * another setMenu discards every tab.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;

/**
 * Bottom tab bar of a tabbed menu: one equally wide {@link Tab} per menu item of a recognized page
 * type, in menu order. A tap on a tab goes to the listener; the bar does not select the tab
 * itself, since the screen opened for the item does that with setSelectedItem.
 */
public class TabBar extends LinearLayout {

    public interface OnTabBarListener {
        void onMenuItemClicked(DynamicMenu.Item item);
    }

    /**
     * May be null; taps are then dropped.
     */
    private OnTabBarListener listener;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The cast holds because setMenu adds only Tab children, each carrying its item.
                listener.onMenuItemClicked(((Tab) view).getItem());
            }
        }
    };

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnTabBarListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the tabs from the menu. The selection is cleared; items of unrecognized page types
     * get no tab.
     */
    public void setMenu(DynamicMenu menu) {
        // Old tabs are removed first, so a repeated setMenu does not append duplicates.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DynamicMenu.Item item : menu.getMenuItems()) {
            if (!item.hasRecognizedPageType()) {
                continue;
            }
            // Inflated unattached so the weighted params can be passed to addView; the layout's
            // root must be a Tab for the cast.
            Tab tab = (Tab) inflater.inflate(R.layout.item_tab, this, false);
            // Zero width and weight 1 split the bar evenly: four tabs in a 1080px bar get 270px
            // each.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tab.setItem(item);
            tab.setOnClickListener(tabClickListener);
            addView(tab, params);
        }
    }

    /**
     * Selects the tab of the item with the same id, ignoring case, and unselects the others. A
     * null item, or one without a tab, leaves no tab selected.
     */
    public void setSelectedItem(DynamicMenu.Item selected) {
        for (int i = 0; i < getChildCount(); i++) {
            Tab tab = (Tab) getChildAt(i);
            DynamicMenu.Item item = tab.getItem();
            // A tab whose item has no id is never selected, and a null id on selected never
            // matches, because equalsIgnoreCase(null) is false.
            boolean isSelected = selected != null && item.getId() != null
                    && item.getId().equalsIgnoreCase(selected.getId());
            tab.setSelected(isSelected);
        }
    }

    /**
     * Drops all tabs, until the next setMenu.
     */
    public void reset() {
        removeAllViews();
    }
}
