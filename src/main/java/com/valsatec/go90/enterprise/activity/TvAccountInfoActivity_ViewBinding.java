/*
 * Connects TvAccountInfoActivity's fields and click handlers to its layout. The constructor looks
 * up each view by id in the source view, assigns it to the activity's field and attaches a
 * debouncing click listener that calls the matching handler. The base binding runs first and
 * handles the inherited views. The three clickable views are also kept in this object so unbind
 * can detach their listeners. Unbind then clears every field it set.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TvAccountInfoActivity_ViewBinding<T extends TvAccountInfoActivity> extends AccountInfoActivity_ViewBinding<T> {
    private View logoutView;
    private View genderView;
    private View profileView;

    /**
     * Any required id missing from source makes Butterknife's Utils throw, with the quoted
     * description naming the field or method in the message.
     */
    public TvAccountInfoActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.bLogOut, "field 'logout' and method 'onLogOutClick'");
        target.logout = view;
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLogOutClick();
            }
        });
        target.username = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'username'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'password'", EditText.class);
        // The gender view is both a field and a click target. It is therefore found as a plain
        // View to hold its listener, then cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.etGender, "field 'gender' and method 'onGenderClicked'");
        target.gender = Utils.castView(view, R.id.etGender, "field 'gender'", TextView.class);
        genderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onGenderClicked();
            }
        });
        target.usernameLabel = Utils.findRequiredViewAsType(source, R.id.tvUsernameLabel, "field 'usernameLabel'", TextView.class);
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.tvEmailLabel, "field 'emailLabel'", TextView.class);
        target.passwordLabel = Utils.findRequiredViewAsType(source, R.id.tvPasswordLabel, "field 'passwordLabel'", TextView.class);
        target.genderLabel = Utils.findRequiredViewAsType(source, R.id.tvGenderLabel, "field 'genderLabel'", TextView.class);
        // This one only routes clicks. Nothing is assigned to the target's fields, and the
        // reference is kept here solely so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.npvProfile, "method 'profileClicked'");
        profileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.profileClicked();
            }
        });
    }

    @Override public void unbind() {
        // The target is held in a local and used after super.unbind(), so clearing the fields
        // below does not depend on what the base class leaves in this.target.
        TvAccountInfoActivity target = (TvAccountInfoActivity) this.target;

        super.unbind();

        target.logout = null;
        target.username = null;
        target.email = null;
        target.password = null;
        target.gender = null;
        target.usernameLabel = null;
        target.emailLabel = null;
        target.passwordLabel = null;
        target.genderLabel = null;

        // Each anonymous listener captures the final target. Removing the listeners stops these
        // views from keeping the activity reachable.
        logoutView.setOnClickListener(null);
        logoutView = null;
        genderView.setOnClickListener(null);
        genderView = null;
        profileView.setOnClickListener(null);
        profileView = null;
    }
}
