/*
 * Loads the stored receiver override into two switches and a text field, lets the user fill in the
 * id and asset-id choice by picking from a dialog, and writes a new override object in save.
 * getKnownReceivers builds the dialog's list from three parallel resource arrays plus the stored
 * value. onReceiverSelected only copies the picked entry into the fields; it does not store
 * anything. overridePref changes only in save, which refuses an enabled override with a blank id.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.ChromecastReceiverOverrideDialogFragment;
import com.valsatec.go90.enterprise.model.ChromecastReceiver;
import com.valsatec.go90.enterprise.model.ChromecastReceiverOverride;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;

/**
 * Edits the stored Chromecast receiver override: the receiver application id, whether asset ids
 * or play URLs are sent to it, and whether the override is used. The id is typed in or picked
 * from the known receivers; the list holds the receivers of the chromecast_receiver arrays and
 * the stored override.
 */
public class ChromecastReceiverOverrideActivity extends OverrideEditorActivity implements ChromecastReceiverOverrideDialogFragment.Listener {

    /**
     * Read by populateFields and getKnownReceivers and written only by save; null means nothing is
     * stored yet.
     */
    @Inject
    ObjectPreference<ChromecastReceiverOverride> overridePref;

    @BindView(R.id.scEnabled)
    SwitchCompat enabled;
    @BindView(R.id.scUseAssetIds)
    SwitchCompat useAssetIds;
    @BindView(R.id.tilReceiverId)
    TextInputLayout receiverId;

    public static Intent createIntent(Context context, String pageName) {
        return new Intent(context, ChromecastReceiverOverrideActivity.class).putExtra(REFERRER_PAGE_EXTRA, pageName);
    }

    @Override
    protected String getPageName() {
        return "ChromecastReceiverOverride";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before populateFields reads overridePref.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_chromecast_receiver_override);
        populateFields();
    }

    @OnClick(R.id.tvSelectReceiver)
    void onSelectReceiverClick() {
        // The list is built again on each open from the stored override, not from what is typed in
        // the field.
        ChromecastReceiverOverrideDialogFragment.newInstance(getKnownReceivers())
                .show(getSupportFragmentManager(), "ReceiversDialog");
    }

    @Override
    public void onReceiverSelected(ChromecastReceiver item) {
        // Found by the tag given in onSelectReceiverClick; dismissAllowingStateLoss avoids an
        // exception when the pick arrives after state was saved.
        ChromecastReceiverOverrideDialogFragment dialog = (ChromecastReceiverOverrideDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("ReceiversDialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        // A null item, or one without an override, leaves the fields as they are. A pick never
        // changes the enabled switch.
        ChromecastReceiverOverride receiver = item == null ? null : item.getOverride();
        if (receiver != null) {
            receiverId.getEditText().setText(receiver.getReceiverId());
            useAssetIds.setChecked(receiver.useAssetIds());
            // Clears any error that a failed save left on the field.
            receiverId.setError(null);
        }
    }

    /**
     * The receivers of the resource arrays, in their order, and then the stored override when
     * its id is not among them.
     */
    private ArrayList<ChromecastReceiver> getKnownReceivers() {
        String[] names = getResources().getStringArray(R.array.chromecast_receiver_names);
        String[] ids = getResources().getStringArray(R.array.chromecast_receiver_ids);
        int[] assetIds = getResources().getIntArray(R.array.chromecast_receiver_use_asset_ids);
        ArrayList<ChromecastReceiver> receivers = new ArrayList<>();
        boolean storedListed = false;
        ChromecastReceiverOverride stored = overridePref.get();
        // Only as many entries as both names and ids provide; the longer array's extra entries are
        // ignored. For example, 3 names and 2 ids give 2 receivers.
        for (int i = 0; i < Math.min(names.length, ids.length); i++) {
            // A missing or zero flag means play URLs are sent. For example, with flags {1} and two
            // receivers, the first sends asset ids and the second does not.
            boolean sendAssetIds = i < assetIds.length && assetIds[i] != 0;
            receivers.add(new ChromecastReceiver(names[i], new ChromecastReceiverOverride(ids[i], sendAssetIds, true)));
            // Ids are matched ignoring case, so a stored id that differs from a listed one only in
            // case is not listed again.
            if (stored != null && ids[i].equalsIgnoreCase(stored.getReceiverId())) {
                storedListed = true;
            }
        }
        // A stored override with an empty id, or one already in the arrays, adds no extra row.
        if (stored != null && !TextUtils.isEmpty(stored.getReceiverId()) && !storedListed) {
            receivers.add(new ChromecastReceiver(getString(R.string.stored_receiver), stored));
        }
        return receivers;
    }

    private void populateFields() {
        ChromecastReceiverOverride receiverOverride = overridePref.get();
        if (receiverOverride == null) {
            // With nothing stored, the fields show the values of a new, empty override.
            receiverOverride = new ChromecastReceiverOverride();
        }
        receiverId.getEditText().setText(receiverOverride.getReceiverId());
        useAssetIds.setChecked(receiverOverride.useAssetIds());
        enabled.setChecked(receiverOverride.isEnabled());
    }

    /**
     * An enabled override needs a receiver id; without one the field shows an error and nothing
     * is stored. A disabled override keeps whatever id was typed.
     */
    @Override
    protected boolean save() {
        // Surrounding spaces are trimmed, so an id of only spaces counts as empty.
        String id = receiverId.getEditText().getText().toString().trim();
        if (enabled.isChecked() && TextUtils.isEmpty(id)) {
            receiverId.setError(getString(R.string.receiver_id_required));
            return false;
        }
        // A new object replaces the stored one; when the override is off, an empty id is stored as
        // it is.
        overridePref.set(new ChromecastReceiverOverride(id, useAssetIds.isChecked(), enabled.isChecked()));
        return true;
    }
}
