/*
 * Lets the user pick a menu override from the list in menuSettings, switch it on or off, and save
 * it, then offers to restart the app or leave. The selected override lives in the menu field,
 * which starts from the stored override; the picker dialog reports a new choice through
 * onMenuSelected(). populateFields() redraws the name, URL and switch from that field and
 * invalidates the options menu, so the Save item's enabled state follows the selection. Saving
 * writes the switch state and the menu id to menuSettings and sets RESULT_OK.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.MenuOverrideDialogFragment;
import com.valsatec.go90.enterprise.model.MenuOverride;
import com.valsatec.go90.enterprise.theme.MenuOverrideManager;
import com.valsatec.go90.enterprise.util.DialogUtils;

public class MenuOverrideActivity extends BaseActivity implements MenuOverrideDialogFragment.MenuOverrideListener {

    @BindView(R.id.llEnabled)
    LinearLayout llEnabled;

    @BindView(R.id.scEnabled)
    SwitchCompat scEnabled;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvUrl)
    TextView tvUrl;

    @Inject
    MenuOverrideManager menuSettings;

    /**
     * Holds the current selection; null means nothing is chosen, which hides the details and
     * disables Save.
     */
    private MenuOverride menu;

    public static Intent createIntent(final Context context, final String referrerPageName) {
        return new Intent(context, MenuOverrideActivity.class).putExtra(REFERRER_PAGE_EXTRA, referrerPageName);
    }

    @Override
    protected String getPageName() {
        return "MenuOverride";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_menu_override);

        // populateFields() and onPrepareOptionsMenu() both handle a null override here.
        menu = menuSettings.getOverride();

        // populateFields() re-renders from the current override and refreshes the options menu.
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_override, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMenuSelected(final MenuOverride menu) {
        // The tag must match the one used in onSelectMenuClick() for this lookup to find the open
        // dialog.
        final MenuOverrideDialogFragment fragmentDialog = (MenuOverrideDialogFragment) getSupportFragmentManager().findFragmentByTag("MenusDialog");

        // dismissAllowingStateLoss() still dismisses the dialog after the activity state has been
        // saved.
        fragmentDialog.dismissAllowingStateLoss();

        this.menu = menu;

        populateFields();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.miSave:
                saveOverride();
                break;

            default:
                // Only Save is handled here; every other item goes to the base class.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Save is enabled only once an override is chosen, so saveOverride() can call
        // menu.getMenuId() without a null check.
        menu.findItem(R.id.miSave).setEnabled(this.menu != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repopulating on resume resets the switch to menuSettings.isOverrideEnabled(), so an
        // unsaved toggle is replaced by the stored value.
        populateFields();
    }

    @OnClick(R.id.tvSelectMenu)
    void onSelectMenuClick() {
        // Shows the picker with the menus from menuSettings, under the tag that onMenuSelected()
        // looks up.
        MenuOverrideDialogFragment.newInstance(menuSettings.getMenus()).show(getSupportFragmentManager(), "MenusDialog");
    }

    private void populateFields() {
        supportInvalidateOptionsMenu();

        if (menu == null) {
            tvName.setText("");
            tvName.setVisibility(View.GONE);
            tvUrl.setText("");
            tvUrl.setVisibility(View.GONE);
            scEnabled.setChecked(false);
            llEnabled.setVisibility(View.GONE);
        } else {
            tvName.setText(menu.getName());
            tvName.setVisibility(View.VISIBLE);
            tvUrl.setText(menu.getUrl());
            tvUrl.setVisibility(View.VISIBLE);
            // The switch shows the single stored enabled flag, whichever menu is selected.
            scEnabled.setChecked(menuSettings.isOverrideEnabled());
            llEnabled.setVisibility(View.VISIBLE);
        }
    }

    private void saveOverride() {
        // Both values are written before the dialog appears, so they stay stored whichever button
        // is chosen.
        menuSettings.setEnabled(scEnabled.isChecked());
        menuSettings.setMenuId(menu.getMenuId());

        // The caller sees RESULT_OK even if the user then picks Not yet and the screen finishes.
        setResult(Activity.RESULT_OK);

        DialogUtils.showDialog(new AlertDialog.Builder(MenuOverrideActivity.this)
                .setMessage(R.string.restart_app_for_menu)
                .setPositiveButton(R.string.restart_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Go90Application.getInstance().restartApp();
                    }
                }).setNegativeButton(R.string.not_yet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Not yet closes the screen with the settings already saved and RESULT_OK
                        // already set.
                        MenuOverrideActivity.this.finish();
                    }
                }));
    }
}
