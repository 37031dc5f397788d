/*
 * One tab view, inflated from a layout that holds its icon and badge. onFinishInflate binds these
 * with ButterKnife, setItem then fills them from a DynamicMenu.Item, and setSelected dims or
 * restores the icon. The tab's look thus follows both its item and its selection state.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;

/**
 * One tab of the {@link TabBar}: the menu item's icon, its name as the content description, and a
 * badge while the item has unseen entries.
 */
public class Tab extends FrameLayout {
    /**
     * Null until onFinishInflate binds them, and left null in edit mode.
     */
    @BindView(R.id.ivIcon) ImageView icon;
    @BindView(R.id.notificationBadgeView) NotificationBadgeView badge;

    /**
     * Null until setItem; TabBar reads it back to report taps and to match the selection.
     */
    private DynamicMenu.Item item;

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Tab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    public DynamicMenu.Item getItem() {
        return item;
    }

    /**
     * The hi-res icon is preferred over the lo-res one; an item without icons shows none.
     */
    public void setItem(DynamicMenu.Item item) {
        // item must not be null, because its icons and name are read right away.
        this.item = item;
        Drawable drawable = null;
        DynamicMenu.Item.Icons icons = item.getIcons();
        if (icons != null) {
            drawable = icons.getHiResDrawable();
            if (drawable == null) {
                drawable = icons.getLoResDrawable();
            }
        }
        // A null drawable clears any icon left from a previous item.
        icon.setImageDrawable(drawable);
        setContentDescription(item.getName());
        updateBadge();
    }

    /**
     * Shows the badge while the item counts any badges.
     */
    private void updateBadge() {
        badge.setVisibility(item != null && item.getBadges() > 0 ? VISIBLE : GONE);
    }

    /**
     * A selected tab is drawn fully opaque, the others dimmed.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // icon is null before binding and in edit mode; super still records the selection.
        if (icon != null) {
            icon.setAlpha(selected ? 1.0f : 0.5f);
        }
    }
}
