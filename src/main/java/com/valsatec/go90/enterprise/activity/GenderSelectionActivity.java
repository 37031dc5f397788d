/*
 * Shows two checkable rows and returns the tapped one's localized label as the result. The current
 * choice from the intent sets which row starts checked.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;

/**
 * The phone sign-up's full-screen gender choice, the counterpart of the TV's gender picker
 * dialog. A tap on a row picks it and returns it under EXTRA_RESULT_GENDER, as the localized
 * label the gender fields show.
 */
public class GenderSelectionActivity extends BaseActivity {
    private static final String CANONICAL_NAME = GenderSelectionActivity.class.getCanonicalName();
    /**
     * The starting choice arrives under this key, and the result goes under EXTRA_RESULT_GENDER.
     */
    private static final String EXTRA_GENDER = CANONICAL_NAME + ".Gender";

    /**
     * The chosen gender in the result intent.
     */
    public static final String EXTRA_RESULT_GENDER = CANONICAL_NAME + ".ResultGender";

    @BindView(R.id.ctvMale)
    CheckedTextView male;
    @BindView(R.id.ctvFemale)
    CheckedTextView female;

    /**
     * @param gender the current choice, checked when the screen opens; null or empty for none.
     */
    public static Intent newIntent(Context context, String pageName, String gender) {
        return new Intent(context, GenderSelectionActivity.class)
                .putExtra(REFERRER_PAGE_EXTRA, pageName)
                .putExtra(EXTRA_GENDER, gender);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_selection);
        setTitle(getString(R.string.choose_gender));

        // The passed value is compared with the localized labels. A null value or a value in any
        // other form checks neither row; for example, a null gender leaves both rows unchecked.
        String gender = getIntent().getStringExtra(EXTRA_GENDER);
        male.setChecked(getString(R.string.male).equals(gender));
        female.setChecked(getString(R.string.female).equals(gender));
    }

    @OnClick(R.id.ctvMale)
    void onMaleClick() {
        // The result is the label text in the current language, not a fixed code.
        select(getString(R.string.male));
    }

    @OnClick(R.id.ctvFemale)
    void onFemaleClick() {
        select(getString(R.string.female));
    }

    /**
     * The check marks are not updated here because the screen closes at once. Leaving with Back
     * sets no result, so the caller gets no RESULT_OK.
     */
    private void select(String gender) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_GENDER, gender));
        finish();
    }

    @Override
    protected String getPageName() {
        return "GenderSelection";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
