package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import javax.inject.Inject;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.PhoneNumberOverride;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

/**
 * Edits the stored phone number override, the number used in place of the device's own line.
 */
public class PhoneNumberOverrideActivity extends BaseActivity {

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

        PhoneNumberOverride phoneOverride = overridePref.get();
        if (phoneOverride != null) {
            phoneNumber.getEditText().setText(phoneOverride.getPhoneNumber());
            enabled.setChecked(phoneOverride.isEnabled());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_override_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miSave) {
            saveOverride();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spaces, dashes, dots and brackets are dropped, so "(555) 010-0199" is stored as
     * "5550100199". An enabled override needs 10 to 15 digits, optionally after a "+"; anything
     * else shows an error and stores nothing.
     */
    private void saveOverride() {
        String number = phoneNumber.getEditText().getText().toString().replaceAll("[\\s\\-.()]", "");
        if (enabled.isChecked() && !isValidNumber(number)) {
            phoneNumber.setError(getString(R.string.illegal_phone_number));
            return;
        }
        PhoneNumberOverride phoneOverride = new PhoneNumberOverride();
        phoneOverride.set(enabled.isChecked(), TextUtils.isEmpty(number) ? null : number);
        overridePref.set(phoneOverride);
        setResult(RESULT_OK);
        finish();
    }

    static boolean isValidNumber(String number) {
        return number != null && number.matches("\\+?[0-9]{10,15}");
    }
}
