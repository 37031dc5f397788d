/*
 * Builds the settings screen. onCreate injects preferences and sets the version label, and
 * onResume re-decides which optional rows are shown: advanced settings, the measurement page and
 * logout. Annotated click handlers open other screens. The send-feedback handler fetches the user
 * profile asynchronously, then on the UI thread fills a device-info template and opens it in a web
 * view, using either the configured feedback address or a built-in one. The session, device
 * helper, repositories and tab bar are used here but not declared in this class, so they come from
 * the base activity.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class SettingsActivity extends BaseMenuActivity {

    public static String hashTokenPrimary = "30fe2bc2";
    public static String hashTokenSecondary = "dc1826fd";

    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvLogout)
    TextView tvLogout;
    @BindView(R.id.tvAdvancedSettings)
    TextView tvAdvancedSettings;
    @BindView(R.id.bSettingsEasterEgg)
    Button bSettingEasterEgg;
    @BindView(R.id.tvNielsenMeasurement)
    TextView tvNielsenMeasurement;

    /**
     * These three named boolean preferences and the user-data holder are filled by the inject call
     * in onCreate, so they are null until it runs.
     */
    @Inject @Named("advancedSettingsUnlocked")
    BooleanPreference advancedSettingsStore;
    @Inject @Named("nielsenEnabled")
    BooleanPreference nielsenEnabled;
    @Inject @Named("advancedSettingsEnabled")
    BooleanPreference featureStore;
    @Inject
    ObjectPreference<UserData> userDataHolder;

    /**
     * Adds two extras to the base intent: the menu item and the name of the screen that opened
     * settings.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item item, String locationScreenName) {
        return createIntent(context, SettingsActivity.class)
                .putExtra(EXTRA_MENU_ITEM, item)
                .putExtra(EXTRA_SCREEN_NAME, locationScreenName);
    }

    @Override
    protected CharSequence getTitleText() {
        return getText(R.string.settings);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visibility is recomputed on every resume, not only at creation, so a change made on
        // another screen shows when the user comes back. Each row is set to either VISIBLE or
        // GONE, so no stale state carries over.
        if (ContextUtils.shouldShowAdvancedSettings(advancedSettingsStore, userDataHolder, featureStore, userDataRepository)) {
            tvAdvancedSettings.setVisibility(View.VISIBLE);
        } else {
            tvAdvancedSettings.setVisibility(View.GONE);
        }

        if (nielsenEnabled.get()) {
            tvNielsenMeasurement.setVisibility(View.VISIBLE);
        } else {
            tvNielsenMeasurement.setVisibility(View.GONE);
        }

        // Logout appears only while the tab bar exists and is visible; a null tab bar counts as
        // hidden.
        if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            tvLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Injection has to happen before onResume reads the preferences, and the platform always
        // calls onCreate first.
        Go90Application.getInstance().getComponent().inject(this);

        // The button is only ever made visible here; when the check fails, it keeps whatever
        // visibility the layout gives it.
        if (ContextUtils.isEasterEggEnabled()) {
            bSettingEasterEgg.setVisibility(View.VISIBLE);
        }

        tvVersion.setText("2.12.0.99317");
    }

    @Override
    protected String getScreenName() {
        return "Settings";
    }

    @OnClick({R.id.tvSendFeedback})
    void onSendFeedbackClick() {
        // getUserInfo returns a Bolts Task. The continuation runs on the UI thread executor, so
        // building the intent and calling startActivity happen on the main thread even if the
        // lookup finishes elsewhere.
        userDataRepository.getUserInfo().continueWith(new Continuation<UserInfoResult, Void>() {
            @Override
            public Void then(Task<UserInfoResult> task) throws Exception {
                UserInfo profile = null;
                // A faulted lookup leaves profile null, so name and email fall back to empty
                // strings and the template still gets all nine arguments.
                if (!task.isFaulted()) {
                    UserInfoResult userProfile = task.getResult();
                    profile = userProfile.getProfile();
                }

                String device = Build.DEVICE;
                String model = Build.MODEL;
                String os = "Android";
                String osVersion = Build.VERSION.RELEASE;
                String appVersion = "2.12.0.99317";
                String deviceId = deviceHelper.getDeviceId();
                String userName = profile != null ? profile.getUserName() : "";
                String userEmail = profile != null ? profile.getEmail() : "";
                String userId = session.getProfileId();
                // A missing profile id also becomes an empty string, so the text "null" never
                // appears in the posted data.
                if (userId == null) {
                    userId = "";
                }

                // The arguments fill the template's placeholders in this exact order; reordering
                // them here or in the string resource would put fields in the wrong slots.
                String post = SettingsActivity.this.getString(R.string.http_post_device_info_template,
                        device, model, os, osVersion, appVersion, deviceId, userName, userEmail, userId);

                final String feedbackUrl;
                // TextUtils.isEmpty treats null and "" alike, so both fall back to the built-in
                // address. The setting is read twice, once to test it and once to use it.
                if (TextUtils.isEmpty(globalSettingsLoader.get().getFeedbackUrl())) {
                    feedbackUrl = "https://support.videoapp.example/feedback";
                } else {
                    feedbackUrl = globalSettingsLoader.get().getFeedbackUrl();
                }

                // The filled template is handed to the web view screen together with the address,
                // the title and the current screen name.
                SettingsActivity.this.startActivity(WebViewActivity.createIntent(SettingsActivity.this,
                        feedbackUrl, post, getString(R.string.send_feedback), getScreenName()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick({R.id.tvPrivacyPolicy})
    public void onPrivacyPolicyClick() {
        showPrivacyPolicy();
    }

    @OnClick({R.id.tvRateUs})
    public void onRateUsClick() {
        ContextUtils.openAppStore(this);
    }

    @OnClick({R.id.tvCustomerAgreement})
    void onCustomerAgreementClick() {
        showCustomerAgreement();
    }

    @OnClick({R.id.tvLogout})
    void onLogoutClick() {
        logout();
    }

    @OnClick({R.id.tvAdvancedSettings})
    public void onAdvancedSettingsClick() {
        startActivity(AdvancedSettingsActivity.createIntent(this, getScreenName()));
    }

    @OnClick(R.id.tvStreamingQuality)
    void onStreamingQualityClick() {
        // Streaming quality needs an account with an email; without one, the user sees the
        // account-required dialog instead.
        if (!session.isEmailUnset()) {
            startActivity(StreamingQualityActivity.createIntent(this, getScreenName()));
        } else {
            showAccountRequiredDialog();
        }
    }

    @OnLongClick({R.id.bSettingsEasterEgg})
    boolean onEasterEggLongClicked() {
        startActivity(EasterEggActivity.createIntent(this, false, getScreenName()));
        // Returning true consumes the long press, so no click is delivered for it as well.
        return true;
    }

    @OnClick(R.id.tvNielsenMeasurement)
    void onNielsenMeasurementClicked() {
        startActivity(WebViewActivity.createIntent(this, NielsenHelper.getMeasurementUrl(), getString(R.string.nielsen_measurement)));
    }
}
