/*
 * A drawer-style navigation list that turns a DynamicMenu into a flat list of entries and shows
 * them in a RecyclerView. Each entry reports an integer view type: 0 divider, 1 navigation item, 2
 * status-bar spacer, 3 profile. The nested adapter uses that type both to create rows and to
 * decide how to bind them. Dependencies are injected and the adapter is created in
 * onFinishInflate, so setMenu and reset only work after inflation. The view listens to a named
 * badge-count store and, on each change, copies the count onto favorites items and redraws the
 * list. Clicks on navigation rows are forwarded to the listener the host sets.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.Event;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends BaseLayout implements Event.Listener<Integer>, NavigationItemView.ItemClickListener {
    final private static String TAG = NavigationView.class.getSimpleName();

    /**
     * Base type for list rows. The value from getViewType is the contract with createViewHolder,
     * so a new entry class needs a matching case there, and in onBindViewHolder if its row must be
     * bound.
     */
    public static abstract class NavigationEntry {
        public abstract int getViewType();

        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0: return DividerItemView.inflate(parent).getViewHolder();
                case 1: return NavigationItemView.inflate(parent).getViewHolder();
                case 2: return StatusBarSpaceView.inflate(parent).getViewHolder();
                case 3: return NavigationProfileView.inflate(parent).getViewHolder();
            }
            // Any view type outside 0 to 3 has no row class and is rejected here.
            throw new IllegalArgumentException("illegal viewType: " + viewType);
        }
    }

    public static class DividerItem extends NavigationEntry { @Override public int getViewType() { return 0; }}
    /**
     * Keeps a reference to the menu item rather than a copy, so badge changes made through getItem
     * in onStateChanged change what the row later binds.
     */
    public static abstract class PageMenuItem extends NavigationEntry {
        private final DynamicMenu.Item item;
        public PageMenuItem(DynamicMenu.Item item) { this.item = item; }
        public DynamicMenu.Item getItem() { return item; }
    }
    public static class NavigationItem extends PageMenuItem { public NavigationItem(DynamicMenu.Item item) { super(item); } @Override public int getViewType() { return 1; }}
    public static class ProfileItem extends PageMenuItem { public ProfileItem(DynamicMenu.Item item) { super(item);}@Override public int getViewType() { return 3; }}
    public static class StatusBarSpaceItem extends NavigationEntry {@Override public int getViewType() {return 2;}};

    @Inject
    com.valsatec.go90.enterprise.data.DataRepository repository;
    @Inject
    Session session;
    /**
     * Integer badge count shared under the "badgeCount" name. Its changes drive onStateChanged,
     * and reset clears it.
     */
    @Inject @Named("badgeCount")
    ClearableStore badgeSource;
    @Inject
    ThemeHelper themeManager;


    /**
     * Reads the outer items list directly, so every change to that list must be followed by
     * notifyDataSetChanged before the RecyclerView sees it.
     */
    private class NavigationAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return NavigationEntry.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only types 1 and 3 have data to bind; divider and spacer rows are left as inflated.
            // Navigation rows get this view as their click listener and the current selected text.
            // Profile rows get whichever profile listener is set at bind time, so a later change
            // shows only after a rebind.
            switch (getItemViewType(position)) {
                case 1: ((NavigationItemView.ItemViewHolder) holder).getOwner().bind(NavigationView.this, (NavigationItem) items.get(position), selectedItemText); break;
                case 3: ((NavigationProfileView.ProfileViewHolder) holder).getOwner().set(profileClickListener);break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @BindView(R.id.navigationRecyclerView)
    RecyclerView navigationRecyclerView;

    private NavigationAdapter adapter;
    /**
     * Passed to navigation rows on bind; setting it does not refresh the list by itself.
     */
    private CharSequence selectedItemText;
    private NavigationItemView.ItemClickListener itemClickListener;
    private NavigationProfileView.ProfileClickListener profileClickListener;
    private List<NavigationEntry> items = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<NavigationEntry> getItems() {
        return items;
    }

    public CharSequence getSelectedNavigationItemText() {
        return selectedItemText;
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationView(Context context, AttributeSet attrs) { super(context, attrs); }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor nothing was injected and no adapter exists, so this step is
        // skipped.
        if (!isInEditMode()) {
            badgeSource.addListener(this);
            // Rebinds all rows on re-attach so badge changes made while detached are shown.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops badge updates while the view is off screen.
        badgeSource.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Injection must come first because the theme and badge lines use injected fields.
            // ButterKnife.bind must come before setAdapter because it fills
            // navigationRecyclerView.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            themeManager.applyBackgroundColor(this, R.attr.drawerBackgroundColor);
            badgeSource.addListener(this);

            adapter = new NavigationAdapter();
            navigationRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(NavigationItemView navigationItemView) {
        // With no listener set, the click is dropped.
        if (itemClickListener != null)
            itemClickListener.onItemClick(navigationItemView);
    }

    @Override
    public void onStateChanged(Event<Integer> event) {
        // Nothing to update before inflation has created the adapter or while no menu is loaded.
        if (adapter == null || items == null || items.isEmpty())
            return;

        for (NavigationEntry e : items) {
            if (e.getViewType() != 1)
                continue;

            DynamicMenu.Item item = ((NavigationItem) e).getItem();
            // The match ignores case, so a page type of "Favorites" also receives the badge.
            if ("favorites".equalsIgnoreCase(item.getPageType())) {
                final Integer count = badgeSource.getValue();
                // The count is read from the store, not from the event. For example, 5 sets five
                // badges, while null or 0 clears them.
                if (count == null || count == 0)
                    item.clearBadges();
                else
                    item.setBadges(count);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Touches that reach the drawer are never passed on to views underneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume every touch event
        return true;
    }

    public void setOnNavigationItemViewClickListener(NavigationItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnProfileViewClickListener(NavigationProfileView.ProfileClickListener profileClickListener) {
        this.profileClickListener = profileClickListener;
    }

    /**
     * Takes effect on the next bind, for example after setMenu or a badge change.
     */
    public void setSelectedNavigationItemText(CharSequence selectedItemText) {
        this.selectedItemText = selectedItemText;
    }

    public void setMenu(DynamicMenu menu) {
        populateMenu(menu);
    }

    /**
     * Also clears the shared badge store, not just the list; the adapter must already exist.
     */
    public void reset() {
        badgeSource.clear();
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from scratch, always with a status-bar spacer first. For example, items
     * home (with separator), userProfile and an unrecognized type become spacer,
     * NavigationItem(home), divider, ProfileItem, plus a warning for the third item.
     */
    private void populateMenu(DynamicMenu menu) {
        items.clear();
        items.add(new StatusBarSpaceItem());

        for (DynamicMenu.Item item : menu.getMenuItems()) {
            if (item.hasRecognizedPageType()) {
                items.add(createItem(item));

                // A divider follows only recognized items whose separator is non-null.
                if (item.getSeparator() != null)
                    items.add(new DividerItem());
            }
            else {
                Logger.warn(TAG, "Encountered unknown pageType (" + item.getPageType() + ")");
            }
        }

        adapter.notifyDataSetChanged();
    }

    private NavigationEntry createItem(DynamicMenu.Item item) {
        // Only "userProfile" becomes a profile row; every other recognized page type is a plain
        // navigation row.
        switch (item.getPageType()) {
            case "userProfile": return new NavigationView.ProfileItem(item);
            default: return new NavigationView.NavigationItem(item);
        }
    }
}
