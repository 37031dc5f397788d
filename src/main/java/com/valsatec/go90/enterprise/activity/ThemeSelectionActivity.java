/*
 * Lets the user choose a theme pack, toggle theming on or off, and save both to FontTheme.
 * selectedTheme holds the pending choice. It starts from FontTheme's current selection, is
 * replaced when the dialog reports a pick, is drawn by populateFields, and is only written back
 * when the Save menu item runs saveOverride. After saving, a dialog offers either an app restart
 * or a return to the caller.
 */
package com.valsatec.go90.enterprise.activity;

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
import com.valsatec.go90.enterprise.fragment.ThemeSelectionDialogFragment;
import com.valsatec.go90.enterprise.model.ThemePack;
import com.valsatec.go90.enterprise.theme.FontTheme;
import com.valsatec.go90.enterprise.util.DialogUtils;

public class ThemeSelectionActivity extends BaseActivity implements ThemeSelectionDialogFragment.ThemeListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, ThemeSelectionActivity.class);
    }

    @BindView(R.id.tvId)
    TextView tvId;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.scEnabled)
    SwitchCompat scEnabled;

    @BindView(R.id.llEnabled)
    LinearLayout llEnabled;

    @Inject
    FontTheme themeManager;

    /**
     * Pending, unsaved choice. A null value hides the detail rows and disables Save.
     */
    private ThemePack selectedTheme;

    @Override
    protected String getPageName() {
        return "ThemeSelection";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens before setContentView here, and must come before themeManager is read
        // two lines below.
        Go90Application.getInstance().getComponent().inject(this);

        setContentView(R.layout.activity_theme_selection);

        selectedTheme = themeManager.getSelectedTheme();

        // onResume also calls populateFields, so on first start the fields are filled twice. The
        // result is the same both times.
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_theme_selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miSave:
                saveOverride();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem miSave = menu.findItem(R.id.miSave);

        // Save is enabled only while a pack is chosen. populateFields invalidates the menu, so
        // this check reruns after each change.
        miSave.setEnabled(selectedTheme != null);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refilling on resume also resets the switch to FontTheme's stored flag, so an unsaved
        // toggle is lost when the screen resumes.
        populateFields();
    }

    @OnClick(R.id.tvSelectTheme)
    void onSelectThemeClick() {
        // The "ThemesDialog" tag must match the lookup in onThemeSelected, or that
        // cast-and-dismiss finds no fragment.
        ThemeSelectionDialogFragment.newInstance(themeManager.getThemePacks()).show(getSupportFragmentManager(), "ThemesDialog");
    }

    // Implement ThemeSelectionDialogFragment.ThemeListener
    @Override
    public void onThemeSelected(ThemePack themePack) {

        ((ThemeSelectionDialogFragment) getSupportFragmentManager().findFragmentByTag("ThemesDialog")).dismissAllowingStateLoss();

        // The dialog was dismissed just above with dismissAllowingStateLoss, so closing it does
        // not fail if state was already saved. The picked pack then becomes the pending choice.
        selectedTheme = themePack;

        populateFields();
    }

    private void populateFields() {
        // The menu is invalidated first so the Save enablement always tracks the selectedTheme
        // being drawn here.
        supportInvalidateOptionsMenu();

        if (selectedTheme == null) {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);

            tvId.setText("");
            tvId.setVisibility(View.GONE);

            // With no pack, the switch is forced off.
            scEnabled.setChecked(false);
            llEnabled.setVisibility(View.GONE);
        } else {

            tvTitle.setText(selectedTheme.getTitle());
            tvTitle.setVisibility(View.VISIBLE);

            tvId.setText(selectedTheme.getThemeId());
            tvId.setVisibility(View.VISIBLE);

            // The switch shows FontTheme's single global enabled flag, not a value stored per
            // pack.
            scEnabled.setChecked(themeManager.isThemeEnabled());
            llEnabled.setVisibility(View.VISIBLE);
        }
    }

    private void saveOverride() {
        // A null selection clears the stored theme id. The enabled flag is then taken from the
        // switch as it stands.
        themeManager.setSelectedThemeId(selectedTheme == null ? null : selectedTheme.getThemeId());
        themeManager.setThemeEnabled(scEnabled.isChecked());
        // The OK result is set before the dialog, so it already applies whichever button the user
        // then picks.
        setResult(RESULT_OK);

        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setMessage(R.string.restart_app_for_theme)
                .setPositiveButton(R.string.restart_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Restarts the whole application so the newly saved theme takes effect.
                        Go90Application.getInstance().restartApp();
                    }
                }).setNegativeButton(R.string.not_yet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Closing the screen returns RESULT_OK to the caller without a restart.
                        finish();
                    }
                }));
    }
}
