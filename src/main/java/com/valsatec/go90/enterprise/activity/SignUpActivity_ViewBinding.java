/*
 * Binds SignUpActivity's annotated view fields and its news-and-offers row click, layered on the
 * base activity binding. Each view is looked up in the given root as a required view of the stated
 * type, and the field or method name string labels it. unbind reverses all of it.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.BirthdateAccountInfoView;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;
import com.valsatec.go90.enterprise.view.GenderAccountInfoView;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;
import com.valsatec.go90.enterprise.view.UsernameAccountInfoView;

public class SignUpActivity_ViewBinding<T extends SignUpActivity> extends BaseActivity_ViewBinding<T> {
    private View sendNewsAndOffersRow;

    public SignUpActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.birthdateAccountInfoView = Utils.findRequiredViewAsType(source, R.id.birthdateAccountInfoView, "field 'birthdateAccountInfoView'", BirthdateAccountInfoView.class);
        target.sendNewsAndOffers = Utils.findRequiredViewAsType(source, R.id.cbSendNewsAndOffers, "field 'sendNewsAndOffers'", CheckBox.class);
        target.emailAccountInfoView = Utils.findRequiredViewAsType(source, R.id.emailAccountInfoView, "field 'emailAccountInfoView'", EmailAccountInfoView.class);
        target.genderAccountInfoView = Utils.findRequiredViewAsType(source, R.id.genderAccountInfoView, "field 'genderAccountInfoView'", GenderAccountInfoView.class);
        target.passwordAccountInfoView = Utils.findRequiredViewAsType(source, R.id.passwordAccountInfoView, "field 'passwordAccountInfoView'", PasswordAccountInfoView.class);
        target.alternateUsernameChoices = Utils.findRequiredViewAsType(source, R.id.alternateUsernameChoices, "field 'alternateUsernameChoices'", RecyclerView.class);
        target.usernameAccountInfoView = Utils.findRequiredViewAsType(source, R.id.usernameAccountInfoView, "field 'usernameAccountInfoView'", UsernameAccountInfoView.class);
        // The row view is kept in this binding so unbind can detach the click listener later.
        sendNewsAndOffersRow = Utils.findRequiredView(source, R.id.vgSendNewsAndOffers, "method 'onSendNewsAndOffersClick'");
        // Debouncing guards against a quick second tap; each accepted click calls
        // onSendNewsAndOffersClick on the activity, which toggles the checkbox.
        sendNewsAndOffersRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onSendNewsAndOffersClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is held in a local before the base unbind runs. The fields are then nulled so
        // the activity keeps no references to the released views.
        final T target = this.target;
        super.unbind();

        target.birthdateAccountInfoView = null;
        target.sendNewsAndOffers = null;
        target.emailAccountInfoView = null;
        target.genderAccountInfoView = null;
        target.passwordAccountInfoView = null;
        target.alternateUsernameChoices = null;
        target.usernameAccountInfoView = null;

        sendNewsAndOffersRow.setOnClickListener(null);
        sendNewsAndOffersRow = null;
    }
}
