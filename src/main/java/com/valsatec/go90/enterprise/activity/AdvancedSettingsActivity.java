/*
 * Shows a settings screen of developer and test toggles, where each switch or text field is backed
 * by an injected preference or by the stored UserData object. onCreate injects dependencies,
 * inflates the layout, copies boolean preferences into switches and hides rows that only apply to
 * debug builds or to a user with data and an email. onResume fills the text fields and rebuilds
 * the summary rows, and onPause writes the text fields back. Checked-change handlers write each
 * switch straight to its store. Rows that open a child screen use startActivityForResult, and
 * onActivityResult refreshes the matching row by its request code.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.debug.LogViewerIntentProvider;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.data.nfl.GameApi;
import com.valsatec.go90.enterprise.model.ChromecastReceiverOverride;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.model.PhoneNumberOverride;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.nfl.Game;
import com.valsatec.go90.enterprise.networking.NflRegistrationManager;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.theme.FontTheme;
import com.valsatec.go90.enterprise.theme.MenuOverrideManager;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * Holds no state of its own beyond views and injected stores, so every value shown is re-read from
 * a preference, the menu or theme manager, or UserData whenever it is displayed.
 */
public class AdvancedSettingsActivity extends BaseActivity {
    private static final String TAG = AdvancedSettingsActivity.class.getSimpleName();

    @Inject @Named("appium") BooleanPreference appiumSetting;
    @Inject @Named("facebookEnabled") BooleanPreference facebookLoginSetting;
    @Inject @Named("showProfileIds") BooleanPreference enableShowingProfileIdsSetting;
    @Inject @Named("multicastBadge") BooleanPreference enableMulticastBadgeSettingLocal;
    @Inject @Named("showCompleteJson") BooleanPreference showCompleteJsonSetting;
    @Inject @Named("nielsenEnabled") BooleanPreference enableNielsenSetting;
    @Inject @Named("keepVideoControlsVisible") BooleanPreference keepVideoControlsVisibleSetting;
    @Inject @Named("uplynkAdDebug") BooleanPreference uplynkAdDebugSetting;
    @Inject @Named("uplynkDevEnv") BooleanPreference uplynkDevEnvSetting;
    @Inject @Named("uplynkRay") BooleanPreference uplynkRaySetting;
    @Inject @Named("playerSelection") ClearableStore playerSelectionSetting;
    @Inject @Named("websiteUrlOverrideEnabled") BooleanPreference websiteUrlOverrideSetting;
    @Inject @Named("websiteUrlOverride") ConfigPreference websiteUrlOverridePref;
    @Inject @Named("uplynkAdDebugQuery") ConfigPreference uplynkAdDebugQueryPref;
    @Inject @Named("uplynkDevEnvHost") ConfigPreference uplynkDevEnvHostPref;
    @Inject @Named("uplynkRayQuery") ConfigPreference uplynkRayPref;
    @Inject @Named("disableNflAdUx") BooleanPreference disableNflAdUxSettingLocal;
    @Inject @Named("biFlavor") ConfigPreference biFlavorPref;
    @Inject @Named("overrideLatLong") ObjectPreference<LatitudeLongitudeOverride> latitudeLongitudeOverride;
    /**
     * Unqualified object preferences are resolved by type alone, so each override model type maps
     * to exactly one stored object here.
     */
    @Inject ObjectPreference<ChromecastReceiverOverride> chromecastReceiverOverride;
    @Inject ObjectPreference<PhoneNumberOverride> phoneNumberOverride;
    @Inject MenuOverrideManager menuOverrideManager;
    @Inject FontTheme themeOverridePrefs;
    @Inject @Named("autoRefreshTheme") BooleanPreference autoRefreshThemeSettingLocal;
    @Inject @Named("autoRefreshMenus") BooleanPreference autoRefreshMenusSetting;
    @Inject @Named("biFlavorEnabled") BooleanPreference biFlavorEnabledSetting;
    @Inject LogViewerIntentProvider logViewerIntentProvider;
    @Inject ObjectPreference<UserData> userDataSetting;
    @Inject UserDataRepository userDataRepository;
    @Inject Session session2;
    @Inject NflRegistrationManager nflRegistrationManager;
    @Inject GameApi gameRepository;
    @Inject NielsenHelper nielsenHelper;

