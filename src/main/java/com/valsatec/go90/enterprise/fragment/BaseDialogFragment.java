/*
 * Base dialog fragment that drops the window title and ties view binding to the view's life,
 * binding in onViewCreated and unbinding in onDestroyView.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs. Subclasses call super.onCreateView, which takes the window title
 * away when the fragment is shown as a dialog, and then inflate their own layout. The base binds
 * the views once they exist and clears the bindings when they are destroyed.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {
    private Unbinder unbinder;

    /**
     * The layouts carry their own titles, so the dialog shows none. Returns no view: subclasses
     * return their own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This must come before the dialog gets its content, which DialogFragment sets only
            // after onCreateView. When the fragment is embedded rather than shown as a dialog,
            // there is no dialog and nothing happens.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated does not run when no view was created, so unbinder may be null here.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
