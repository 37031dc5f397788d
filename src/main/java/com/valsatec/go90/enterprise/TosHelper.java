/*
 * Shows at most one terms dialog at a time on a FragmentActivity. The three injected fields are
 * filled only by initialize, through the application component, so showIfNeeded dereferences null
 * if it runs first. After that, each call reads the acceptance preference and looks for an
 * existing dialog by tag. If there is none, it picks the device-specific modal from the stored
 * data or the generic dialog, and adds it without a back-stack entry.
 */
package com.valsatec.go90.enterprise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valsatec.go90.enterprise.fragment.TosDialogFragment;
import com.valsatec.go90.enterprise.model.TosModalData;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.uiactions.ModalDialogFragment;
import com.valsatec.go90.enterprise.uiactions.ModalResponse;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Asks for the terms of service on the screens that need them accepted. Until the user accepts,
 * showIfNeeded puts up the terms modal for this kind of device (other devices, Verizon,
 * Verizon stream pass) from the stored modal data, or the generic terms dialog when there is
 * none. Either dialog finishes the screen when it closes without acceptance. Both go under the
 * tag "TOSDialog", which the activity's dismissTosDialogs closes once the terms are accepted.
 */
public class TosHelper {

    private static final String TAG = TosHelper.class.getSimpleName();

    /**
     * Both dialogs use this tag, so the lookup in showIfNeeded finds either one.
     */
    public static final String DIALOG_TAG = "TOSDialog";

    @Inject
    @Named("tosAccepted")
    BooleanPreference tosAccepted;

    @Inject
    ObjectPreference<TosModalData> tosModalData;

    /**
     * getModal reads the Verizon, TV and stream pass checks from this.
     */
    @Inject
    FeatureFlags deviceHelper;

    private final FragmentActivity activity;

    public TosHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before showIfNeeded.
     */
    public void initialize() {
        Go90Application.getInstance().getComponent().inject(this);
    }

    /**
     * Does nothing once the terms are accepted, or while a terms dialog is showing or about to.
     */
    public void showIfNeeded() {
        // Boolean.TRUE.equals treats a null preference value as not accepted.
        if (Boolean.TRUE.equals(tosAccepted.get()) || activity.isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // A dialog added by commitAllowingStateLoss is only found once the transaction has run.
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }

        Fragment dialog = null;
        ModalResponse modal = getModal();
        if (modal != null) {
            dialog = ModalDialogFragment.newInstance(modal);
        }
        // Falling back here covers every case where no modal dialog was made, including missing
        // modal data.
        if (dialog == null) {
            dialog = TosDialogFragment.newInstance();
        }

        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state. The executePendingTransactions call above is what lets the next call find it.
        fragmentManager.beginTransaction()
                .add(dialog, DIALOG_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Verizon terms only go to Verizon phones; TVs and other devices get the other terms.
     */
    private ModalResponse getModal() {
        TosModalData data = tosModalData.get();
        if (data == null) {
            return null;
        }
        ModalResponse modal;
        // The order of checks matters. A TV always gets the other terms, even for a Verizon user,
        // and only a Verizon device that is not a TV is split into stream pass or plain Verizon
        // terms. Example: a Verizon user on a TV gets getOtherTos.
        if (!deviceHelper.isVerizonUser() || deviceHelper.isTv()) {
            modal = data.getOtherTos();
        } else if (deviceHelper.isStreamPass()) {
            modal = data.getVzwStreamPassTos();
        } else {
            modal = data.getVzwTos();
        }
        if (modal == null) {
            Logger.warn(TAG, "No terms of service modal for this device, showing the generic terms");
        }
        return modal;
    }
}
