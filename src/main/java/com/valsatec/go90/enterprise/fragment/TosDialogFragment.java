/*
 * Shows a terms-of-service dialog that keeps the host activity open only once acceptance is
 * recorded. Outside touches do not cancel it, and any dismissal while the injected tosAccepted
 * preference is not true finishes the activity. Dependencies are injected in onCreate, and
 * onAttach takes the host activity as the MainNavigator. Accept hands dismissal to that navigator.
 * View Terms and the link inside the disclaimer text both lead to the terms: a web page when the
 * feature flags report a connection, and otherwise TosActivity started for result with request
 * code 119.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.TosActivity;
import com.valsatec.go90.enterprise.activity.WebViewActivity;
import com.valsatec.go90.enterprise.navigation.MainNavigator;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.view.FontTextView;

import javax.inject.Inject;
import javax.inject.Named;

public class TosDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tvDisclaimer)
    FontTextView disclaimer;

    @Inject
    FeatureFlags connectionState;

    @Inject
    @Named("tosAccepted")
    BooleanPreference tosAcceptanceStore;

    @Inject
    protected ObjectPreference<GlobalSettings> globalSettingsSource;

    /**
     * Host activity cast to MainNavigator in onAttach; agreementAccepted dereferences it, so the
     * fragment must be attached first.
     */
    private MainNavigator navigator;

    public static TosDialogFragment newInstance() {
        return new TosDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // In edit mode no navigator is looked up, so navigator stays null there.
        if (!ContextUtils.isEditMode()) {
            navigator = (MainNavigator) ContextUtils.getActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onViewCreated and onDismiss read the injected preferences
        // and flags.
        Go90Application.getInstance().getComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside touches are blocked; a back press can still cancel the dialog, which
        // reaches onDismiss like any other dismissal.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The super result is ignored, and attachToRoot is false so the dialog places the inflated
        // layout itself.
        return inflater.inflate(R.layout.dialog_tos, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Boolean.TRUE.equals treats a null stored value as not accepted; the activity null check
        // covers a fragment that is already detached.
        if (!Boolean.TRUE.equals(tosAcceptanceStore.get()) && activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDisclaimer();
    }

    @OnClick(R.id.bAccept)
    public void agreementAccepted() {
        navigator.dismissTosDialogs();
    }

    @OnClick(R.id.bViewTerms)
    @Optional
    public void viewTerms() {
        if (connectionState.isConnected()) {
            openEulaWebView();
        } else {
            // Started from the activity, so the result for code 119 goes to the activity, the same
            // request code the disclaimer link uses.
            getActivity().startActivityForResult(TosActivity.createIntent(getContext()), 119);
        }
    }

    private void openEulaWebView() {
        GlobalSettings globalSettings = globalSettingsSource.get();
        String eulaUrl = null;
        if (globalSettings != null) {
            eulaUrl = globalSettings.getTosEulaUrl();
        }

        // Covers both missing global settings and a null or empty configured URL.
        if (TextUtils.isEmpty(eulaUrl)) {
            eulaUrl = "https://www.video-portal.example/about/custagreement";
        }

        startActivity(WebViewActivity.createIntent(getContext(), eulaUrl, getString(R.string.terms_and_conditions), "Home"));
    }

    private void setupDisclaimer() {
        String link = getString(R.string.go90_terms_and_conditions);
        String text = getString(R.string.tos_disclaimer, link);
        SpannableString string = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getActivity().startActivityForResult(TosActivity.createIntent(getContext()), 119);
            }
        };
        // The span covers the first occurrence of the link text, e.g. text "Read the Terms" with
        // link "Terms" gives start 9 and end 14.
        int spanStart = text.indexOf(link);
        string.setSpan(clickableSpan, spanStart, spanStart + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent so tapping the link leaves no highlight box behind.
        disclaimer.setHighlightColor(Color.TRANSPARENT);
        disclaimer.setText(string);
    }
}
