/*
 * Lets the user change their username. The launch Intent carries the current username and a
 * UserInfo, and the value is shown in a UsernameAccountInfoView. The keyboard Done action submits
 * the form. The layout, the view to validate, the UserInfo setter and the success toast are
 * plugged into the EditAccountInfoActivity base, which holds originalValue and userInfo.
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
import com.valsatec.go90.enterprise.view.UsernameAccountInfoView;

public class EditUsernameActivity extends EditAccountInfoActivity implements TextView.OnEditorActionListener{

    private static final String CLASS_NAME = EditUsernameActivity.class.getCanonicalName();
    private static final String EXTRA_USERNAME=CLASS_NAME+".Username";

    @BindView(R.id.usernameAccountInfoView) UsernameAccountInfoView usernameAccountInfoView;

    public static Intent createIntent(final Context context, final String username, final UserInfo userInfo, String source){
        final Intent intent = new Intent(context, EditUsernameActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected AccountInfoView getAccountInfoView() {
        return usernameAccountInfoView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Intent intent = getIntent();

        // originalValue is the baseline that onSubmit compares against to skip unchanged saves.
        originalValue = intent.getStringExtra(EXTRA_USERNAME);
        userInfo = intent.getParcelableExtra(EXTRA_USER_INFO);
        // Done on the keyboard routes to onEditorAction, which submits.
        usernameAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, this);
        usernameAccountInfoView.setValue(originalValue);

    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        onSubmit();
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    protected void saveChanges() {
        // The new username is written into userInfo before the superclass save runs.
        userInfo.setUserName(usernameAccountInfoView.getValue());
        super.saveChanges();
    }

    @Override
    protected void showUpdatedMessage() {
        Toast.makeText(this, R.string.username_updated, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSubmit() {
        // Saves only when the value is valid and changed; submitting the starting username, or an
        // invalid one, does nothing and shows no message.
        if (isFormValid() && !usernameAccountInfoView.getValue().equals(originalValue)){
            saveChanges();
        }
    }

    @Override
    protected String getScreenName() {
        return "EditUsername";
    }
}