    /**
     * Row containers are hidden as a whole in onCreate, while the matching switches below carry
     * the values; hiding a container also hides its switch.
     */
    @BindView(R.id.vgEnableShowingProfileIDs) ViewGroup vgEnableShowingProfileIDs;
    @BindView(R.id.vgShowCompleteJsonInLogcat) ViewGroup vgShowCompleteJsonInLogcat;
    @BindView(R.id.vgCastAllContent) View castAllContent;
    @BindView(R.id.vgEnableTouchStone) View enableTouchStone;
    @BindView(R.id.vgEnableConvivaBitrateReporting) View enableConvivaBitrateReporting;
    @BindView(R.id.vgEnablePrePlayMetricEvent) View enablePrePlayMetricEvent;
    @BindView(R.id.vgEnableChromecast) View vgEnableChromecast;
    @BindView(R.id.vgEnableMulticast) View vgEnableMulticast;
    @BindView(R.id.scAppium) SwitchCompat scAppium;
    @BindView(R.id.scEnableShowingProfileIDs) SwitchCompat scEnableShowingProfileIDs;
    @BindView(R.id.scShowCompleteJsonInLogcat) SwitchCompat scShowCompleteJsonInLogcat;
    @BindView(R.id.scEnableNielsen) SwitchCompat scEnableNielsen;
    @BindView(R.id.scKeepVideoControlsVisible) SwitchCompat scKeepVideoControlsVisible;
    @BindView(R.id.scUplynkAdDebug) SwitchCompat scUplynkAdDebugEnabled;
    @BindView(R.id.scUplynkDevEnv) SwitchCompat scUplynkDevEnvEnabled;
    @BindView(R.id.scUplynkRay) SwitchCompat scUplynkRay;
    @BindView(R.id.etUplynkAdDebug) EditText etUplynkAdDebugQuery;
    @BindView(R.id.etUplynkDevHost) EditText etUplynkDevEnvHost;
    @BindView(R.id.etUplynkRay) EditText etUplynkRay;
    @BindView(R.id.scWebsiteUrlOverride) SwitchCompat scWebsiteUrlOverride;
    @BindView(R.id.etWebsiteUrlOverride) EditText etWebsiteUrlOverride;
    @BindView(R.id.scFacebookLogin) SwitchCompat scFacebookLogin;
    @BindView(R.id.scEnableChromecast) SwitchCompat scEnableChromecast;
    @BindView(R.id.scCastAllContent) SwitchCompat scCastAllContent;
    @BindView(R.id.scEnableTouchStone) SwitchCompat scEnableTouchStone;
    @BindView(R.id.scEnableConvivaBitrateReporting) SwitchCompat scEnableConvivaBitrateReporting;
    @BindView(R.id.scEnablePrePlayMetricEvent) SwitchCompat scEnablePrePlayMetricEvent;
    @BindView(R.id.scEnableMulticast) SwitchCompat scEnableMulticast;
    @BindView(R.id.scBiFlavorEnabled) SwitchCompat scBiFlavorEnabled;
    @BindView(R.id.tvLatitudeOverride) TextView tvLatitudeOverride;
    @BindView(R.id.tvLongitudeOverride) TextView tvLongitudeOverride;
    @BindView(R.id.tvBiFlavor) TextView tvBiFlavor;
    @BindView(R.id.scLatitudeLongitudeOverride) SwitchCompat scLatitudeLongitudeOverride;
    @BindView(R.id.scChromecastReceiverOverride) SwitchCompat scChromecastReceiverOverride;
    @BindView(R.id.tvChromecastReceiverId) TextView tvChromecastReceiverId;
    @BindView(R.id.tvChromecastUseAssetIds) TextView tvChromecastUseAssetIds;
    @BindView(R.id.scDisableNflAdUx) SwitchCompat scDisableNflAdUx;
    @BindView(R.id.tvLogViewer) TextView tvLogViewer;
    @BindView(R.id.scMenuOverride) SwitchCompat scMenuOverride;
    @BindView(R.id.tvMenuOverrideName) TextView tvMenuOverrideName;
    @BindView(R.id.tvMenuOverrideUrl) TextView tvMenuOverrideUrl;
    @BindView(R.id.scThemeOverride) SwitchCompat scThemeOverride;
    @BindView(R.id.scAutoRefreshTheme) SwitchCompat scAutoRefreshTheme;
    @BindView(R.id.scEnableMulticastBadge) SwitchCompat scEnableMulticastBadge;
    @BindView(R.id.scPhoneNumberOverride) SwitchCompat scPhoneNumberOverride;
    @BindView(R.id.tvPhoneNumberOverride) TextView tvPhoneNumberOverride;
    @BindView(R.id.tvRegisterForNfl) TextView tvRegisterForNfl;
    @BindView(R.id.tvClearNflRegistration) TextView tvClearNflRegistration;
    @BindView(R.id.tvPlayNflGame) TextView tvPlayNflGame;
    @BindView(R.id.tvOmnitureEventing) TextView tvOmnitureEventing;

