/*
 * Hosts a RecyclerView rail of "more like this" profiles and reports which of them are laid out as
 * a rail URI. Calls must come in order: inflation injects the theme, binds the rail and applies
 * spacing; setMoreLikeThisListener then creates the adapter; only after that may setContent and
 * setRow run, since both use the adapter. The attribution id that setContent stores is read again
 * by getVisibleItemsUri, so that URI carries the id of the last content set.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.MoreLikeThisAdapter;
import com.valsatec.go90.enterprise.listener.FocusListener;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.model.MoreLikeThis;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import javax.inject.Inject;

public class MoreLikeThisRailView extends LinearLayout implements ContentView<MoreLikeThis> {
    @Inject ThemeHelper theme;
    @BindView(R.id.rvRail) RecyclerView rail;
    private MoreLikeThisAdapter adapter;
    private String attributionId;

    public MoreLikeThisRailView(Context context) {
        super(context);
    }

    public MoreLikeThisRailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreLikeThisRailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards to the adapter, so calling this before setMoreLikeThisListener throws a
     * NullPointerException.
     */
    public void setRow(int row) {
        adapter.setRow(row);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Injection must run before applyRailSpacing, which reads theme. Binding must run before
            // configureRail, which uses rail. Edit mode skips both so the layout preview renders
            // without the application component.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            ContextUtils.setUpRecyclerView(rail);
            RecyclerViewUtils.applyRailSpacing(rail, theme, theme.getRailStyle(getContext()),
                    R.dimen.rail_item_spacing, R.dimen.rail_edge_padding);
        }
    }

    @Override
    public void setContent(MoreLikeThis data) {
        // The adapter exists only once setMoreLikeThisListener has run, so this fails fast instead
        // of with a NullPointerException further down.
        if (adapter == null) {
            throw new RuntimeException(
                    "setFocusListener() must be called first before setContent()");
        }
        adapter.setItems(data.getProfiles());
        // Kept on the view as well as passed to the adapter, because getVisibleItemsUri reads it
        // later.
        this.attributionId = data.getAttributionId();
        adapter.setAttributionId(attributionId);
    }

    /**
     * Each call builds a fresh adapter and swaps it into the rail, so items given to an earlier
     * adapter are not carried over. The rail must already be bound, which means this must run
     * after onFinishInflate.
     */
    public void setMoreLikeThisListener(FocusListener focusListener) {
        adapter = new MoreLikeThisAdapter(LayoutInflater.from(getContext()), focusListener);
        rail.setAdapter(adapter);
    }

    /**
     * Joins the URI-encoded profile ids of the attached MoreLikeThisItemView children with ";".
     * For example, ids "a b" and "c" give "a%20b;c". The result is "" when the layout manager is
     * not a LinearLayoutManager or reports no visible position.
     */
    public String getAssetsFieldForVisibleItems() {
        String assets = "";
        RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < childCount; i++) {
                    View view = layoutManager.getChildAt(i);
                    if (view instanceof MoreLikeThisItemView) {
                        // The last child gets no trailing separator.
                        if (i == childCount - 1) {
                            assets += Uri.encode(((MoreLikeThisItemView) view).getProfileId());
                        } else {
                            assets += Uri.encode(((MoreLikeThisItemView) view).getProfileId()) + ";";
                        }
                    }
                }
            }
        }
        return assets;
    }

    public String getVisibleItemsUri() {
        String assetsFieldForVisibleItems = getAssetsFieldForVisibleItems();
        // With no visible items, the result is "" rather than a URI without assets.
        if (TextUtils.isEmpty(assetsFieldForVisibleItems)) {
            return "";
        }

        Uri.Builder constructedUri = new Uri.Builder()
                .scheme("rail").authority("moreLikeThis")
                .appendQueryParameter("railName", "More Like This Series");
        if (!TextUtils.isEmpty(attributionId)) {
            constructedUri.appendQueryParameter("attrId",attributionId);
        }
        return constructedUri.toString() + "&assets=" + assetsFieldForVisibleItems;
    }
}
