/*
 * Shows one collection rail as a clickable title over a ViewPager of its profile items, and builds
 * a rail URI describing the page in view. onFinishInflate binds the views, injects the theme
 * helpers and creates the adapter. setRow, setId and setAttributionId need to be called before
 * setContent, which copies them into the adapter together with the items. The pager receives its
 * adapter only after the first measure pass with a positive width, through a posted task that
 * sizes items to that width, and clicking the title opens an activity listing the whole rail.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.CollectionRailAdapter;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.activity.CollectionRailItemsActivity;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.theme.FontTheme;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.LayoutUtils;

public class TopCollectionRailView extends LinearLayout implements ContentView<CollectionRail> {

	@BindView(R.id.tvRailTitle)
	TextView railTitle;
	@BindView(R.id.vpRail)
	ViewPager rail;

	@Inject
	ThemeHelper themeManager;
	@Inject
	FontTheme themeFonts;

	private CollectionRail collectionRail;
	private CollectionRailAdapter adapter;
	private int row;
	private String railId;
	private String attributionId;
	/**
	 * Set once the measure task is posted and never reset, so the pager's adapter is attached at
	 * most once per view.
	 */
	private boolean railLoaded;

	private Runnable measureRailTask = new Runnable() {
		@Override
		public void run() {
			// Runs after the measure pass, when the pager's width is known; the item width is set
			// before the pager is given the adapter.
			adapter.setItemWidth(rail.getMeasuredWidth());
			// Pages that fit in the pager, rounded up, then doubled: a page width of 0.4 gives
			// 1/0.4 = 2.5, ceil 3, so an offscreen limit of 6.
			int pageLimit = (int) Math.ceil(1 / adapter.getPageWidth(0)) * 2;
			rail.setOffscreenPageLimit(pageLimit);
			rail.setAdapter(adapter);
		}
	};

	public TopCollectionRailView(Context context) {super(context);}

	public TopCollectionRailView(Context context, AttributeSet attrs) {super(context, attrs);}

	public TopCollectionRailView(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TopCollectionRailView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		ButterKnife.bind(this);

		Go90Application.getInstance().getComponent().inject(this);

		// Created only here, so setContent must not run before inflation finishes.
		adapter = new CollectionRailAdapter(LayoutInflater.from(getContext()));
	}

	@OnClick(R.id.tvRailTitle)
	void onRailTitleClick() {
		final Context context = getContext();
		// Requires setContent to have run, because collectionRail is read here; the theme bundle
		// is derived from that rail.
		Intent intent = CollectionRailItemsActivity.createIntent(context, collectionRail.getProfileList(), railTitle.getText().toString(), themeManager.getThemeBundle(collectionRail));
		context.startActivity(intent);
	}

	@Override
	public void setContent(CollectionRail collectionRail) {
		this.collectionRail = collectionRail;
		railTitle.setText(collectionRail.getName());
		// row, railId and attributionId are copied now, so setters called after setContent do not
		// reach the adapter.
		adapter.setRow(row);
		adapter.setCollectionId(railId);
		// getRailName reads the title text, so the title has to be set above before this call.
		adapter.setRailName(getRailName());
		adapter.setAttributionId(this.attributionId);
		adapter.setItems(collectionRail.getProfileList());
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Overloads View.setId(int) with a String rail id; the view's integer id is left unchanged.
	 */
	public void setId(String id) {
		this.railId = id;
	}

	public void setAttributionId(String attributionId) {
		this.attributionId = attributionId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Waits for a real width, since a zero width in early passes would size items to nothing.
		if (railLoaded || getMeasuredWidth() <= 0) {
			return;
		}

		// Posted rather than run inline, so the adapter is attached outside the current measure
		// pass.
		post(measureRailTask);
		railLoaded = true;
	}

	/**
	 * Returns the profile id of the attached page whose left edge is nearest the pager's scroll
	 * position. It returns "" when no such CollectionItemView is attached or it has no profile.
	 */
	public String getAssetsFieldForVisibleItems() {
		String assetIds = "";

		View child = LayoutUtils.currentPage(rail);
		if (child instanceof CollectionItemView) {
			CollectionRailItem item = ((CollectionItemView) child).getCollectionRailItem();
			if (item != null && item.getProfile() != null) {
				assetIds = item.getProfile().getId();
			}
		}

		return assetIds;
	}

	//Name of current rail
	public String getRailName() {
		return railTitle.getText().toString();
	}

	public String getVisibleItemsUri() {
		String assetIds = getAssetsFieldForVisibleItems();

		// Without a visible asset id no URI is built and an empty string is returned.
		if (TextUtils.isEmpty(assetIds)) {
			return "";
		}

		String id;
		// Falls back to the title text as authority when no rail id was set.
		if (!TextUtils.isEmpty(railId)) {
			id = railId;
		} else {
			id = railTitle.getText().toString();
		}

		Uri.Builder builder = new Uri.Builder()
				.scheme("rail")
				.authority(id)
				.appendQueryParameter("railName", getRailName())
				.appendQueryParameter("assets", assetIds);

		// attrId is appended only when an attribution id was set.
		if (!TextUtils.isEmpty(attributionId)) {
			builder.appendQueryParameter("attrId", attributionId);
		}

		return builder.toString();
	}
}
