/*
 * A screen with one button that asks NflRegistrationManager to register this device's id and
 * reports the outcome as the activity result. onCreate finishes at once if the manager already
 * reports a registration. Otherwise a click disables the button and shows the progress bar. The
 * continuation then either finishes with success or shows the error and turns the button into a
 * retry.
 */
package com.valsatec.go90.enterprise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.networking.NflRegistrationManager;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * Registers this device for NFL games, which the player asks for before an NFL stream and the
 * advanced settings offer directly. Both start it for a result: RESULT_OK once the device is
 * registered, RESULT_CANCELED when the user leaves without trying, and RESULT_FIRST_USER when
 * the last attempt failed.
 */
public class NflRegistrationActivity extends BaseActivity {
    private static final String TAG = NflRegistrationActivity.class.getSimpleName();

    @Inject
    NflRegistrationManager nflRegistrationManager;

    @BindView(R.id.bRegister)
    Button register;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvError)
    TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the isRegistered check, which reads the injected manager.
        Go90Application.getInstance().getComponent().inject(this);

        // A device registered meanwhile has nothing left to do here.
        if (nflRegistrationManager.isRegistered()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The layout is set only on the path that stays open, so a screen that finishes at once
        // never inflates it.
        setContentView(R.layout.activity_nfl_registration);
        setTitle(getString(R.string.nfl_registration));
    }

    @OnClick(R.id.bRegister)
    void onRegisterClick() {
        // Disabling the button stops a second register call from starting while one is in flight;
        // only a failure enables it again.
        register.setEnabled(false);
        error.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The task completes with no value, so success is judged afterwards by isRegistered. A
        // task that ends without a fault but leaves the device unregistered also counts as a
        // failure.
        nflRegistrationManager.register(deviceHelper.getDeviceId()).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // This runs on the UI thread through Task.UI_THREAD_EXECUTOR because it changes
                // views and the activity result.
                progressBar.setVisibility(View.GONE);
                if (task.isFaulted() || !nflRegistrationManager.isRegistered()) {
                    // task.getError() is null when the task did not fault but isRegistered is
                    // still false.
                    Logger.error(TAG, "NFL registration failed", task.getError());
                    // This result stays set while the user retries, so leaving with back after a
                    // failed attempt reports RESULT_FIRST_USER, not RESULT_CANCELED.
                    setResult(RESULT_FIRST_USER);
                    error.setVisibility(View.VISIBLE);
                    register.setText(R.string.retry);
                    register.setEnabled(true);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected String getPageName() {
        return "NflRegistration";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