    /**
     * The page name travels as an extra under the base class key so the opened screen knows which
     * page launched it.
     */
    public static Intent createIntent(Context context, String pageName) {
        return new Intent(context, AdvancedSettingsActivity.class).putExtra(BaseActivity.EXTRA_PAGE_NAME, pageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before the reads below, because every preference field is null
        // until the component fills it.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_advanced_settings);

        // Copies each stored boolean into its switch so the screen opens showing the persisted
        // state rather than the layout default.
        scAppium.setChecked(appiumSetting.get());
        scFacebookLogin.setChecked(facebookLoginSetting.get());
        scEnableShowingProfileIDs.setChecked(enableShowingProfileIdsSetting.get());
        scShowCompleteJsonInLogcat.setChecked(showCompleteJsonSetting.get());
        scEnableNielsen.setChecked(enableNielsenSetting.get());
        scKeepVideoControlsVisible.setChecked(keepVideoControlsVisibleSetting.get());
        scUplynkAdDebugEnabled.setChecked(uplynkAdDebugSetting.get());
        scUplynkDevEnvEnabled.setChecked(uplynkDevEnvSetting.get());
        scUplynkRay.setChecked(uplynkRaySetting.get());
        scWebsiteUrlOverride.setChecked(websiteUrlOverrideSetting.get());
        scEnableMulticastBadge.setChecked(enableMulticastBadgeSettingLocal.get());
        scAutoRefreshTheme.setChecked(autoRefreshThemeSettingLocal.get());

        // Outside debug builds the profile-id, JSON logging and all user-data rows are removed
        // outright, so their handlers can only fire in debug builds.
        if (!ContextUtils.isDebugBuild()) {
            vgEnableShowingProfileIDs.setVisibility(View.GONE);
            vgShowCompleteJsonInLogcat.setVisibility(View.GONE);
            scEnableShowingProfileIDs.setVisibility(View.GONE);
            scShowCompleteJsonInLogcat.setVisibility(View.GONE);
            castAllContent.setVisibility(View.GONE);
            enableTouchStone.setVisibility(View.GONE);
            enableConvivaBitrateReporting.setVisibility(View.GONE);
            enablePrePlayMetricEvent.setVisibility(View.GONE);
            vgEnableChromecast.setVisibility(View.GONE);
            vgEnableMulticast.setVisibility(View.GONE);
        } else {
            final UserData userData = userDataSetting.get();
            // User-data switches are filled only when a UserData object exists and the session
            // email is set; otherwise their rows are hidden, so the handlers that mutate UserData
            // are reachable only when it was non-null here.
            if (userData != null && !session2.isEmailUnset()) {
                scCastAllContent.setChecked(userData.canCastAllContent());
                scEnableTouchStone.setChecked(userData.isTouchStoneEnabled());
                scEnableConvivaBitrateReporting.setChecked(userData.isConvivaBitrateReportingEnabled());
                // Resolved through isPrePlayMetricEnabled so a missing per-user value falls back
                // to the global setting.
                scEnablePrePlayMetricEvent.setChecked(isPrePlayMetricEnabled());
                // Boolean.TRUE.equals turns a null chromecast flag into unchecked instead of
                // failing on unboxing.
                scEnableChromecast.setChecked(Boolean.TRUE.equals(userData.isChromecastEnabled()));
                // A null multicast flag defaults to checked; for example, null gives true while an
                // explicit false gives false.
                scEnableMulticast.setChecked(userData.allowMulticast() != null ? userData.allowMulticast() : true);
            } else {
                castAllContent.setVisibility(View.GONE);
                enableTouchStone.setVisibility(View.GONE);
                enableConvivaBitrateReporting.setVisibility(View.GONE);
                enablePrePlayMetricEvent.setVisibility(View.GONE);
                vgEnableChromecast.setVisibility(View.GONE);
                vgEnableMulticast.setVisibility(View.GONE);
            }
        }

        // The log viewer row is wired and made visible only when the provider returns an intent;
        // with null the row keeps whatever visibility the layout gives it.
        final Intent logViewerIntent = logViewerIntentProvider.getIntent(this);
        if (logViewerIntent != null) {
            tvLogViewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(logViewerIntent);
                }
            });
            tvLogViewer.setVisibility(View.VISIBLE);
        }

        // The switch is set only when a value has been stored and is non-null, so an unset
        // preference leaves the layout default in place.
        if (disableNflAdUxSettingLocal.isSet() && disableNflAdUxSettingLocal.get() != null) {
            scDisableNflAdUx.setChecked(disableNflAdUxSettingLocal.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Text fields are reloaded on every resume, not just on create, so values saved in onPause
        // survive leaving for a child screen and coming back.
        etUplynkAdDebugQuery.setText(uplynkAdDebugQueryPref.get());
        etUplynkDevEnvHost.setText(uplynkDevEnvHostPref.get());
        etUplynkRay.setText(uplynkRayPref.get());
        etWebsiteUrlOverride.setText(websiteUrlOverridePref.get());
        // Every summary row is rebuilt here, which also picks up changes made in child screens
        // after they return.
        updateLatitudeLongitude();
        updateChromecastReceiver();

        updateBiFlavor();
        updateNflRegistration();
        updateMenuOverride();
        updateThemeOverride();
        updatePhoneNumberOverride();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on pause rather than on each keystroke means the edited text reaches the
        // preferences only once this screen leaves the foreground.
        uplynkAdDebugQueryPref.set(etUplynkAdDebugQuery.getText().toString());
        uplynkDevEnvHostPref.set(etUplynkDevEnvHost.getText().toString());
        uplynkRayPref.set(etUplynkRay.getText().toString());
        websiteUrlOverridePref.set(etWebsiteUrlOverride.getText().toString());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes pair with the startActivityForResult calls below: 110 registration, 106
        // location, 101 receiver, 109 menu, 100 flavor, 112 phone number and 118 theme. Only
        // registration reports its result to the user; the others just redraw their row.
        if (requestCode == 110) {
            // RESULT_OK shows success and RESULT_CANCELED shows a cancel message; any other result
            // code, such as a custom error code, is reported as a failure.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "NFL registered successfully!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "User canceled NFL registration", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "NFL registration failed.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 106) {
            updateLatitudeLongitude();
        } else if (requestCode == 101) {
            updateChromecastReceiver();
        } else if (requestCode == 109) {
            updateMenuOverride();
        } else if (requestCode == 100) {
            updateBiFlavor();
        } else if (requestCode == 112) {
            updatePhoneNumberOverride();
        } else if (requestCode == 118) {
            updateThemeOverride();
        }
    }

    @Override
    protected String getPageName() {
        return "AdvancedSettings";
    }

    @Override
    protected void onMenuKeyPressed() {
        // The menu key moves focus to the settings view held by the base class.
        advancedSettingsView.requestFocus();
    }

    @Override
    @OnClick(R.id.tvAdvancedSettings)
    @Optional
    protected void advancedSettingsClicked() {
        // Clicking the settings entry while already on this page only restores focus instead of
        // reopening the screen.
        restoreFocus();
    }

    @OnClick(R.id.tvSystemInfo)
    public void onSystemInfoClick() {
        startActivity(SystemInfoActivity.createIntent(this, getPageName()));
    }

    @OnCheckedChanged(R.id.scAppium)
    public void onAppiumSwitch(final boolean isChecked) {
        appiumSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scFacebookLogin)
    public void onFacebookLoginSwitch(final boolean isChecked) {
        facebookLoginSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scEnableShowingProfileIDs)
    public void onEnableShowingProfileIDSwitch(final boolean isChecked) {
        enableShowingProfileIdsSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scShowCompleteJsonInLogcat)
    public void onShowCompleteJsonInLogcatSwitch(final boolean isChecked) {
        showCompleteJsonSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scEnableNielsen)
    public void onEnableNielsenSwitch(final boolean isChecked) {
        // Nielsen is toggled through the helper together with the global Nielsen settings, not by
        // writing enableNielsenSetting here, even though onCreate reads that preference to set the
        // switch.
        nielsenHelper.setEnabled(isChecked, globalSettingsLoader.get().getGlobalNielsenSettings());
    }

    @OnCheckedChanged(R.id.scCastAllContent)
    void onCastAllContentChecked(final boolean isChecked) {
        // Read, modify and write back: the stored UserData is mutated, put back into the
        // preference and also handed to the repository so both stores hold the same flags. This
        // runs only when the row is visible, which onCreate allows only when UserData was present.
        UserData userData = userDataSetting.get();
        userData.setCanCastAllContent(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnCheckedChanged(R.id.scEnableTouchStone)
    void onEnableTouchStoneChecked(final boolean isChecked) {
        // Same read, modify and write sequence as the cast-all-content handler, applied to the
        // TouchStone flag.
        UserData userData = userDataSetting.get();
        userData.enableTouchStone(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnCheckedChanged(R.id.scEnableConvivaBitrateReporting)
    void onEnableConvivaBitrateReportingChecked(final boolean isChecked) {
        // Same read, modify and write sequence, applied to the Conviva bitrate reporting flag.
        UserData userData = userDataSetting.get();
        userData.enableConvivaBitrateReporting(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnCheckedChanged(R.id.scEnablePrePlayMetricEvent)
    void onEnablePrePlayMetricEventChecked(final boolean isChecked) {
        // Writing an explicit value here means isPrePlayMetricEnabled will no longer fall back to
        // the global setting for this user.
        UserData userData = userDataSetting.get();
        userData.enablePrePlayMetricEvent(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnCheckedChanged(R.id.scKeepVideoControlsVisible)
    void onKeepVideoControlsVisibleClicked(final boolean isChecked) {
        keepVideoControlsVisibleSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scUplynkAdDebug)
    void onUplynkAdDebugChecked(final boolean isChecked) {
        uplynkAdDebugSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scUplynkDevEnv)
    void onUplynkDevEnvChecked(final boolean isChecked) {
        uplynkDevEnvSetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scUplynkRay)
    void onUplynkRayChecked(final boolean isChecked) {
        uplynkRaySetting.set(isChecked);
    }

    @OnCheckedChanged(R.id.scEnableChromecast)
    void onEnableChromecastChecked(final boolean isChecked) {
        // Same read, modify and write sequence; after this the chromecast flag is no longer null,
        // so Boolean.TRUE.equals in onCreate reflects the choice.
        UserData userData = userDataSetting.get();
        userData.setEnableChromecast(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnCheckedChanged(R.id.scEnableMulticast)
    void onEnableMulticastChecked(final boolean isChecked) {
        // Same read, modify and write sequence; storing an explicit value replaces the default of
        // true that onCreate uses for a null flag.
        UserData userData = userDataSetting.get();
        userData.setAllowMulticast(isChecked);
        userDataSetting.set(userData);
        userDataRepository.save(userData);
    }

    @OnClick(R.id.tvPlayerSelector)
    void onPlayerSelection() {
        // The stored value is an index into the player options array and is used to preselect the
        // matching radio item.
        int checked = playerSelectionSetting.get();

        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.choose_one)
                .setSingleChoiceItems(R.array.advanced_settings_player_options, checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking an option stores its index at once and closes the
                                // dialog, so there is no separate confirm step.
                                playerSelectionSetting.set(which);
                                dialog.dismiss();
                            }
                        })
        );
    }

    @OnCheckedChanged(R.id.scWebsiteUrlOverride)
    void onWebsiteUrlOverride(final boolean isChecked) {
        websiteUrlOverrideSetting.set(isChecked);
    }

    /**
     * Reports false whenever global settings have not been loaded yet, so NFL actions stay
     * disabled until they are.
     */
    private boolean isNflSupported() {
        boolean enableNflSetting = false;

        if (globalSettingsLoader.isSet()) {
            enableNflSetting = globalSettingsLoader.get().supportsNfl();
        }

        return enableNflSetting;
    }

    @OnClick(R.id.tvRegisterForNfl)
    public void onRegisterForNfl() {
        // Result code 110 is handled in onActivityResult, which shows a toast for the outcome.
        startActivityForResult(new Intent(this, NflRegistrationActivity.class), 110);
    }

    @OnClick(R.id.tvClearNflRegistration)
    public void onClearNflRegistration() {
        // The row is redrawn right away because clearing does not pass through onActivityResult or
        // onResume.
        nflRegistrationManager.clearRegistration();
        updateNflRegistration();
    }

    private void updateNflRegistration() {
        // Register and clear are mutually exclusive: exactly one of the two is visible depending
        // on the registration state.
        boolean nflRegistered = nflRegistrationManager.isRegistered();
        tvRegisterForNfl.setVisibility(nflRegistered ? View.GONE : View.VISIBLE);
        tvClearNflRegistration.setVisibility(nflRegistered ? View.VISIBLE : View.GONE);

        // Support gates every NFL action, and play and eventing also need a registration; for
        // example, supported but unregistered leaves register enabled and play disabled.
        boolean nflSupported = isNflSupported();
        tvRegisterForNfl.setEnabled(nflSupported);
        tvClearNflRegistration.setEnabled(nflSupported);
        tvPlayNflGame.setEnabled(nflSupported && nflRegistered);
        tvOmnitureEventing.setEnabled(nflSupported && nflRegistered);
    }

    @OnClick(R.id.tvPlayNflGame)
    public void onPlayNflGame() {
        // The progress message stays up until the continuation below runs, whether the fetch fails
        // or succeeds.
        showProgressMessageRes(R.string.loading_game_);
        // The game is fetched asynchronously by a fixed identifier, and the continuation runs once
        // the task finishes.
        gameRepository.getGame("10012016-0813-5381-c9e0-f026d0a7f9f4").continueWith(new Continuation<Game, Void>() {
            @Override
            public Void then(final Task<Game> task) throws Exception {
                // Hidden first so the dialog is cleared on both the fault path and the success
                // path.
                hideProgressDialog();
                if (task.isFaulted()) {
                    Toast.makeText(AdvancedSettingsActivity.this, "Could not fetch game", Toast.LENGTH_SHORT).show();
                } else {
                    // On success the game URL is opened with ACTION_VIEW, so whichever installed
                    // app handles that URL shows the game.
                    String gameUrl = task.getResult().getUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameUrl));
                    startActivity(intent);
                    Logger.info(TAG, "Got game URL! " + gameUrl);
                }
                return null;
            }
        });
    }

    @OnClick(R.id.llLatitudeLongitudeOverride)
    void onLatitudeLongitudeOverrideClick() {
        // Result code 106 makes onActivityResult redraw the location row.
        startActivityForResult(LocationOverrideActivity.createIntent(this, getPageName()), 106);
    }

    private void updateLatitudeLongitude() {
        LatitudeLongitudeOverride latLng = latitudeLongitudeOverride.get();

        // With no stored override the switch reads off and both coordinate lines are hidden.
        if (latLng == null) {
            scLatitudeLongitudeOverride.setChecked(false);
            tvLatitudeOverride.setVisibility(View.GONE);
            tvLongitudeOverride.setVisibility(View.GONE);
        } else {
            // When an override exists, the coordinates are shown even if it is disabled; the
            // switch alone shows whether it is active.
            scLatitudeLongitudeOverride.setChecked(latLng.isEnabled());

            // Coordinates are turned to text with String.valueOf before formatting, so a latitude
            // of 40.5 fills the placeholder as "40.5".
            tvLatitudeOverride.setText(getString(R.string.latitude_x, String.valueOf(latLng.getLatitude())));
            tvLatitudeOverride.setVisibility(View.VISIBLE);

            tvLongitudeOverride.setText(getString(R.string.longitude_x, String.valueOf(latLng.getLongitude())));
            tvLongitudeOverride.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.llChromecastReceiverOverride)
    void onChromecastReceiverOverrideClick() {
        // Result code 101 makes onActivityResult redraw the receiver row.
        startActivityForResult(ChromecastReceiverOverrideActivity.createIntent(this, getPageName()), 101);
    }

    private void updateChromecastReceiver() {
        ChromecastReceiverOverride chromecastReceiverOverride = this.chromecastReceiverOverride.get();

        if (chromecastReceiverOverride == null) {
            scChromecastReceiverOverride.setChecked(false);
            tvChromecastReceiverId.setVisibility(View.GONE);
            tvChromecastUseAssetIds.setVisibility(View.GONE);
        } else {
            // As with location, an existing but disabled override still shows its receiver id and
            // mode, with only the switch reflecting enabled.
            scChromecastReceiverOverride.setChecked(chromecastReceiverOverride.isEnabled());

            tvChromecastReceiverId.setText(chromecastReceiverOverride.getReceiverId());
            tvChromecastReceiverId.setVisibility(View.VISIBLE);

            // The second line states the override mode, choosing between sending asset ids and
            // sending play URLs from useAssetIds.
            tvChromecastUseAssetIds.setText(getText(chromecastReceiverOverride.useAssetIds()
                    ? R.string.sending_asset_ids
                    : R.string.sending_play_urls));
            tvChromecastUseAssetIds.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the effective pre-play flag in order: an explicit per-user value, then the global
     * setting, then false. For example, a null user value with globals loaded and enabled gives
     * true; no UserData at all gives false.
     */
    private boolean isPrePlayMetricEnabled() {
        UserData userData = userDataSetting.get();
        boolean isPrePlayMetricEnabled = false;

        if (userData != null) {
            Boolean userDataPrePlayMetricEnabled = userData.isPrePlayMetricEventEnabled();
            if (userDataPrePlayMetricEnabled != null) {
                isPrePlayMetricEnabled = userDataPrePlayMetricEnabled;
            }
            else {
                // Falls back to the global flag only when it is loaded; otherwise the result stays
                // false.
                isPrePlayMetricEnabled =
                        globalSettingsLoader.get() != null && globalSettingsLoader.get().isPrePlayMetricEnabled();
            }
        }

        return isPrePlayMetricEnabled;
    }

    private void updateMenuOverride() {
        MenuOverride menuOverride = menuOverrideManager.getOverride();

        // The override object decides whether details are shown, while the switch comes from the
        // manager's separate enabled flag.
        if (menuOverride == null) {
            scMenuOverride.setChecked(false);
            tvMenuOverrideName.setVisibility(View.GONE);
            tvMenuOverrideUrl.setVisibility(View.GONE);
        } else {
            scMenuOverride.setChecked(menuOverrideManager.isOverrideEnabled());

            tvMenuOverrideName.setText(menuOverride.getName());
            tvMenuOverrideName.setVisibility(View.VISIBLE);

            tvMenuOverrideUrl.setText(menuOverride.getUrl());
            tvMenuOverrideUrl.setVisibility(View.VISIBLE);
        }
    }

    private void updateThemeOverride() {
        // No selected theme always means unchecked; otherwise the switch mirrors the enabled flag
        // from the theme store.
        if (themeOverridePrefs.getSelectedTheme() == null) {
            scThemeOverride.setChecked(false);
        } else {
            scThemeOverride.setChecked(themeOverridePrefs.isThemeEnabled());
        }
    }

    @OnClick(R.id.llMenuOverride)
    void onMenuOverrideClick() {
        // Result code 109 makes onActivityResult redraw the menu row.
        startActivityForResult(MenuOverrideActivity.createIntent(this, getPageName()), 109);
    }

    @OnClick(R.id.llBiFlavor)
    void onBiFlavorClick() {
        // Result code 100 makes onActivityResult redraw the flavor row.
        startActivityForResult(BiFlavorActivity.createIntent(this), 100);
    }

    private void updateBiFlavor() {
        // The enabled flag alone drives the switch; the stored flavor text is shown only while it
        // is enabled.
        if (!biFlavorEnabledSetting.get()) {
            scBiFlavorEnabled.setChecked(false);
            tvBiFlavor.setVisibility(View.GONE);
        } else {
            String biFlavor = biFlavorPref.get();

            scBiFlavorEnabled.setChecked(true);
            tvBiFlavor.setText(biFlavor);
            tvBiFlavor.setVisibility(View.VISIBLE);
        }
    }

    @OnCheckedChanged(R.id.scDisableNflAdUx)
    void onDisableNflAdUxChecked(final boolean isChecked) {
        disableNflAdUxSettingLocal.set(isChecked);
    }

    @OnCheckedChanged(R.id.scEnableMulticastBadge)
    void onEnableMulticastBadge(final boolean isChecked) {
        enableMulticastBadgeSettingLocal.set(isChecked);
    }

    @OnClick(R.id.llThemeOverride)
    void onThemeOverrideClick() {
        // Result code 118 makes onActivityResult redraw the theme switch.
        startActivityForResult(ThemeSelectionActivity.createIntent(this), 118);
    }

    @OnCheckedChanged(R.id.scAutoRefreshMenus)
    void onAutoRefreshMenusChange(final boolean isChecked) {
        // The preference is stored before auto-refresh is started or stopped.
        autoRefreshMenusSetting.set(isChecked);

        // Toggling acts immediately on the menu override manager, not only on the next launch.
        if (isChecked) {
            menuOverrideManager.startAutoRefresh();
        } else {
            menuOverrideManager.stopAutoRefresh();
        }
    }

    @OnCheckedChanged(R.id.scAutoRefreshTheme)
    void onAutoRefreshThemeChange(final boolean isChecked) {
        // Same order as the menu handler: store the choice, then start or stop theme auto-refresh
        // right away.
        autoRefreshThemeSettingLocal.set(isChecked);

        if (isChecked) {
            themeOverridePrefs.startAutoRefresh();
        } else {
            themeOverridePrefs.stopAutoRefresh();
        }
    }

    @OnClick(R.id.llPhoneNumberOverride)
    void onPhoneNumberOverrideClick() {
        // Result code 112 makes onActivityResult redraw the phone number row.
        startActivityForResult(PhoneNumberOverrideActivity.createIntent(this, getPageName()), 112);
    }

    private void updatePhoneNumberOverride() {
        PhoneNumberOverride phoneNumOverride = phoneNumberOverride.get();
        // Unlike the location and receiver rows, the number is shown only when the override exists
        // and is enabled; a disabled override hides it.
        if (phoneNumOverride != null && phoneNumOverride.isEnabled()) {
            scPhoneNumberOverride.setChecked(true);
            tvPhoneNumberOverride.setText(phoneNumOverride.getPhoneNumber());
            tvPhoneNumberOverride.setVisibility(View.VISIBLE);
        } else {
            scPhoneNumberOverride.setChecked(false);
            // The text is cleared as well as hidden so an old number cannot reappear if the row is
            // made visible elsewhere.
            tvPhoneNumberOverride.setText("");
            tvPhoneNumberOverride.setVisibility(View.GONE);
        }
    }
}
