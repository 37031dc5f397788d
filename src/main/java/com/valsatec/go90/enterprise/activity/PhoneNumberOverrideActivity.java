/*
 * Editor for the stored PhoneNumberOverride. onCreate injects the preference, inflates the layout
 * and fills the switch and number field from the stored value. save is run from the toolbar's save
 * item. It normalises the typed number, checks it only when the override is enabled, and writes a
 * new override object in place of the old one.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;

import javax.inject.Inject;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.PhoneNumberOverride;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

/**
 * Edits the stored phone number override, the number used in place of the device's own line.
 */
public class PhoneNumberOverrideActivity extends OverrideEditorActivity {

    @Inject
    ObjectPreference<PhoneNumberOverride> overridePref;

    @BindView(R.id.scEnabled)
    SwitchCompat enabled;
    @BindView(R.id.tilPhoneNumber)
    TextInputLayout phoneNumber;

    public static Intent createIntent(Context context, String pageName) {
        return new Intent(context, PhoneNumberOverrideActivity.class).putExtra(REFERRER_PAGE_EXTRA, pageName);
    }

    @Override
    protected String getPageName() {
        return "PhoneNumberOverride";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_phone_number_override);

        // Without a stored override, the switch and field keep their layout defaults.
        PhoneNumberOverride phoneOverride = overridePref.get();
        if (phoneOverride != null) {
            phoneNumber.getEditText().setText(phoneOverride.getPhoneNumber());
            enabled.setChecked(phoneOverride.isEnabled());
        }
    }

    /**
     * Spaces, dashes, dots and brackets are dropped, so "(555) 010-0199" is stored as
     * "5550100199". An enabled override needs 10 to 15 digits, optionally after a "+"; anything
     * else shows an error and stores nothing.
     */
    @Override
    protected boolean save() {
        String number = phoneNumber.getEditText().getText().toString().replaceAll("[\\s\\-.()]", "");
        // A disabled override skips the check, so a partial or empty number can be stored while
        // the switch is off.
        if (enabled.isChecked() && !isValidNumber(number)) {
            phoneNumber.setError(getString(R.string.illegal_phone_number));
            return false;
        }
        PhoneNumberOverride phoneOverride = new PhoneNumberOverride();
        // An empty field is stored as a null number, not an empty string.
        phoneOverride.set(enabled.isChecked(), TextUtils.isEmpty(number) ? null : number);
        overridePref.set(phoneOverride);
        return true;
    }

    static boolean isValidNumber(String number) {
        // A "+" is allowed only first. Example: "+447700900123" has 12 digits after the plus and
        // passes. "555-0100", stripped by save to "5550100", has seven digits and fails.
        return number != null && number.matches("\\+?[0-9]{10,15}");
    }
}
