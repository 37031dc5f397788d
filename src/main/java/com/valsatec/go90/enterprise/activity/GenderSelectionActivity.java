package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckedTextView;
import android.widget.Toast;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserUpdateResult;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * The phone's full-screen gender choice, the counterpart of the TV's gender picker dialog. A tap
 * on a row picks it and returns it under EXTRA_RESULT_GENDER, as the localized label the gender
 * fields show. Given the user's profile, the choice is first saved to the account.
 */
public class GenderSelectionActivity extends BaseActivity {
    private static final String TAG = GenderSelectionActivity.class.getSimpleName();
    private static final String CANONICAL_NAME = GenderSelectionActivity.class.getCanonicalName();
    private static final String EXTRA_GENDER = CANONICAL_NAME + ".Gender";
    private static final String EXTRA_USER_INFO = CANONICAL_NAME + ".UserInfo";

    /**
     * The chosen gender in the result intent.
     */
    public static final String EXTRA_RESULT_GENDER = CANONICAL_NAME + ".ResultGender";

    @Inject
    UserDataRepository userDataRepository;

    @BindView(R.id.ctvMale)
    CheckedTextView male;
    @BindView(R.id.ctvFemale)
    CheckedTextView female;

    /**
     * @param gender   the current choice, checked when the screen opens; null or empty for none.
     * @param userInfo the signed-in user's profile to save the choice to, or null to only return
     *                 it (sign up, where the account does not exist yet).
     */
    public static Intent newIntent(Context context, String pageName, String gender, UserInfo userInfo) {
        return new Intent(context, GenderSelectionActivity.class)
                .putExtra(REFERRER_PAGE_EXTRA, pageName)
                .putExtra(EXTRA_GENDER, gender)
                .putExtra(EXTRA_USER_INFO, userInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_gender_selection);
        setTitle(getString(R.string.choose_gender));

        String gender = getIntent().getStringExtra(EXTRA_GENDER);
        male.setChecked(getString(R.string.male).equals(gender));
        female.setChecked(getString(R.string.female).equals(gender));
    }

    @OnClick(R.id.ctvMale)
    void onMaleClick() {
        select(getString(R.string.male));
    }

    @OnClick(R.id.ctvFemale)
    void onFemaleClick() {
        select(getString(R.string.female));
    }

    private void select(final String gender) {
        male.setChecked(getString(R.string.male).equals(gender));
        female.setChecked(getString(R.string.female).equals(gender));

        UserInfo userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        // Without a profile, or with the gender it already has, there is nothing to save.
        if (userInfo == null || TextUtils.equals(gender, userInfo.getGender())) {
            finishWithGender(gender);
            return;
        }

        userInfo.setGender(gender);
        showProgressMessageRes(R.string.saving);
        userDataRepository.updateUser(userInfo).continueWith(new Continuation<UserUpdateResult, Void>() {
            @Override
            public Void then(Task<UserUpdateResult> task) throws Exception {
                hideProgressDialog();
                if (task.isFaulted()) {
                    Logger.error(TAG, "Could not save the gender", task.getError());
                    showDefaultNetworkError();
                } else {
                    Toast.makeText(GenderSelectionActivity.this, R.string.gender_updated, Toast.LENGTH_LONG).show();
                    finishWithGender(gender);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void finishWithGender(String gender) {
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
