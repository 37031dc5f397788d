/*
 * Connects AccountRequiredDialogFragment's views and click handlers, and tears them down in
 * unbind. The divider and social button are looked up optionally and may be null, while the
 * sign-up, log-in and cancel views are required. Each click goes through a debouncing listener
 * that calls the matching fragment method. The clicked views are kept in fields so that unbind can
 * detach their listeners, and unbind ends by nulling target, so it can run only once.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class AccountRequiredDialogFragment_ViewBinding<T extends AccountRequiredDialogFragment>
        implements Unbinder {
    protected T target;

    private View facebookClickView;
    private View signUpView;
    private View logInView;
    private View cancelView;

    public AccountRequiredDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.dashedOr = source.findViewById(R.id.llDashedOr);
        target.facebook = source.findViewById(R.id.bFacebook);
        // A click is wired only when the optional button exists; otherwise facebookClickView stays
        // null, which unbind checks.
        if (target.facebook != null) {
            facebookClickView = target.facebook;
            facebookClickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.facebookClicked();
                }
            });
        }

        // Required lookup, so a layout without vSignUp fails at bind time instead of on the first
        // click.
        signUpView = Utils.findRequiredView(source, R.id.vSignUp, "method 'signUp'");
        signUpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.signUp();
            }
        });

        logInView = Utils.findRequiredView(source, R.id.vLogIn, "method 'logIn'");
        logInView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.logIn();
            }
        });

        cancelView = Utils.findRequiredView(source, R.id.vCancel, "method 'cancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one cleared target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dashedOr = null;
        target.facebook = null;

        if(facebookClickView != null) {
            facebookClickView.setOnClickListener(null);
            facebookClickView = null;
        }

        // The required views were set in the constructor, so they need no null check here.
        signUpView.setOnClickListener(null);
        signUpView = null;

        logInView.setOnClickListener(null);
        logInView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
