/*
 * Lets the user pick a BI flavor URL from a dialog and switch its use on or off, and writes both
 * preferences only in save. onCreate loads the stored URL and switch state, and onFlavorChosen
 * replaces the URL and turns the switch on. Every change ends in populateFields or
 * supportInvalidateOptionsMenu, so onPrepareOptionsMenu decides again whether save is allowed.
 * flavorUrl is the only state kept between these calls.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.BiFlavorDialogFragment;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;

/**
 * Picks the BI flavor, the BI URL analytics go to instead of the one the session received, and
 * whether it is used. Both are stored on save; the advanced settings redraw their row from them.
 */
public class BiFlavorActivity extends OverrideEditorActivity implements BiFlavorDialogFragment.Listener {

    /**
     * Clicks on the switch also arrive in onEnabledClick, so the save item is checked again
     * whenever the switch flips.
     */
    @BindView(R.id.scEnabled)
    SwitchCompat scEnabled;
    @BindView(R.id.tvUrl)
    TextView tvUrl;

    @Inject
    @Named("biFlavorEnabled")
    BooleanPreference biFlavorEnabled;
    @Inject
    @Named("biFlavor")
    ConfigPreference biFlavor;

    /**
     * The chosen flavor's URL; null until one is stored or picked.
     */
    private String flavorUrl;

    public static Intent createIntent(Context context) {
        return new Intent(context, BiFlavorActivity.class);
    }

    @Override
    protected String getPageName() {
        return "BiFlavor";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the preference reads just below, which would otherwise meet
        // null fields.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_bi_flavor);

        flavorUrl = biFlavor.get();
        scEnabled.setChecked(biFlavorEnabled.get());
        populateFields();
    }

    /**
     * For example, an empty URL with the switch on greys out save, while the same empty URL with
     * the switch off lets the user store a disabled flavor.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A flavor can be switched on only once one is chosen; switching off is always possible.
        menu.findItem(R.id.miSave).setEnabled(!TextUtils.isEmpty(flavorUrl) || !scEnabled.isChecked());
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClick(R.id.tvSelectFlavor)
    void onSelectFlavorClick() {
        BiFlavorDialogFragment.newInstance().show(getSupportFragmentManager(), "FlavorsDialog");
    }

    @OnClick(R.id.scEnabled)
    void onEnabledClick() {
        // The switch changes the save rule, so the menu is invalidated to run onPrepareOptionsMenu
        // again.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onFlavorChosen(String url) {
        // The dialog is found by the tag used in onSelectFlavorClick; dismissAllowingStateLoss
        // avoids an exception if the choice arrives after the activity's state was saved.
        BiFlavorDialogFragment dialog = (BiFlavorDialogFragment) getSupportFragmentManager().findFragmentByTag("FlavorsDialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        flavorUrl = url;
        // Picking a flavor means using it.
        scEnabled.setChecked(true);
        populateFields();
    }

    private void populateFields() {
        // The menu is refreshed first so the save item matches the URL the caller just set.
        supportInvalidateOptionsMenu();
        // A null or empty URL hides the row instead of showing a blank line.
        if (TextUtils.isEmpty(flavorUrl)) {
            tvUrl.setText("");
            tvUrl.setVisibility(View.GONE);
        } else {
            tvUrl.setText(flavorUrl);
            tvUrl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean save() {
        // Enabled is stored only together with a URL, so a switch left on with no flavor is saved
        // as off.
        biFlavorEnabled.set(scEnabled.isChecked() && !TextUtils.isEmpty(flavorUrl));
        // The URL is written even when the flavor is off, so reopening the screen shows the last
        // choice.
        biFlavor.set(flavorUrl);
        return true;
    }
}
