/*
 * Connects the advanced settings screen's layout views to the activity's fields and handler
 * methods, and undoes that wiring on teardown. The constructor first lets the superclass bind,
 * then finds each required view under the source root and assigns it to a target field, attaches a
 * listener that forwards to a target method, or both. Views that receive a listener are also kept
 * in this object's private fields, because unbind needs them to detach the listeners. unbind must
 * follow the constructor, and only once: it reads every kept reference without a null check,
 * except the one optional view.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * The type parameter lets the same binding serve any subclass of the activity, because every field
 * and handler it touches is reached through the generic target.
 */
public class AdvancedSettingsActivity_ViewBinding<T extends AdvancedSettingsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each private View field holds a view that got a click or checked-change listener in the
   * constructor. unbind clears that listener through the field and then drops the reference; views
   * bound only as target fields are not kept here.
   */
  private View appiumSwitch;

  /**
   * This switch has no target field, so this is the only reference to it, and unbind reaches it
   * only through here.
   */
  private View autoRefreshMenusSwitch;

  private View autoRefreshThemeSwitch;

  /**
   * Holds the clickable row that wraps the bi-flavor switch and label, not the switch itself,
   * which is bound separately without a listener.
   */
  private View biFlavorView;

  private View castAllContentSwitch;

  private View chromecastReceiverOverrideView;

  private View clearNflRegistrationView;

  private View disableNflAdUxSwitch;

  private View enableChromecastSwitch;

  private View enableConvivaBitrateReportingSwitch;

  private View enableMulticastBadgeSwitch;

  private View enableMulticastSwitch;

  private View enableNielsenSwitch;

  private View enablePrePlayMetricEventSwitch;

  private View enableTouchStoneSwitch;

  private View facebookLoginSwitch;

  private View keepVideoControlsVisibleSwitch;

  private View latitudeLongitudeOverrideView;

  private View menuOverrideView;

  private View phoneNumberOverrideView;

  private View playNflGameView;

  private View registerNflView;

  private View showCompleteJsonInLogcatSwitch;

  private View systemInfoView;

  private View themeOverrideView;

  private View uplynkAdDebugSwitch;

  private View uplynkDevEnvSwitch;

  private View uplynkRaySwitch;

  private View websiteUrlOverrideSwitch;

  private View enableShowingProfileIdsSwitch;

  private View playerSelectorView;

  /**
   * Stays null when the layout lacks the optional tvAdvancedSettings view; unbind checks for that
   * case.
   */
  private View advancedSettingsView;

  /**
   * The steps run in layout-id order as written, and each required lookup throws at once if its id
   * is absent, so a layout missing any one of these views fails construction before later views
   * are wired.
   */
  public AdvancedSettingsActivity_ViewBinding(final T target, View source) {
    // The superclass binds first, so its fields on the target are set before any of this class's
    // listeners can call into the activity.
    super(target, source);

    // One scratch variable is reused for each view that needs both a field and a listener; it is
    // reassigned before each use, so a value never carries over between blocks.
    View view;
    // findRequiredViewAsType looks the id up under source and casts it. If the view is missing or
    // of another type, ButterKnife throws IllegalStateException, and the quoted text such as field
    // 'tvLogViewer' goes into that message to name the failing binding.
    target.tvLogViewer = Utils.findRequiredViewAsType(source, R.id.tvLogViewer, "field 'tvLogViewer'", TextView.class);
    // These containers are bound as plain View and get no listener here; the activity can use
    // them, for example, to show or hide a whole settings row, while the switches inside them are
    // bound further down.
    target.enableTouchStone = Utils.findRequiredView(source, R.id.vgEnableTouchStone, "field 'enableTouchStone'");
    target.enableConvivaBitrateReporting = Utils.findRequiredView(source, R.id.vgEnableConvivaBitrateReporting, "field 'enableConvivaBitrateReporting'");
    target.enablePrePlayMetricEvent = Utils.findRequiredView(source, R.id.vgEnablePrePlayMetricEvent, "field 'enablePrePlayMetricEvent'");
    target.castAllContent = Utils.findRequiredView(source, R.id.vgCastAllContent, "field 'castAllContent'");
    target.vgEnableChromecast = Utils.findRequiredView(source, R.id.vgEnableChromecast, "field 'vgEnableChromecast'");
    target.vgEnableMulticast = Utils.findRequiredView(source, R.id.vgEnableMulticast, "field 'vgEnableMulticast'");
    // Unlike the plain View rows above, these two containers are cast to ViewGroup, so a layout
    // that used a non-group view for either id would fail here.
    target.vgEnableShowingProfileIDs = Utils.findRequiredViewAsType(source, R.id.vgEnableShowingProfileIDs, "field 'vgEnableShowingProfileIDs'", ViewGroup.class);
    target.vgShowCompleteJsonInLogcat = Utils.findRequiredViewAsType(source, R.id.vgShowCompleteJsonInLogcat, "field 'vgShowCompleteJsonInLogcat'", ViewGroup.class);
    // Pattern for a view that is both a field and a handler source: look it up once, cast it for
    // the typed field, and keep the untyped reference for unbind. The description names the field
    // and the method so that a lookup failure reports both.
    view = Utils.findRequiredView(source, R.id.tvRegisterForNfl, "field 'tvRegisterForNfl' and method 'onRegisterForNfl'");
    // castView checks the already found view against TextView; a mismatch throws
    // IllegalStateException rather than a raw ClassCastException.
    target.tvRegisterForNfl = Utils.castView(view, R.id.tvRegisterForNfl, "field 'tvRegisterForNfl'", TextView.class);
    registerNflView = view;
    // The debouncing listener drops a click that arrives before its queued re-enable step has run,
    // so a fast double tap calls the target handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler gets no arguments; the clicked view passed to doClick is dropped, so the
        // activity must use its own fields if it needs the view.
        target.onRegisterForNfl();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClearNflRegistration, "field 'tvClearNflRegistration' and method 'onClearNflRegistration'");
    target.tvClearNflRegistration = Utils.castView(view, R.id.tvClearNflRegistration, "field 'tvClearNflRegistration'", TextView.class);
    clearNflRegistrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearNflRegistration();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPlayNflGame, "field 'tvPlayNflGame' and method 'onPlayNflGame'");
    target.tvPlayNflGame = Utils.castView(view, R.id.tvPlayNflGame, "field 'tvPlayNflGame'", TextView.class);
    playNflGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNflGame();
      }
    });
    // Display-only label: it is bound as a field with no listener, so any text on it comes from
    // the activity.
    target.tvOmnitureEventing = Utils.findRequiredViewAsType(source, R.id.tvOmnitureEventing, "field 'tvOmnitureEventing'", TextView.class);
    target.tvMenuOverrideName = Utils.findRequiredViewAsType(source, R.id.tvMenuOverrideName, "field 'tvMenuOverrideName'", TextView.class);
    target.tvMenuOverrideUrl = Utils.findRequiredViewAsType(source, R.id.tvMenuOverrideUrl, "field 'tvMenuOverrideUrl'", TextView.class);
    // Switch pattern: the view is cast to SwitchCompat for the field, and the same object is cast
    // to CompoundButton to attach a checked-change listener, which requires the layout widget to
    // be a CompoundButton subclass.
    view = Utils.findRequiredView(source, R.id.scAppium, "field 'scAppium' and method 'onAppiumSwitch'");
    target.scAppium = Utils.castView(view, R.id.scAppium, "field 'scAppium'", SwitchCompat.class);
    appiumSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Android calls this both for user toggles and for setChecked calls that change the state
        // from code. The activity's handler therefore also runs when the activity restores a saved
        // value into the switch, unless it does so before this binding is created.
        target.onAppiumSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scFacebookLogin, "field 'scFacebookLogin' and method 'onFacebookLoginSwitch'");
    target.scFacebookLogin = Utils.castView(view, R.id.scFacebookLogin, "field 'scFacebookLogin'", SwitchCompat.class);
    facebookLoginSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onFacebookLoginSwitch(isChecked);
      }
    });
    // Pairs with the vgEnableShowingProfileIDs container bound above; the container is only a
    // field, and changes reach the activity through this switch.
    view = Utils.findRequiredView(source, R.id.scEnableShowingProfileIDs, "field 'scEnableShowingProfileIDs' and method 'onEnableShowingProfileIDSwitch'");
    target.scEnableShowingProfileIDs = Utils.castView(view, R.id.scEnableShowingProfileIDs, "field 'scEnableShowingProfileIDs'", SwitchCompat.class);
    enableShowingProfileIdsSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableShowingProfileIDSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scShowCompleteJsonInLogcat, "field 'scShowCompleteJsonInLogcat' and method 'onShowCompleteJsonInLogcatSwitch'");
    target.scShowCompleteJsonInLogcat = Utils.castView(view, R.id.scShowCompleteJsonInLogcat, "field 'scShowCompleteJsonInLogcat'", SwitchCompat.class);
    showCompleteJsonInLogcatSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onShowCompleteJsonInLogcatSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scEnableNielsen, "field 'scEnableNielsen' and method 'onEnableNielsenSwitch'");
    target.scEnableNielsen = Utils.castView(view, R.id.scEnableNielsen, "field 'scEnableNielsen'", SwitchCompat.class);
    enableNielsenSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableNielsenSwitch(isChecked);
      }
    });
    // The vgCastAllContent row and this switch are separate views; only the switch forwards
    // changes, to onCastAllContentChecked.
    view = Utils.findRequiredView(source, R.id.scCastAllContent, "field 'scCastAllContent' and method 'onCastAllContentChecked'");
    target.scCastAllContent = Utils.castView(view, R.id.scCastAllContent, "field 'scCastAllContent'", SwitchCompat.class);
    castAllContentSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCastAllContentChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scEnableTouchStone, "field 'scEnableTouchStone' and method 'onEnableTouchStoneChecked'");
    target.scEnableTouchStone = Utils.castView(view, R.id.scEnableTouchStone, "field 'scEnableTouchStone'", SwitchCompat.class);
    enableTouchStoneSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableTouchStoneChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scEnableConvivaBitrateReporting, "field 'scEnableConvivaBitrateReporting' and method 'onEnableConvivaBitrateReportingChecked'");
    target.scEnableConvivaBitrateReporting = Utils.castView(view, R.id.scEnableConvivaBitrateReporting, "field 'scEnableConvivaBitrateReporting'", SwitchCompat.class);
    enableConvivaBitrateReportingSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableConvivaBitrateReportingChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scEnablePrePlayMetricEvent, "field 'scEnablePrePlayMetricEvent' and method 'onEnablePrePlayMetricEventChecked'");
    target.scEnablePrePlayMetricEvent = Utils.castView(view, R.id.scEnablePrePlayMetricEvent, "field 'scEnablePrePlayMetricEvent'", SwitchCompat.class);
    enablePrePlayMetricEventSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnablePrePlayMetricEventChecked(isChecked);
      }
    });
    // Although the handler name says clicked, it is wired to checked changes and receives the new
    // state, so it also fires when that state is changed from code.
    view = Utils.findRequiredView(source, R.id.scKeepVideoControlsVisible, "field 'scKeepVideoControlsVisible' and method 'onKeepVideoControlsVisibleClicked'");
    target.scKeepVideoControlsVisible = Utils.castView(view, R.id.scKeepVideoControlsVisible, "field 'scKeepVideoControlsVisible'", SwitchCompat.class);
    keepVideoControlsVisibleSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onKeepVideoControlsVisibleClicked(isChecked);
      }
    });
    // The layout id is scUplynkAdDebug, while the field and the error text use
    // scUplynkAdDebugEnabled; a rename must keep the R.id and the field name matched separately.
    view = Utils.findRequiredView(source, R.id.scUplynkAdDebug, "field 'scUplynkAdDebugEnabled' and method 'onUplynkAdDebugChecked'");
    target.scUplynkAdDebugEnabled = Utils.castView(view, R.id.scUplynkAdDebug, "field 'scUplynkAdDebugEnabled'", SwitchCompat.class);
    uplynkAdDebugSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state goes to the activity; the query text in etUplynkAdDebugQuery is bound
        // separately and is not passed along here.
        target.onUplynkAdDebugChecked(isChecked);
      }
    });
    // Edit fields get no text-change listener from this class, so the activity reads their
    // contents itself when it needs them.
    target.etUplynkAdDebugQuery = Utils.findRequiredViewAsType(source, R.id.etUplynkAdDebug, "field 'etUplynkAdDebugQuery'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scUplynkDevEnv, "field 'scUplynkDevEnvEnabled' and method 'onUplynkDevEnvChecked'");
    target.scUplynkDevEnvEnabled = Utils.castView(view, R.id.scUplynkDevEnv, "field 'scUplynkDevEnvEnabled'", SwitchCompat.class);
    uplynkDevEnvSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onUplynkDevEnvChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scEnableChromecast, "field 'scEnableChromecast' and method 'onEnableChromecastChecked'");
    target.scEnableChromecast = Utils.castView(view, R.id.scEnableChromecast, "field 'scEnableChromecast'", SwitchCompat.class);
    enableChromecastSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableChromecastChecked(isChecked);
      }
    });
    // This switch gets no listener; toggling it calls nothing here. Clicks reach the activity
    // through the llChromecastReceiverOverride row bound near the end of the constructor.
    target.scChromecastReceiverOverride = Utils.findRequiredViewAsType(source, R.id.scChromecastReceiverOverride, "field 'scChromecastReceiverOverride'", SwitchCompat.class);
    // Label beside the receiver override switch, filled in by the activity; it has no listener.
    target.tvChromecastReceiverId = Utils.findRequiredViewAsType(source, R.id.tvChromecastReceiverId, "field 'tvChromecastReceiverId'", TextView.class);
    target.tvChromecastUseAssetIds = Utils.findRequiredViewAsType(source, R.id.tvChromecastUseAssetIds, "field 'tvChromecastUseAssetIds'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scEnableMulticast, "field 'scEnableMulticast' and method 'onEnableMulticastChecked'");
    target.scEnableMulticast = Utils.castView(view, R.id.scEnableMulticast, "field 'scEnableMulticast'", SwitchCompat.class);
    enableMulticastSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableMulticastChecked(isChecked);
      }
    });
    // Host entry for the switch above; like the other edit fields, it is bound without a listener.
    target.etUplynkDevEnvHost = Utils.findRequiredViewAsType(source, R.id.etUplynkDevHost, "field 'etUplynkDevEnvHost'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scUplynkRay, "field 'scUplynkRay' and method 'onUplynkRayChecked'");
    target.scUplynkRay = Utils.castView(view, R.id.scUplynkRay, "field 'scUplynkRay'", SwitchCompat.class);
    uplynkRaySwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onUplynkRayChecked(isChecked);
      }
    });
    // Text paired with scUplynkRay; the switch forwards its state, while this field is only bound.
    target.etUplynkRay = Utils.findRequiredViewAsType(source, R.id.etUplynkRay, "field 'etUplynkRay'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scWebsiteUrlOverride, "field 'scWebsiteUrlOverride' and method 'onWebsiteUrlOverride'");
    target.scWebsiteUrlOverride = Utils.castView(view, R.id.scWebsiteUrlOverride, "field 'scWebsiteUrlOverride'", SwitchCompat.class);
    websiteUrlOverrideSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onWebsiteUrlOverride(isChecked);
      }
    });
    // Edit field for the website override; onWebsiteUrlOverride receives only the switch state,
    // not this text.
    target.etWebsiteUrlOverride = Utils.findRequiredViewAsType(source, R.id.etWebsiteUrlOverride, "field 'etWebsiteUrlOverride'", EditText.class);
    // The override switch and both coordinate labels are bound without listeners; clicks on the
    // llLatitudeLongitudeOverride row call the activity instead.
    target.scLatitudeLongitudeOverride = Utils.findRequiredViewAsType(source, R.id.scLatitudeLongitudeOverride, "field 'scLatitudeLongitudeOverride'", SwitchCompat.class);
    target.tvLatitudeOverride = Utils.findRequiredViewAsType(source, R.id.tvLatitudeOverride, "field 'tvLatitudeOverride'", TextView.class);
    target.tvLongitudeOverride = Utils.findRequiredViewAsType(source, R.id.tvLongitudeOverride, "field 'tvLongitudeOverride'", TextView.class);
    // Same split for the bi-flavor setting: the switch and its label are plain fields, and the
    // llBiFlavor row carries the click handler.
    target.scBiFlavorEnabled = Utils.findRequiredViewAsType(source, R.id.scBiFlavorEnabled, "field 'scBiFlavorEnabled'", SwitchCompat.class);
    target.tvBiFlavor = Utils.findRequiredViewAsType(source, R.id.tvBiFlavor, "field 'tvBiFlavor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scDisableNflAdUx, "field 'scDisableNflAdUx' and method 'onDisableNflAdUxChecked'");
    target.scDisableNflAdUx = Utils.castView(view, R.id.scDisableNflAdUx, "field 'scDisableNflAdUx'", SwitchCompat.class);
    disableNflAdUxSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onDisableNflAdUxChecked(isChecked);
      }
    });
    // Forwards the badge switch state alone; the scEnableMulticast switch above is wired with its
    // own separate listener.
    view = Utils.findRequiredView(source, R.id.scEnableMulticastBadge, "field 'scEnableMulticastBadge' and method 'onEnableMulticastBadge'");
    target.scEnableMulticastBadge = Utils.castView(view, R.id.scEnableMulticastBadge, "field 'scEnableMulticastBadge'", SwitchCompat.class);
    enableMulticastBadgeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnableMulticastBadge(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scAutoRefreshTheme, "field 'scAutoRefreshTheme' and method 'onAutoRefreshThemeChange'");
    target.scAutoRefreshTheme = Utils.castView(view, R.id.scAutoRefreshTheme, "field 'scAutoRefreshTheme'", SwitchCompat.class);
    autoRefreshThemeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAutoRefreshThemeChange(isChecked);
      }
    });
    // The menu and theme override switches are fields only; the llMenuOverride and llThemeOverride
    // rows below receive the clicks.
    target.scMenuOverride = Utils.findRequiredViewAsType(source, R.id.scMenuOverride, "field 'scMenuOverride'", SwitchCompat.class);
    target.scThemeOverride = Utils.findRequiredViewAsType(source, R.id.scThemeOverride, "field 'scThemeOverride'", SwitchCompat.class);
    // The phone number override label and switch get no listeners; llPhoneNumberOverride is the
    // clickable element for this setting.
    target.tvPhoneNumberOverride = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumberOverride, "field 'tvPhoneNumberOverride'", TextView.class);
    target.scPhoneNumberOverride = Utils.findRequiredViewAsType(source, R.id.scPhoneNumberOverride, "field 'scPhoneNumberOverride'", SwitchCompat.class);
    // Method-only binding: the description text names only the method because no target field
    // receives this switch, so the activity cannot reach the view through a field.
    view = Utils.findRequiredView(source, R.id.scAutoRefreshMenus, "method 'onAutoRefreshMenusChange'");
    autoRefreshMenusSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAutoRefreshMenusChange(isChecked);
      }
    });
    // Method-only click bindings begin here; each of these views is stored only in a private field
    // of this class so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvSystemInfo, "method 'onSystemInfoClick'");
    systemInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSystemInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPlayerSelector, "method 'onPlayerSelection'");
    playerSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayerSelection();
      }
    });
    // Click target for the whole latitude/longitude row, not for the scLatitudeLongitudeOverride
    // switch inside it.
    view = Utils.findRequiredView(source, R.id.llLatitudeLongitudeOverride, "method 'onLatitudeLongitudeOverrideClick'");
    latitudeLongitudeOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLatitudeLongitudeOverrideClick();
      }
    });
    // The row around the receiver override switch; clicking it calls
    // onChromecastReceiverOverrideClick with no arguments.
    view = Utils.findRequiredView(source, R.id.llChromecastReceiverOverride, "method 'onChromecastReceiverOverrideClick'");
    chromecastReceiverOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChromecastReceiverOverrideClick();
      }
    });
    // The menu override row; its name and URL labels are bound above as display-only fields.
    view = Utils.findRequiredView(source, R.id.llMenuOverride, "method 'onMenuOverrideClick'");
    menuOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuOverrideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llBiFlavor, "method 'onBiFlavorClick'");
    biFlavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBiFlavorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llThemeOverride, "method 'onThemeOverrideClick'");
    themeOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThemeOverrideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPhoneNumberOverride, "method 'onPhoneNumberOverrideClick'");
    phoneNumberOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneNumberOverrideClick();
      }
    });
    // Optional view: only bound when present in the layout
    view = source.findViewById(R.id.tvAdvancedSettings);
    // Plain findViewById returns null instead of throwing, so a layout without tvAdvancedSettings
    // still binds; the field stays null in that case, and unbind skips it.
    if (view != null) {
      advancedSettingsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Only reached when the optional view exists; the activity must not depend on this
          // handler being wired for every layout.
          target.advancedSettingsClicked();
        }
      });
    }
  }

  /**
   * Tears the binding down in three steps: the superclass teardown first, then every target field
   * this class set is nulled, then every kept view has its listener cleared. It assumes the
   * constructor completed; a second call would dereference the nulled required fields.
   */
  @Override
  public void unbind() {
    // The target is read into a local before the superclass runs, so the nulling below still
    // reaches the activity whatever the superclass does with the shared field.
    T target = this.target;

    // The superclass teardown runs before this class clears its own fields, reversing the
    // constructor, where the superclass bound first.
    super.unbind();

    // Only fields this class assigned are nulled. Views bound solely for a handler, such as
    // scAutoRefreshMenus and tvSystemInfo, were never stored on the target and so appear only in
    // the listener cleanup below.
    target.tvLogViewer = null;
    target.enableTouchStone = null;
    target.enableConvivaBitrateReporting = null;
    target.enablePrePlayMetricEvent = null;
    target.castAllContent = null;
    target.vgEnableChromecast = null;
    target.vgEnableMulticast = null;
    target.vgEnableShowingProfileIDs = null;
    target.vgShowCompleteJsonInLogcat = null;
    target.tvRegisterForNfl = null;
    target.tvClearNflRegistration = null;
    target.tvPlayNflGame = null;
    target.tvOmnitureEventing = null;
    target.tvMenuOverrideName = null;
    target.tvMenuOverrideUrl = null;
    target.scAppium = null;
    target.scFacebookLogin = null;
    target.scEnableShowingProfileIDs = null;
    target.scShowCompleteJsonInLogcat = null;
    target.scEnableNielsen = null;
    target.scCastAllContent = null;
    target.scEnableTouchStone = null;
    target.scEnableConvivaBitrateReporting = null;
    target.scEnablePrePlayMetricEvent = null;
    target.scKeepVideoControlsVisible = null;
    target.scUplynkAdDebugEnabled = null;
    target.etUplynkAdDebugQuery = null;
    target.scUplynkDevEnvEnabled = null;
    target.scEnableChromecast = null;
    target.scChromecastReceiverOverride = null;
    target.tvChromecastReceiverId = null;
    target.tvChromecastUseAssetIds = null;
    target.scEnableMulticast = null;
    target.etUplynkDevEnvHost = null;
    target.scUplynkRay = null;
    target.etUplynkRay = null;
    target.scWebsiteUrlOverride = null;
    target.etWebsiteUrlOverride = null;
    target.scLatitudeLongitudeOverride = null;
    target.tvLatitudeOverride = null;
    target.tvLongitudeOverride = null;
    target.scBiFlavorEnabled = null;
    target.tvBiFlavor = null;
    target.scDisableNflAdUx = null;
    target.scEnableMulticastBadge = null;
    target.scAutoRefreshTheme = null;
    target.scMenuOverride = null;
    target.scThemeOverride = null;
    target.tvPhoneNumberOverride = null;
    target.scPhoneNumberOverride = null;

    // Each kept view gets a null listener so that it no longer holds the anonymous listener, and
    // with it the target activity, and then this class drops its own reference.
    registerNflView.setOnClickListener(null);
    registerNflView = null;
    clearNflRegistrationView.setOnClickListener(null);
    clearNflRegistrationView = null;
    playNflGameView.setOnClickListener(null);
    playNflGameView = null;
    ((CompoundButton) appiumSwitch).setOnCheckedChangeListener(null);
    appiumSwitch = null;
    ((CompoundButton) facebookLoginSwitch).setOnCheckedChangeListener(null);
    facebookLoginSwitch = null;
    ((CompoundButton) enableShowingProfileIdsSwitch).setOnCheckedChangeListener(null);
    enableShowingProfileIdsSwitch = null;
    ((CompoundButton) showCompleteJsonInLogcatSwitch).setOnCheckedChangeListener(null);
    showCompleteJsonInLogcatSwitch = null;
    ((CompoundButton) enableNielsenSwitch).setOnCheckedChangeListener(null);
    enableNielsenSwitch = null;
    ((CompoundButton) castAllContentSwitch).setOnCheckedChangeListener(null);
    castAllContentSwitch = null;
    ((CompoundButton) enableTouchStoneSwitch).setOnCheckedChangeListener(null);
    enableTouchStoneSwitch = null;
    ((CompoundButton) enableConvivaBitrateReportingSwitch).setOnCheckedChangeListener(null);
    enableConvivaBitrateReportingSwitch = null;
    ((CompoundButton) enablePrePlayMetricEventSwitch).setOnCheckedChangeListener(null);
    enablePrePlayMetricEventSwitch = null;
    ((CompoundButton) keepVideoControlsVisibleSwitch).setOnCheckedChangeListener(null);
    keepVideoControlsVisibleSwitch = null;
    ((CompoundButton) uplynkAdDebugSwitch).setOnCheckedChangeListener(null);
    uplynkAdDebugSwitch = null;
    ((CompoundButton) uplynkDevEnvSwitch).setOnCheckedChangeListener(null);
    uplynkDevEnvSwitch = null;
    ((CompoundButton) enableChromecastSwitch).setOnCheckedChangeListener(null);
    enableChromecastSwitch = null;
    ((CompoundButton) enableMulticastSwitch).setOnCheckedChangeListener(null);
    enableMulticastSwitch = null;
    ((CompoundButton) uplynkRaySwitch).setOnCheckedChangeListener(null);
    uplynkRaySwitch = null;
    ((CompoundButton) websiteUrlOverrideSwitch).setOnCheckedChangeListener(null);
    websiteUrlOverrideSwitch = null;
    ((CompoundButton) disableNflAdUxSwitch).setOnCheckedChangeListener(null);
    disableNflAdUxSwitch = null;
    ((CompoundButton) enableMulticastBadgeSwitch).setOnCheckedChangeListener(null);
    enableMulticastBadgeSwitch = null;
    ((CompoundButton) autoRefreshThemeSwitch).setOnCheckedChangeListener(null);
    autoRefreshThemeSwitch = null;
    ((CompoundButton) autoRefreshMenusSwitch).setOnCheckedChangeListener(null);
    // Cleared here even though it has no target field, because the private field is its only link
    // to the listener attached in the constructor.
    autoRefreshMenusSwitch = null;
    // Click listeners are cleared with setOnClickListener(null), while the switches above needed
    // the CompoundButton cast to reach setOnCheckedChangeListener.
    systemInfoView.setOnClickListener(null);
    systemInfoView = null;
    playerSelectorView.setOnClickListener(null);
    playerSelectorView = null;
    latitudeLongitudeOverrideView.setOnClickListener(null);
    latitudeLongitudeOverrideView = null;
    chromecastReceiverOverrideView.setOnClickListener(null);
    chromecastReceiverOverrideView = null;
    menuOverrideView.setOnClickListener(null);
    menuOverrideView = null;
    biFlavorView.setOnClickListener(null);
    biFlavorView = null;
    themeOverrideView.setOnClickListener(null);
    themeOverrideView = null;
    phoneNumberOverrideView.setOnClickListener(null);
    phoneNumberOverrideView = null;
    // Mirrors the constructor's optional lookup: the view may never have been bound, so it is
    // cleared only when present.
    if (advancedSettingsView != null) {
      advancedSettingsView.setOnClickListener(null);
      advancedSettingsView = null;
    }
  }
}
