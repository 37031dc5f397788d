/*
 * Base fragment that binds views to fields for exactly as long as the fragment has a view, and
 * tells whether the user can see it now.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. Subclasses inflate their own layout in onCreateView; the base binds
 * the fragment's views once the view exists and clears the bindings again when it is destroyed,
 * so bound fields are null whenever there is no view.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    /**
     * Subclasses call this first and return their own inflated layout; the base has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound anew for each view, since a fragment on the back stack loses its view and gets a
        // new one.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView returned no view, because onViewCreated then never ran.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * True while the fragment is resumed, not hidden and marked visible to the user (a page of a
     * pager that is off screen is not).
     */
    protected boolean isUserVisible() {
        // All three checks are needed: a resumed pager page that is off screen has the hint false,
        // and a hidden fragment stays resumed.
        return isResumed() && !isHidden() && getUserVisibleHint();
    }
}
