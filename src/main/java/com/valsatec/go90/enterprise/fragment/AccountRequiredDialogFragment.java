/*
 * Dialog offering sign-up, log-in, cancel and, when newInstance asks for it, a social sign-in
 * button with its divider. The flag travels in the arguments bundle and is applied in
 * onViewCreated, because the views exist only after binding. The button's click goes to whatever
 * listener setListener registered. Sign-up and log-in start their activities for result from this
 * fragment with request codes 116 and 108, passing an account-offer URI and a source page name.
 * onAttach requires a BaseActivity host, and onCreate injects deviceHelper, which signUp later
 * reads.
 */
package com.valsatec.go90.enterprise.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.activity.LoginActivity;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.activity.SignUpActivity;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;

import javax.inject.Inject;

public class AccountRequiredDialogFragment extends BaseDialogFragment {
    private static final String KEY_SHOW_FACEBOOK_BUTTON =
            "KEY_SHOW_FACEBOOK_BUTTON";

    @BindView(R.id.llDashedOr) View dashedOr;
    @BindView(R.id.bFacebook) View facebook;

    /**
     * Null until onCreate injects it; signUp reads isTv from it.
     */
    @Inject FeatureFlags deviceHelper;

    /**
     * May stay null; facebookClicked checks it before calling it.
     */
    FacebookListener listener;

    public interface FacebookListener {
        void onFacebookClicked();
    }

    public void setListener(FacebookListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is kept in the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static AccountRequiredDialogFragment newInstance(boolean showFacebookButton) {
        AccountRequiredDialogFragment fragment = new AccountRequiredDialogFragment();
        Bundle args = new Bundle(1);
        args.putBoolean(KEY_SHOW_FACEBOOK_BUTTON, showFacebookButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Outside edit mode, the host activity must be a BaseActivity, otherwise attaching throws.
        if (!ContextUtils.isEditMode() && !(ContextUtils.getActivity(context) instanceof BaseActivity)) {
            throw new RuntimeException("This Fragment must attach to a BaseActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before any click handler can run, because signUp depends on
        // deviceHelper.
        Go90Application.getInstance().getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_account_required, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments count as false. Both views are null-checked because the binding looks
        // them up optionally.
        if (args != null && (args.getBoolean(KEY_SHOW_FACEBOOK_BUTTON))) {
            if (facebook != null) {
                facebook.setVisibility(View.VISIBLE);
            }
            if (dashedOr != null) {
                dashedOr.setVisibility(View.VISIBLE);
            }
        } else {
            if (facebook != null) {
                facebook.setVisibility(View.GONE);
            }
            if (dashedOr != null) {
                dashedOr.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.vSignUp)
    public void signUp() {
        // Dismisses before starting sign-up, whereas logIn starts first and dismisses afterwards.
        // Edit mode skips dismissal in both.
        if (!ContextUtils.isEditMode()) {
            dismissAllowingStateLoss();
        }

        // Request code 116 marks the sign-up result when it comes back to this fragment's
        // onActivityResult; deviceHelper.isTv is passed as the last argument.
        startActivityForResult(SignUpActivity.createIntent(getContext(), buildAccountOfferUri("signup"), getSource(),
                null, null, deviceHelper.isTv()),
                116);
    }

    @OnClick(R.id.vLogIn)
    public void logIn() {
        // Request code 108 marks the log-in result, and the last argument is an empty string.
        startActivityForResult(LoginActivity.createIntent(getContext(), buildAccountOfferUri("login"), getSource(), ""),
                108);

        if (!ContextUtils.isEditMode()) {
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.vCancel)
    public void cancel() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.bFacebook)
    @Optional
    public void facebookClicked() {
        // The dialog dismisses whether or not a listener was set.
        if (listener != null) {
            listener.onFacebookClicked();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Builds a URI with scheme "app", authority "accountOffer" and the given path, such as
     * "login"; Uri.Builder adds a leading slash to the path because an authority is set.
     */
    private String buildAccountOfferUri(String path) {
        return new Uri.Builder().scheme("app")
                .authority("accountOffer")
                .path(path)
                .toString();
    }

    /**
     * Uses the host's page name, but reports "celebrity" when the host is a SeriesActivity whose
     * current fragment is a CelebrityFragment.
     */
    private String getSource() {
        String source = ContextUtils.getPageName(getContext());
        if (getActivity() instanceof SeriesActivity && ((SeriesActivity) getActivity()).getCurrentFragment()
                instanceof CelebrityFragment) {
            source = "celebrity";
        }
        return source;
    }
}
