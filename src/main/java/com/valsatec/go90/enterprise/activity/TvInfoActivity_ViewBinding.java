/*
 * Connects TvInfoActivity's version text and click handlers to its layout. The constructor first
 * lets the base binding handle inherited views. It then assigns the required version TextView and
 * attaches a debouncing click listener to each of the four buttons, each calling its handler on
 * the activity. The four clickable views are kept in this object so unbind can detach their
 * listeners. Unbind first runs the base unbind, then clears the version field and removes every
 * listener it added.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TvInfoActivity_ViewBinding<T extends TvInfoActivity> extends BaseActivity_ViewBinding<T> {
    private View customerSupportView;
    private View privacyPolicyView;
    private View termsView;
    private View infoView;

    public TvInfoActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.version = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'version'", TextView.class);

        // Throws, naming the method, if the layout lacks this id.
        View view = Utils.findRequiredView(source, R.id.bCustomerSupport, "method 'onCustomerSupportClick'");
        customerSupportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCustomerSupportClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.bPrivacyPolicy, "method 'onPrivacyPolicyClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPrivacyPolicyClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.bTermsAndConditions, "method 'onTermsAndConditionsClick'");
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTermsAndConditionsClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ftvInfo, "method 'infoClicked'");
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.infoClicked();
            }
        });
    }

    @Override public void unbind() {
        // Kept in a local so the field can still be cleared after super.unbind() runs.
        TvInfoActivity target = (TvInfoActivity) this.target;

        super.unbind();

        target.version = null;

        // Detaching the listeners drops their captured reference to the activity.
        customerSupportView.setOnClickListener(null);
        customerSupportView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        infoView.setOnClickListener(null);
        infoView = null;
    }
}
