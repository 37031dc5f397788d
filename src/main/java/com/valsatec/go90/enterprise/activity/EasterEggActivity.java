/*
 * Checks a typed code and sets or clears the advancedSettingsUnlocked preference. The code reaches
 * onUnlockClick from the unlock button or from the keyboard's Done or Go action. onUnlockClick
 * hashes the code with hashOf, clears the field and compares the hash with SettingsActivity's two
 * tokens. A match writes the preference, shows a toast and finishes with RESULT_OK; from the
 * landing screen it also starts AdvancedSettingsActivity first. A miss keeps the screen open with
 * an error on the field.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hidden entry screen of the advanced settings, opened by a long press on the landing or
 * settings screen. The entered code is never stored or compared as text: only its hash is
 * checked against the two tokens SettingsActivity holds. The primary token unlocks the advanced
 * settings, the secondary one locks them again.
 */
public class EasterEggActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private static final String TAG = EasterEggActivity.class.getSimpleName();
    private static final String CANONICAL_NAME = EasterEggActivity.class.getCanonicalName();
    /**
     * The key is prefixed with the class's canonical name, so it cannot clash with extras other
     * screens put in the same intent.
     */
    private static final String EXTRA_FROM_LANDING = CANONICAL_NAME + ".FromLanding";

    @Inject
    @Named("advancedSettingsUnlocked")
    BooleanPreference advancedSettingsUnlocked;

    @BindView(R.id.tilCode)
    TextInputLayout code;

    /**
     * @param fromLanding true on the landing screen, which has no settings row: unlocking then
     *                    opens the advanced settings at once. From settings the screen only
     *                    returns, and settings shows its advanced row on resume.
     * @param pageName    the page the screen was opened from.
     */
    public static Intent createIntent(Context context, boolean fromLanding, String pageName) {
        return new Intent(context, EasterEggActivity.class)
                .putExtra(EXTRA_FROM_LANDING, fromLanding)
                .putExtra(REFERRER_PAGE_EXTRA, pageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before anything reads advancedSettingsUnlocked, which onUnlockClick
        // needs.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_easter_egg);
        // code is used right after setContentView, so the views must already be bound by then.
        code.getEditText().setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Done and Go from the keyboard act like the unlock button. Returning true consumes the
        // action; any other action returns false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            onUnlockClick();
            return true;
        }
        return false;
    }

    @OnClick(R.id.bUnlock)
    void onUnlockClick() {
        // Spaces around the code are trimmed before hashing, so " abc " is checked as "abc".
        String hash = hashOf(code.getEditText().getText().toString().trim());
        // The field is cleared before the comparison, so neither a right nor a wrong code stays
        // visible.
        code.getEditText().setText("");
        if (SettingsActivity.hashTokenPrimary.equals(hash)) {
            advancedSettingsUnlocked.set(true);
            Toast.makeText(this, R.string.advanced_settings_unlocked, Toast.LENGTH_SHORT).show();
            // The extra defaults to false, so an intent without it behaves as if it came from
            // settings and only returns.
            if (getIntent().getBooleanExtra(EXTRA_FROM_LANDING, false)) {
                startActivity(AdvancedSettingsActivity.createIntent(this, getPageName()));
            }
            setResult(RESULT_OK);
            finish();
        } else if (SettingsActivity.hashTokenSecondary.equals(hash)) {
            advancedSettingsUnlocked.set(false);
            Toast.makeText(this, R.string.advanced_settings_locked, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // The error goes on the TextInputLayout rather than the EditText, and the screen stays
            // open for another try.
            code.setError(getString(R.string.easter_egg_wrong_code));
        }
    }

    /**
     * The first eight hex digits of the code's SHA-256, the form of the stored tokens. An empty
     * code hashes to a value no token has.
     */
    static String hashOf(String value) {
        // Empty input skips the digest and returns the same empty string that the failure branch
        // returns.
        if (value.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(8);
            // Each of the first four digest bytes gives two hex characters, so the result is eight
            // characters. The mask turns the signed byte into 0 to 255; for example, byte -16
            // becomes 240, which formats as "f0".
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The failure is logged, and the empty result then goes on to the token comparison
            // like any other hash.
            Logger.error(TAG, "SHA-256 is not available", e);
            return "";
        }
    }

    @Override
    protected String getPageName() {
        return "EasterEgg";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
