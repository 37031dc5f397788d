/*
 * Connects SettingsActivity's annotated fields and handlers to its layout. The constructor looks
 * up each view by id, assigns the five view fields and attaches listeners that call the matching
 * handler; unbind reverses all of this. Each view that carries a listener is also kept in a
 * private field so unbind can detach it later. The activity's view fields are usable only between
 * construction and unbind, since unbind sets them back to null.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> extends BaseDrawerActivity_ViewBinding<T> {
    /**
     * These are kept only so unbind can remove the listeners; the activity fields hold the typed
     * views separately.
     */
    private View nielsenView;
    private View advancedSettingsView;
    private View easterEggView;
    private View logoutView;
    private View privacyPolicyView;
    private View rateUsView;
    private View sendFeedbackView;
    private View customerAgreementView;
    private View streamingQualityView;

    public SettingsActivity_ViewBinding(final T target, View source) {
        // The base binding runs first, so inherited views are bound before this class's own.
        super(target, source);

        View view;
        // findRequiredView fails with the given description if the id is missing from the layout,
        // so each string names the field and handler that needed the view.
        view = Utils.findRequiredView(source, R.id.tvNielsenMeasurement, "field 'tvNielsenMeasurement' and method 'onNielsenMeasurementClicked'");
        target.tvNielsenMeasurement = Utils.castView(view, R.id.tvNielsenMeasurement, "field 'tvNielsenMeasurement'", TextView.class);
        nielsenView = view;
        // The debouncing listener drops a click that follows right after another, so a double tap
        // does not start the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNielsenMeasurementClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAdvancedSettings, "field 'tvAdvancedSettings' and method 'onAdvancedSettingsClick'");
        target.tvAdvancedSettings = Utils.castView(view, R.id.tvAdvancedSettings, "field 'tvAdvancedSettings'", TextView.class);
        advancedSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAdvancedSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bSettingsEasterEgg, "field 'bSettingEasterEgg' and method 'onEasterEggLongClicked'");
        target.bSettingEasterEgg = Utils.castView(view, R.id.bSettingsEasterEgg, "field 'bSettingEasterEgg'", Button.class);
        easterEggView = view;
        // The long press uses a plain listener with no debouncing. It passes the handler's return
        // value through, so the handler's true consumes the event.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.onEasterEggLongClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLogout, "field 'tvLogout' and method 'onLogoutClick'");
        target.tvLogout = Utils.castView(view, R.id.tvLogout, "field 'tvLogout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLogoutClick();
            }
        });
        // The version label has no handler, so it is looked up and cast in one call and no view is
        // kept for unbind.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        // From here on the views only carry handlers, so no activity field is assigned and each
        // description names only the method.
        view = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'onPrivacyPolicyClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPrivacyPolicyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRateUs, "method 'onRateUsClick'");
        rateUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRateUsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSendFeedback, "method 'onSendFeedbackClick'");
        sendFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSendFeedbackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCustomerAgreement, "method 'onCustomerAgreementClick'");
        customerAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCustomerAgreementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvStreamingQuality, "method 'onStreamingQualityClick'");
        streamingQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStreamingQualityClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local before the base unbind runs, so the resets below still reach
        // the activity after the base class does its own cleanup.
        T target = this.target;

        super.unbind();

        // Nulling these fields stops the activity from holding views of a layout it is no longer
        // bound to.
        target.tvNielsenMeasurement = null;
        target.tvAdvancedSettings = null;
        target.bSettingEasterEgg = null;
        target.tvLogout = null;
        target.tvVersion = null;

        // Clearing each listener drops the anonymous class that captures target, which removes the
        // view's reference back to the activity; the stored view is then released.
        nielsenView.setOnClickListener(null);
        nielsenView = null;
        advancedSettingsView.setOnClickListener(null);
        advancedSettingsView = null;
        easterEggView.setOnLongClickListener(null);
        easterEggView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        rateUsView.setOnClickListener(null);
        rateUsView = null;
        sendFeedbackView.setOnClickListener(null);
        sendFeedbackView = null;
        customerAgreementView.setOnClickListener(null);
        customerAgreementView = null;
        streamingQualityView.setOnClickListener(null);
        streamingQualityView = null;
    }
}
