/*
 * Shows a server-described modal dialog, with title, description, image and up to three buttons,
 * from a ModalResponse, and turns taps on the buttons or the description into app actions.
 * newInstance stores the response under the argument key "modal"; onCreate reads it back and
 * injects dependencies, and onViewCreated fills the views through populateViews. Every click that
 * acts ends in handleButtonAction, which may consume an entry of the stored uiAction value, maps
 * the action string to a case, usually queues a BI navigate event, then starts a screen, edits the
 * menu store or just closes. Closing the dialog finishes the host activity while terms are not
 * accepted.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.DeepLinkActivity;
import com.valsatec.go90.enterprise.activity.LandingActivity;
import com.valsatec.go90.enterprise.activity.LoginActivity;
import com.valsatec.go90.enterprise.activity.SignUpActivity;
import com.valsatec.go90.enterprise.activity.TosActivity;
import com.valsatec.go90.enterprise.activity.WebViewActivity;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.fragment.BaseDialogFragment;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.navigation.MainNavigator;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

public class ModalDialogFragment extends BaseDialogFragment {
    @BindView(R.id.ivRemoteActionImage)
    ImageView imageView;
    @BindView(R.id.tvRemoteActionButton1)
    TextView button1;
    @BindView(R.id.tvRemoteActionButton2)
    TextView button2;
    @BindView(R.id.tvRemoteActionButton3)
    TextView button3;
    @BindView(R.id.tvRemoteActionDescription)
    TextView description;
    @Inject
    public ImageLoader imageLoader;
    @Inject
    FeatureFlags featureFlags;
    /**
     * Read in onDismiss; any value but TRUE makes the dismissal finish the host activity.
     */
    @Inject @Named("tosAccepted")
    BooleanPreference tosAccepted;
    /**
     * Holds a dash-separated list; each click passed with a button number other than -1 consumes
     * its first entry.
     */
    @Inject @Named("uiAction")
    public ConfigPreference uiActionPref;
    @Inject
    public ObjectPreference<DynamicMenu> menuStore;
    @Inject
    protected ObjectPreference<GlobalSettings> settingsStore;
    @BindView(R.id.tvRemoteActionTitle)
    TextView title;
    /**
     * Host activity seen as a MainNavigator; left null in edit mode, and only the StartWatching
     * action uses it.
     */
    private MainNavigator navigator;
    /**
     * Set in onCreate from the arguments; populateViews and every click handler read it without a
     * null check.
     */
    private ModalResponse response;

    /**
     * The key "modal" must match the one onCreate reads; Bundle(1) only sizes the bundle for the
     * single entry.
     */
    public static ModalDialogFragment newInstance(ModalResponse response) {
        ModalDialogFragment modalDialogFragment = new ModalDialogFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("modal", response);
        modalDialogFragment.setArguments(bundle);
        return modalDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!ContextUtils.isEditMode()) {
            // The cast throws ClassCastException if the activity resolved from the context is not
            // a MainNavigator.
            this.navigator = (MainNavigator) ContextUtils.getActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.response = (ModalResponse) getArguments().getParcelable("modal");
        // Injection fills featureFlags, tosAccepted and the stores, which onViewCreated,
        // onDismiss and the button handlers use.
        Go90Application.getInstance().getComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps leave the dialog open, so onDismiss is not reached that way.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_remote_ui_action, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Runs on every dismissal, including the dismiss() at the end of handleButtonAction; a
        // null or false tosAccepted counts as not accepted, so the host activity is finished.
        if (!Boolean.TRUE.equals(this.tosAccepted.get()) && activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews();
        // The focus listener is added on TV only when the description has a tap action, since
        // onDescriptionClick acts only then.
        if (this.featureFlags.isTv() && hasDescriptionText()) {
            this.description.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        }
    }

    @OnClick({R.id.tvRemoteActionButton3})
    void onButton3Click() {
        // Button 3 always dismisses; passing 3 still lets handleButtonAction consume an entry of
        // the uiAction value.
        handleButtonAction("Dismiss", 3);
    }

    @OnClick({R.id.tvRemoteActionButton2})
    void onButton2Click() {
        ModalResponse.ModalOnTap onTap = this.response.getButton2().getOnTap();
        // A missing tap or action falls back to Dismiss; a present action is trimmed so padded
        // strings still match a case.
        String action = (onTap == null || onTap.getAction() == null) ? "Dismiss" : onTap.getAction().trim();
        handleButtonAction(action, 2);
    }

    @OnClick({R.id.tvRemoteActionButton1})
    void onButton1Click() {
        // Without a tap action button 1 does nothing and the dialog stays open.
        if (this.response.getButton1().getOnTap() != null && this.response.getButton1().getOnTap().getAction() != null) {
            String action = this.response.getButton1().getOnTap().getAction().trim();
            // These two actions pass -1 so the uiAction value is left untouched; every other
            // action passes 1, which makes getOnTap read button 1's tap.
            if (action.equals("StartWatching") || action.equals("TermsAndConditions")) {
                handleButtonAction(action, -1);
            } else {
                handleButtonAction(action, 1);
            }
        }
    }

    /**
     * True only when a description exists and carries a tap, whatever its text.
     */
    private boolean hasDescriptionText() {
        DescriptionAttributedString descriptionAttributedString = this.response.getDescriptionAttributedString();
        if (descriptionAttributedString == null) {
            return false;
        }
        return descriptionAttributedString.getOnTap() != null;
    }

    @OnClick({R.id.tvRemoteActionDescription})
    void onDescriptionClick() {
        // Unlike the button handlers the action is not trimmed, so it has to match a case exactly;
        // -1 makes getOnTap return the description's tap and skips the uiAction update.
        if (hasDescriptionText() && this.response.getDescriptionAttributedString().getOnTap().getAction() != null) {
            handleButtonAction(this.response.getDescriptionAttributedString().getOnTap().getAction(), -1);
        }
    }

    private void populateViews() {
        if (this.response.getTitleAttributedString() != null) {
            // A styled title centres both the title and the description.
            this.title.setGravity(Gravity.CENTER);
            this.description.setGravity(Gravity.CENTER);
        }
        if (this.response.getRemoteImage() != null) {
            // The URL depends on screen density, see pickImageUrl; the view is hidden when no
            // image is given.
            this.imageLoader.load(this.imageView, pickImageUrl(this.response.getRemoteImage())).execute();
            this.imageView.setVisibility(View.VISIBLE);
        } else {
            this.imageView.setVisibility(View.GONE);
        }
        // Plain title text wins over the styled title; the description below gives the opposite
        // priority.
        if (!TextUtils.isEmpty(this.response.getTitleText())) {
            this.title.setText(this.response.getTitleText());
        } else if (this.response.getTitleAttributedString() != null) {
            SpannableStringBuilder spanTitle = new SpannableStringBuilder();
            // Runs are joined with no separator. For example runs "Go" with no font and "90" with
            // baseline offset 2 show as Go followed by a half-size superscript 90.
            for (ModalAttributes span : this.response.getTitleAttributedString().getAttributes()) {
                SpannableStringBuilder newText = new SpannableStringBuilder(span.getText());
                // A run with a positive baseline offset becomes half-size superscript. Otherwise a
                // 1.0 relative size span covers the whole run, which leaves the size
                // unchanged.
                if (span.getFont() == null || span.getFont().getBaselineOffset() <= 0) {
                    newText.setSpan(new RelativeSizeSpan(1.0f), 0, span.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    newText.setSpan(new SuperscriptSpan(), 0, span.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    newText.setSpan(new RelativeSizeSpan(0.5f), 0, span.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spanTitle.append(newText);
            }
            this.title.setText(spanTitle);
        }
        if (this.response.getDescriptionAttributedString() != null) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            // One builder is reused for every run: clear() empties it before each run, and append
            // copies its text and spans into spanBuilder.
            SpannableStringBuilder newText = new SpannableStringBuilder();
            for (ModalAttributes modal : this.response.getDescriptionAttributedString().getAttributes()) {
                newText.clear();
                newText.append(modal.getText());
                if (modal.getFont() != null) {
                    if (modal.getFont().getBold()) {
                        newText.setSpan(new StyleSpan(Typeface.BOLD), 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Only colours with at least three entries apply, read as red, green, blue;
                    // any further entry is ignored and the colour is opaque. For example [255, 0,
                    // 0] gives red.
                    if (modal.getFont().getColor() != null && modal.getFont().getColor().length > 2) {
                        newText.setSpan(new ForegroundColorSpan(Color.rgb(modal.getFont().getColor()[0], modal.getFont().getColor()[1], modal.getFont().getColor()[2])), 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (modal.getFont().getUnderline()) {
                        newText.setSpan(new UnderlineSpan(), 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (modal.getFont().getItalic()) {
                        newText.setSpan(new StyleSpan(Typeface.ITALIC), 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                spanBuilder.append(newText);
                // Each run is followed by a space, so runs "Hello" and "world" show as "Hello
                // world " with a trailing space.
                spanBuilder.append(" ");
            }
            // A transparent highlight means selected text shows no coloured highlight.
            this.description.setHighlightColor(Color.TRANSPARENT);
            this.description.setText(spanBuilder, TextView.BufferType.SPANNABLE);
        } else if (!TextUtils.isEmpty(this.response.getDescriptionText())) {
            this.description.setText(this.response.getDescriptionText());
        }
        // Button 1 is read without a null check, so every response needs one; button 2 and the
        // extra dismiss button appear only when button 2 is given.
        this.button1.setText(this.response.getButton1().getTitle());
        if (this.response.getButton2() != null) {
            this.button2.setText(this.response.getButton2().getTitle());
            this.button2.setVisibility(View.VISIBLE);
            updateDismissButton(this.response);
        }
    }

    // Picks the image URL for the screen density; a 3x URL is used whenever one is present.
    private String pickImageUrl(ModalResponse.ModalRemoteImage remoteImage) {
        // Starts from the 2x URL. At density 1.0 or less a non-empty 1x replaces it, and between 1
        // and 2 a non-empty 2x is kept; an empty choice at either step is replaced by the other
        // URL. For example at density 1.5 with 1x "a", an empty 2x and no 3x, url becomes "a" and
        // is returned. If all three are empty the 3x value is returned as is.
        String url = remoteImage.getUrl2x();
        float displayDensity = getResources().getDisplayMetrics().density;
        if (displayDensity <= 1.0d && !TextUtils.isEmpty(remoteImage.getUrl1x()) || TextUtils.isEmpty(url)) {
            url = remoteImage.getUrl1x();
        }
        if ((displayDensity > 1.0f && displayDensity <= 2.0d && !TextUtils.isEmpty(remoteImage.getUrl2x())) || TextUtils.isEmpty(url)) {
            url = remoteImage.getUrl2x();
        }
        if (TextUtils.isEmpty(remoteImage.getUrl3x()) && !TextUtils.isEmpty(url)) {
            return url;
        }
        return remoteImage.getUrl3x();
    }

    private void updateDismissButton(ModalResponse response) {
        if (response.getButton2() != null) {
            // Button 2's title is upper-cased before the check, so the strings in
            // modal_dismiss_strings must be upper case to match.
            String btnTitle = response.getButton2().getTitle().toUpperCase();
            if (Arrays.asList(getResources().getStringArray(R.array.modal_dismiss_strings)).contains(btnTitle)) {
                // When button 2 already reads as a dismiss label, button 3 is hidden; otherwise
                // button 3 shows the same upper-cased title and acts as Dismiss.
                this.button3.setVisibility(View.GONE);
                return;
            }
            this.button3.setVisibility(View.VISIBLE);
            this.button3.setText(btnTitle);
        }
    }

    private void handleButtonAction(String action, int buttonNumber) {
        // Consume the first dash-separated entry of the stored value, or clear it when it is the last one.
        if (buttonNumber != -1 && this.uiActionPref.isSet()) {
            String args = this.uiActionPref.get();
            // For example "a-b-c" is stored back as "b-c", while "a" or "a-" is deleted, because
            // split drops trailing empty strings.
            if (splitActionArgs(args).length > 1) {
                this.uiActionPref.set(substringAfterDash(args));
            } else {
                this.uiActionPref.delete();
            }
        }
        String eventSchema = "oncue.app.ui-UIEvent-2.0.1";
        String eventAction = "navigate";
        int actionIndex;
        // Every caller passes a non-null action, which a switch on a String needs. Unknown actions
        // fall to the default case and only queue a dismiss event.
        switch (action) {
            case "PresentLoginSignUp":
                actionIndex = 0;
                break;
            case "PresentSignup":
                actionIndex = 1;
                break;
            case "PresentLogin":
                actionIndex = 2;
                break;
            case "MenuItem":
                actionIndex = 3;
                break;
            case "DeepLink":
                actionIndex = 4;
                break;
            case "RateUsInAppStore":
                actionIndex = 5;
                break;
            case "FileStorage":
                actionIndex = 6;
                break;
            case "Dismiss":
                actionIndex = 7;
                break;
            case "StartWatching":
                actionIndex = 8;
                break;
            case "TermsAndConditions":
                actionIndex = 9;
                break;
            default:
                actionIndex = -1;
                break;
        }
        switch (actionIndex) {
            case 0:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "loginsignup"), buildAuthorityUri("app", "home"), null, 0L, null));
                startActivity(LandingActivity.createIntent(getActivity(), buildPathUri("app", "modal", "loginsignup")));
                break;
            case 1:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "signup"), buildAuthorityUri("app", "home"), null, 0L, null));
                startActivity(SignUpActivity.createIntent(getActivity(), buildPathUri("app", "modal", "signup"), "signup", null, null, this.featureFlags.isTv()));
                break;
            case 2:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "login"), buildAuthorityUri("app", "home"), null, 0L, null));
                startActivity(LoginActivity.createIntent(getActivity(), buildPathUri("app", "modal", "login"), "login", ""));
                break;
            case 3:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "menuItem"), buildAuthorityUri("app", "home"), null, 0L, null));
                // The new menu item is appended, and the whole menu is written back to the store.
                ModalResponse.ModalOnTap menuItemTap = getOnTap(buttonNumber);
                // The tap comes from the clicked button or the description and must carry a menu
                // item; the stored menu is read and changed in place before being saved.
                String title = menuItemTap.getMenuItem().getName();
                String id = menuItemTap.getMenuItem().getId();
                DynamicMenu menu = this.menuStore.get();
                menu.getMenuItems().add(DynamicMenu.createItem(title, id));
                this.menuStore.set(menu);
                break;
            case 4:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "player"), buildAuthorityUri("app", "home"), null, 0L, null));
                // Deep link parameters come from the tap of the button or description that was
                // clicked.
                startActivity(DeepLinkActivity.createIntent(getActivity(), getOnTap(buttonNumber).getDeepLinkParams(), false));
                break;
            case 5:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "RateUsInAppStore"), buildAuthorityUri("external", "rateapp"), null, 0L, null));
                // If no app handles the market link, the catch opens the store's web page instead;
                // both paths leave the switch.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valsatec.go90.enterprise"));
                try {
                    startActivity(intent);
                    break;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.valsatec.go90.enterprise")));
                    break;
                }
            case 6:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "FileStorage"), buildAuthorityUri("app", "home"), null, 0L, null));
                // File storage work goes to a new FileStorageHandler with the tap's file storage
                // action.
                new FileStorageHandler().handle(getOnTap(buttonNumber).getFileStorageAction());
                break;
            case 7:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "dismiss"), buildAuthorityUri("app", "home"), null, 0L, null));
                break;
            case 8:
                // No BI event is queued here; navigator is null in edit mode, so this path needs a
                // real host activity.
                this.navigator.dismissTosDialogs();
                break;
            case 9:
                // On TV the terms open as a web page; elsewhere TosActivity starts from the host
                // activity with request code 119, so its result reaches the activity rather than
                // this fragment.
                if (this.featureFlags.isTv()) {
                    openTermsPage();
                    break;
                } else {
                    getActivity().startActivityForResult(TosActivity.createIntent(getContext()), 119);
                    break;
                }
            default:
                BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), eventSchema, eventAction, EventFactory.createEvent(buildPathUri("app", "modal", "dismiss"), buildAuthorityUri("app", "home"), null, 0L, null));
                break;
        }
        // TermsAndConditions leaves the modal open behind the terms screen; every other action
        // closes it, which runs onDismiss and may finish the host activity when terms are not
        // accepted.
        if (!action.equals("TermsAndConditions")) {
            dismiss();
        }
    }

    /**
     * The tap that a button number stands for: 1 and 2 are the buttons, -1 the description.
     */
    private ModalResponse.ModalOnTap getOnTap(int buttonNumber) {
        if (buttonNumber == -1) {
            return this.response.getDescriptionAttributedString().getOnTap();
        }
        // Any number other than 1 and -1, including 3, yields button 2's tap.
        return (buttonNumber == 1 ? this.response.getButton1() : this.response.getButton2()).getOnTap();
    }

    private String[] splitActionArgs(String args) {
        // String.split takes a regex, and a single dash matches literally.
        return args.split("-");
    }

    private String substringAfterDash(String args) {
        // Callers reach this only when a dash exists; with none, indexOf gives -1 and the whole
        // string would be returned.
        return args.substring(args.indexOf("-") + 1, args.length());
    }

    private String buildPathUri(String scheme, String authority, String path) {
        return new Uri.Builder().scheme(scheme).authority(authority).path(path).toString();
    }

    private String buildAuthorityUri(String scheme, String authority) {
        return new Uri.Builder().scheme(scheme).authority(authority).toString();
    }

    private void openTermsPage() {
        String url;
        // The settings store may hold nothing and the stored URL may be empty; both fall back to
        // the built-in agreement page.
        GlobalSettings globalSettings = this.settingsStore.get();
        if (globalSettings != null) {
            url = globalSettings.getTosEulaUrl();
        } else {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://www.streaming.example/about/custagreement";
        }
        // The page opens in WebViewActivity with the terms title and "Home" as its last argument.
        startActivity(WebViewActivity.createIntent(getContext(), url, getString(R.string.terms_and_conditions), "Home"));
    }
}
