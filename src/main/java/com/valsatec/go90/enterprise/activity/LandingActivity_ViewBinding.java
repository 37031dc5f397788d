/*
 * Butter Knife binding that finds the landing views in the inflated source view, assigns them to
 * the activity's fields and forwards clicks and long presses to the activity's handlers. Each
 * required lookup throws if the view is missing; ftvLogIn is looked up without that requirement.
 * unbind clears the fields and detaches every listener it attached.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LandingActivity_ViewBinding<T extends LandingActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * The base class binds its own views before this class binds the landing-specific ones.
     */
    public LandingActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.easterEgg, "field 'bEasterEgg' and method 'onEasterEggLongClicked'");
        target.bEasterEgg = Utils.castView(view, R.id.easterEgg, "field 'bEasterEgg'", Button.class);
        // The view is also kept privately so that unbind can remove its listener after the
        // activity field has been nulled.
        viewEasterEgg = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The handler's return value is passed through, so a true from the activity
                // consumes the long press.
                return target.onEasterEggLongClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bSignUp, "field 'bSignUp' and method 'onSignUpWithEmailClick'");
        target.bSignUp = Utils.castView(view, R.id.bSignUp, "field 'bSignUp'", Button.class);
        viewSignUp = view;
        // The debouncing listener from Butter Knife ignores a rapid repeat click, so one tap
        // cannot start the sign-up screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignUpWithEmailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSkipForNow, "field 'tvSkipForNow' and method 'onSkipForNowClick'");
        target.tvSkipForNow = view;
        viewSkipForNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipForNowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSignIn, "field 'signIn' and method 'onSignInClick'");
        target.signIn = view;
        viewSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignInClick();
            }
        });

        // Plain findViewById rather than a required lookup: layouts without ftvLogIn leave
        // viewLogIn null and no handler is attached.
        view = source.findViewById(R.id.ftvLogIn);
        if (view != null) {
            viewLogIn = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.logInClicked();
                }
            });
        }
    }

    @Override
    public void unbind() {
        LandingActivity target = (LandingActivity)this.target;

        // The base class unbinds first, and then the fields bound here are cleared.
        super.unbind();

        target.bEasterEgg = null;
        target.bSignUp = null;
        target.tvSkipForNow = null;
        target.signIn = null;

        // Removing the listeners stops the views from keeping references to the activity through
        // the anonymous handlers.
        viewEasterEgg.setOnLongClickListener(null);
        viewEasterEgg = null;
        viewSignUp.setOnClickListener(null);
        viewSignUp = null;
        viewSkipForNow.setOnClickListener(null);
        viewSkipForNow = null;
        viewSignIn.setOnClickListener(null);
        viewSignIn = null;
        // The null check matches the optional lookup in the constructor.
        if(viewLogIn != null) {
            viewLogIn.setOnClickListener(null);
            viewLogIn = null;
        }
    }

    private View viewEasterEgg;
    private View viewLogIn;
    private View viewSignUp;
    private View viewSignIn;
    private View viewSkipForNow;
}
