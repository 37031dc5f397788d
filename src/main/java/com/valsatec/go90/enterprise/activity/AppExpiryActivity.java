/*
 * Shows a blocking screen whose only action opens the app store so the user can update. Back
 * presses are swallowed and session check results are ignored, so the user cannot leave the screen
 * by either route.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class AppExpiryActivity extends BaseActivity {

  private static final String TAG = AppExpiryActivity.class.getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Go90Application.getInstance().getComponent().inject(this);
    setContentView(R.layout.activity_app_expiry);
  }

  @Override
  protected String getPageName() {
    return "AppExpiry";
  }

  public static Intent createIntent(Context context, String from) {
    return new Intent(context, AppExpiryActivity.class)
        .putExtra(BaseActivity.EXTRA_FROM, from);
  }

  /**
   * Back does nothing, keeping the user on this screen.
   */
  @Override
  public void onBackPressed() {}

  /**
   * The server refuses every session while the app is obsolete; the screen stays whatever the
   * session check reports.
   */
  @Override
  protected void onSessionResult(Exception exception) {}

  @OnClick(R.id.bAppUpdate)
  public void handleAppUpdateButton() {
    ContextUtils.openAppStore((Context) this);
  }

}
