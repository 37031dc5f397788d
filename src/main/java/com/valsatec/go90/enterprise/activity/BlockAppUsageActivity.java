/*
 * Shows the block screen, records the block's start time once, and reports a navigate event from
 * the referring page to this one. Its only button finishes the activity. The time is written to
 * the injected signUpBlock store only when no block is already in force.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.GatewayClient;

/**
 * The block screen: shown when the app may not be used here (the app usage check failed). It
 * records when the block began, which keeps sign up and "skip for now" locked on the landing
 * screen for a day, and closing it returns to the screen beneath.
 */
public class BlockAppUsageActivity extends BaseActivity {

    @Inject
    @Named("signUpBlockedTime")
    GatewayClient signUpBlock;

    /**
     * pageName becomes the "from" page of the navigate event sent in onCreate.
     */
    public static Intent createIntent(Context context, String pageName) {
        return new Intent(context, BlockAppUsageActivity.class).putExtra(REFERRER_PAGE_EXTRA, pageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before signUpBlock is read just below.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_block_app_usage);

        // The first block counts: showing the screen again does not extend the day.
        if (!signUpBlock.isSignUpBlocked()) {
            signUpBlock.set(System.currentTimeMillis());
        }

        // A missing referrer gives an empty authority in buildPageUri rather than an exception.
        String from = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
        // The event is handed to the BI events service, so onCreate does not wait for it to be
        // sent.
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(buildPageUri(from), buildPageUri(getPageName()), null, 0L, null));
    }

    @OnClick(R.id.bOk)
    void onOkClick() {
        finish();
    }

    private String buildPageUri(String page) {
        return new Uri.Builder().scheme("app").authority(page == null ? "" : page).toString();
    }

    @Override
    protected String getPageName() {
        return "BlockAppUsage";
    }
}
