/*
 * Lets the user change their email. The launch Intent carries the current email and a UserInfo,
 * and the email is shown in an EmailAccountInfoView. The keyboard Done action submits the form.
 * The superclass EditAccountInfoActivity holds originalValue and userInfo and provides isFormValid
 * and the save path. This class supplies the layout, the view to check, the UserInfo field to set
 * and the toast shown after an update.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.view.AccountInfoView;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;

public class EditEmailActivity extends EditAccountInfoActivity implements TextView.OnEditorActionListener{

    private static final String CLASS_NAME = EditEmailActivity.class.getCanonicalName();
    /**
     * Prefixed with the canonical class name so the key stays distinct from the extras of the
     * other edit screens.
     */
    private static final String EXTRA_EMAIL = CLASS_NAME+".Email";

    @BindView(R.id.emailAccountInfoView) EmailAccountInfoView emailAccountInfoView;



    /**
     * onCreate reads the email and UserInfo back under these same keys; the source goes under
     * BaseActivity's key.
     */
    public static Intent createIntent(Context context, String email, UserInfo userInfo, String source){
        final Intent intent = new Intent(context, EditEmailActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_email;
    }

    @Override
    protected AccountInfoView getAccountInfoView() {
        return emailAccountInfoView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Intent intent = getIntent();

        originalValue = intent.getStringExtra(EXTRA_EMAIL);
        userInfo = intent.getParcelableExtra(EXTRA_USER_INFO);
        // Done on the keyboard calls onEditorAction below, which submits.
        emailAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, this);
        emailAccountInfoView.setValue(originalValue);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        onSubmit();
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    protected void saveChanges() {
        // The edited email is placed into userInfo before the superclass save runs.
        userInfo.setEmail(emailAccountInfoView.getValue());
        super.saveChanges();
    }

    @Override
    protected void showUpdatedMessage() {
        Toast.makeText(this, R.string.email_updated, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSubmit() {
        // Valid input is saved. Invalid input that differs from originalValue shows a dialog.
        // Invalid input equal to originalValue does nothing.
        if (isFormValid()) {
            saveChanges();
        } else if (!emailAccountInfoView.getValue().equals(originalValue)) {
            DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setMessage(R.string.please_enter_a_valid_email)
                .setPositiveButton(R.string.ok, null)
            );
        }
    }

    @Override
    protected String getScreenName() {
        return "EditEmail";
    }
}
