/*
 * Renders one navigation menu entry: its title with optional bold, italic and underline spans, its
 * text color, its selected state and a notification badge. The view is inflated through inflate,
 * which also injects the theme and binds the views. After that, bind sets the item and refreshes
 * every part from it. An inner ItemViewHolder lets the same view be handed to a RecyclerView.
 * getViewHolder creates it once and then reuses it.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class NavigationItemView extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(NavigationItemView viewHolder);
    }

    /**
     * The item_navigation layout root must be a NavigationItemView or the cast fails. The parent
     * only supplies layout params, because the result is not attached.
     */
    public static NavigationItemView inflate(ViewGroup parent) {
        return (NavigationItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation, parent, false);
    }

    @Inject ThemeHelper theme;
    @BindView(R.id.notificationTextView) NotificationTextView notificationTextView;
    @BindView(R.id.tvTitle) TextView titleView;

    private NavigationView.PageMenuItem item;
    private ItemViewHolder viewHolder;

    /**
     * This is an inner class, so each holder wraps its owning view. The private constructor means
     * holders come only from getViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemViewHolder() {
            super(NavigationItemView.this);
        }

        public NavigationItemView getOwner() {
            return NavigationItemView.this;
        }
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NavigationView.PageMenuItem getItem() {
        return item;
    }

    /**
     * Created on first use and cached, so repeated calls return the same holder.
     */
    public ItemViewHolder getViewHolder() {
        if (viewHolder == null) {
            viewHolder = new ItemViewHolder();
        }
        return viewHolder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Both the bound views and the injected theme are used by bind, so bind must only run
            // after inflation.
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);
        }
    }

    /**
     * With a null listener the row is made non-clickable. Otherwise a click reports this view to
     * the listener.
     */
    public void bind(final ItemClickListener listener, NavigationView.NavigationItem navigationItem,
            CharSequence selectedItemTitle) {
        if (listener == null) {
            setClickable(false);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(NavigationItemView.this);
                }
            });
        }

        // Stored before the helpers run, because each of them reads this.item.
        item = navigationItem;
        bindTitle();
        bindTextColor();
        setSelected(selectedItemTitle);
        bindBadge();
    }

    private void bindBadge() {
        DynamicMenu.Item item = this.item.getItem();
        // A count of zero or less hides the badge with GONE, so it takes no room in the row.
        if (item.getBadges() < 1) {
            notificationTextView.setVisibility(GONE);
        } else {
            notificationTextView.setNotifications(item.getBadges());
            notificationTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * The chain of custom properties, font attributes and treatment is read null-safely. If any
     * link is absent, the plain name is shown. Each span covers the whole name, and bold and
     * italic both apply when both are set.
     */
    private void bindTitle() {
        DynamicMenu.Item item = this.item.getItem();
        DynamicMenu.Item.CustomProperties customProperties = item.getCustomProperties();
        DynamicMenu.Item.CustomProperties.FontAttributes fontAttributes = customProperties != null ?
                customProperties.getFontAttributes() : null;
        DynamicMenu.Item.CustomProperties.FontAttributes.Treatment treatment = fontAttributes != null ?
                fontAttributes.getTreatment() : null;
        if (treatment == null) {
            titleView.setText(item.getName());
        } else {
            SpannableString styledString = new SpannableString(item.getName());
            if (treatment.isBold()) {
                styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, styledString.length(), 0);
            }
            if (treatment.isItalic()) {
                styledString.setSpan(new StyleSpan(Typeface.ITALIC), 0, styledString.length(), 0);
            }
            if (treatment.isUnderline()) {
                styledString.setSpan(new UnderlineSpan(), 0, styledString.length(), 0);
            }
            titleView.setText(styledString);
        }
    }

    /**
     * Overloads View.setSelected. The row is selected when its name matches the selected title
     * under TextUtils.equals, where two nulls count as equal.
     */
    private void setSelected(CharSequence selectedItemTitle) {
        setSelected(TextUtils.equals(item.getItem().getName(), selectedItemTitle));
    }

    /**
     * A custom RGB color overrides the key color used for a "loginSignup" page, matched
     * case-insensitively. If neither is chosen, drawerTextColor applies. A font color is used only
     * when it has exactly three components, for example [255, 0, 0] gives Color.rgb(255, 0, 0).
     */
    private void bindTextColor() {
        DynamicMenu.Item item = this.item.getItem();
        // -1 marks that no color has been chosen yet
        int color = -1;
        if ("loginSignup".equalsIgnoreCase(item.getPageType())) {
            color = theme.resolveColor(getContext(), R.attr.keyColor);
        }
        if (item.getCustomProperties() != null) {
            DynamicMenu.Item.CustomProperties.FontAttributes fontAttributes = item.getCustomProperties().getFontAttributes();
            if (fontAttributes != null) {
                ArrayList<Integer> colorArray = fontAttributes.getColor();
                if (colorArray != null && colorArray.size() == 3) {
                    color = Color.rgb(colorArray.get(0), colorArray.get(1), colorArray.get(2));
                }
            }
        }
        if (color == -1) {
            color = theme.resolveColor(getContext(), R.attr.drawerTextColor);
        }
        titleView.setTextColor(color);
    }
}
