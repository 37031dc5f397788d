/*
 * Lets the user change their gender. The launch Intent carries the current gender and a UserInfo,
 * and the value is shown in a GenderAccountInfoView. The keyboard Done action submits the form.
 * The layout, the view to validate, the UserInfo setter and the success toast are plugged into the
 * EditAccountInfoActivity base, which holds originalValue and userInfo.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.view.AccountInfoView;
import com.valsatec.go90.enterprise.view.GenderAccountInfoView;

public class EditGenderActivity extends EditAccountInfoActivity implements TextView.OnEditorActionListener{

    private static final String CLASS_NAME = EditGenderActivity.class.getCanonicalName();
    private static final String EXTRA_GENDER=CLASS_NAME+".Gender";

    @BindView(R.id.genderAccountInfoView) GenderAccountInfoView genderAccountInfoView;

    public static Intent createIntent(final Context context, final String gender, final UserInfo userInfo, String source){
        final Intent intent = new Intent(context, EditGenderActivity.class);
        intent.putExtra(EXTRA_GENDER, gender);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_gender;
    }

    @Override
    protected AccountInfoView getAccountInfoView() {
        return genderAccountInfoView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Intent intent = getIntent();

        // originalValue is the baseline that onSubmit compares against to skip unchanged saves.
        originalValue = intent.getStringExtra(EXTRA_GENDER);
        userInfo = intent.getParcelableExtra(EXTRA_USER_INFO);
        // Done on the keyboard routes to onEditorAction, which submits.
        genderAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, this);
        genderAccountInfoView.setValue(originalValue);


    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        onSubmit();
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    protected void saveChanges() {
        // The new gender is written into userInfo before the superclass save runs.
        userInfo.setGender(genderAccountInfoView.getValue());
        super.saveChanges();
    }

    @Override
    protected void showUpdatedMessage() {
        Toast.makeText(this, R.string.gender_updated, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSubmit() {
        // Saves only when the value is valid and different from originalValue; for example,
        // resubmitting the starting gender does nothing and shows no message.
        if (isFormValid() && !genderAccountInfoView.getValue().equals(originalValue)){
            saveChanges();
        }
    }

    @Override
    protected String getScreenName() {
        return "EditGender";
    }
}
