/*
 * Shows a title's cast and crew as a horizontal list under a fixed "featuring" heading, and
 * reports which people are on screen as a rail URI. onFinishInflate binds the views and applies
 * padding, but the adapter exists only after setCastListener. setCastListener must therefore come
 * before setContent, which throws otherwise, and before setRow. getVisibleItemsUri joins the
 * encoded profile ids of the attached item views into one assets parameter.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.CastAdapter;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.listener.TalentListener;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import javax.inject.Inject;

public class CastRailView extends LinearLayout implements ContentView<CastCrew> {
    @BindView(R.id.tvRailTitle) TextView railTitle;
    @BindView(R.id.rvRail) RecyclerView rail;
    @Inject
    ThemeHelper theme;
    private CastAdapter castAdapter;

    public CastRailView(final Context context) {
        super(context);
    }

    public CastRailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CastRailView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dereferences the adapter, so setCastListener must have been called first.
     */
    public void setRow(int rowNumber) {
        this.castAdapter.setRow(rowNumber);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);

            // Applies the themed root padding to the list.
            RecyclerViewUtils.applyPadding(rail, theme, R.dimen.root_padding);
        }
    }

    @Override
    public void setContent(final CastCrew castCrew) {
        if (castAdapter == null) {
            throw new RuntimeException("setCastListener() must be called first before setContent()");
        }

        castAdapter.setItems(castCrew.getCastCrew());
        // The heading is always the same string resource, whatever the content.
        railTitle.setText(getResources().getString(R.string.featuring));
    }

    public void setCastListener(TalentListener talentListener) {
        // Each call creates and attaches a new adapter, so items set earlier are dropped and
        // setContent has to be called again.
        castAdapter = new CastAdapter(LayoutInflater.from(getContext()), talentListener);
        rail.setAdapter(castAdapter);
    }

    public String getAssetsFieldForVisibleItems() {
        // Walks the views the layout manager has attached, which can include partly visible ones.
        // For children p1, p2 and p3 the result is "p1;p2;p3". Each id is URI-encoded, and the
        // separator is left off only for the child at the last index.
        String assets = "";

        final RecyclerView.LayoutManager layoutManager = rail.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            int totalCount = layoutManager.getChildCount();
            // NO_POSITION means nothing is laid out, and the result stays empty.
            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                for (int i = 0; i < totalCount; i++) {
                    View child = layoutManager.getChildAt(i);
                    if (child instanceof CelebrityRailItemView) {
                        CelebrityRailItemView itemView = (CelebrityRailItemView) child;
                        if (i == totalCount - 1) {
                            assets += Uri.encode(itemView.getProfileId());
                        } else {
                            assets += (Uri.encode(itemView.getProfileId()) + ";");
                        }
                    }
                }
            }
        }

        return assets;
    }

    public String getVisibleItemsUri() {
        String assets = getAssetsFieldForVisibleItems();
        if (TextUtils.isEmpty(assets)) {
            return "";
        }

        String host = "featuring";

        return new Uri.Builder()
                .scheme("rail")
                .authority(host)
                .appendQueryParameter("railName", railTitle.getText().toString())
                .toString() + "&assets=" + assets;
    }
}
