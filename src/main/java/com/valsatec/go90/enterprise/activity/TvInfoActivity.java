/*
 * Shows the app version and offers buttons for customer support, the privacy policy and the terms.
 * onCreate injects appInfo, sets the layout, then writes the version text. The two document
 * buttons take their address from the inherited globalSettingsLoader and fall back to a fixed one
 * when settings are absent or empty. They open the address in WebViewActivity, passing this page's
 * name.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.util.FeatureFlags;

public class TvInfoActivity extends BaseActivity {

    @BindView(R.id.tvVersion)
    TextView version;

    @Inject
    FeatureFlags appInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, TvInfoActivity.class);
    }

    @Override protected String getPageName() {
        return "TvInfo";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the version lookup below, or appInfo would still be null.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_tv_info);

        // The format resource receives the version name as its first argument and the fixed flavor
        // "google" as its second.
        String versionString = getString(R.string.version_and_flavor, appInfo.getVersionName(), "google");
        version.setText(versionString);
    }

    @OnClick(R.id.bCustomerSupport)
    void onCustomerSupportClick() {
        startActivity(TvCustomerSupportActivity.createIntent(this));
    }

    @OnClick(R.id.bPrivacyPolicy) void onPrivacyPolicyClick() {
        GlobalSettings globalSettings = globalSettingsLoader.get();
        // The loader may yield null settings. Null and empty URLs both fall through to the default
        // below.
        String privacyUrl = globalSettings != null ? globalSettings.getPrivacyUrl() : null;
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "http://www.company.example/about/privacy/app-privacy-policy";
        }
        startActivity(WebViewActivity.createIntent(TvInfoActivity.this, privacyUrl, getString(R.string.privacy_policy), getPageName()));
    }

    @OnClick(R.id.bTermsAndConditions) void onTermsAndConditionsClick() {
        GlobalSettings globalSettings = globalSettingsLoader.get();
        String tosEulaUrl = globalSettings != null ? globalSettings.getTosEulaUrl() : null;
        if (TextUtils.isEmpty(tosEulaUrl)) {
            tosEulaUrl = "https://www.service.example/about/custagreement";
        }
        startActivity(WebViewActivity.createIntent(this, tosEulaUrl, getString(R.string.terms_and_conditions), getPageName()));
    }

    @Override protected void requestInitialFocus() {
        // infoView is the inherited info entry, so the screen opens with focus on it.
        infoView.requestFocus();
    }

    @Override @OnClick(R.id.ftvInfo)
    public void infoClicked() {
        // Clicking the info entry while already on this screen only restores focus.
        restoreFocus();
    }
}
