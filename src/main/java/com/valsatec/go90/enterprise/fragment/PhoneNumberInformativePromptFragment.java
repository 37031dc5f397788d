/*
 * Shows a modal prompt about phone-number access in one of two variants, and reports the user's
 * choice to the host activity through Listener. newInstance stores the variant and whether it may
 * be dismissed in the arguments. onCreate injects settingsProvider and reads those arguments, and
 * onCreateDialog uses the dismiss flag to block outside touches and the back key. onViewCreated
 * then fills the title, message and buttons from the modal strings in the global settings, or from
 * string resources when the settings have none. Both button clicks go only to the listener; the
 * fragment never dismisses itself.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.FontButton;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.UnderlinedTextView;

import javax.inject.Inject;

public class PhoneNumberInformativePromptFragment extends BaseDialogFragment {
    /**
     * Copied from the arguments in onCreate. It is false only for PreMdnAccessPrompt, which the
     * user can then leave only through the OK button.
     */
    private boolean cancelable;
    private MessageType messageType;
    private Listener listener;

    /**
     * The arguments hold the ordinal, not the name. Reordering these constants changes which
     * prompt a saved bundle restores.
     */
    public enum MessageType {
        PreMdnAccessPrompt,
        NoMdnAccessPrompt
    }

    public static PhoneNumberInformativePromptFragment newInstance() {
        return newInstance(MessageType.PreMdnAccessPrompt);
    }

    /**
     * Example: NoMdnAccessPrompt stores IsCancelable=true and MessageType=1, while
     * PreMdnAccessPrompt stores false and 0.
     */
    public static PhoneNumberInformativePromptFragment newInstance(MessageType messageType) {
        Bundle args = new Bundle(2);
        args.putBoolean("IsCancelable", messageType != MessageType.PreMdnAccessPrompt);
        args.putInt("MessageType", messageType.ordinal());

        PhoneNumberInformativePromptFragment fragment = new PhoneNumberInformativePromptFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Injected in onCreate and read only in populateViews, so injection must happen before the
     * view is created.
     */
    @Inject
    protected ObjectPreference<GlobalSettings> settingsProvider;

    @BindView(R.id.bOk)
    FontButton okButton;
    @BindView(R.id.tvTitle)
    FontTextView title;
    @BindView(R.id.tvMessage)
    FontTextView message;
    @BindView(R.id.tvCancel)
    UnderlinedTextView cancel;

    /**
     * Implemented by the host activity. Both callbacks pass this dialog, so the host can check
     * getMessageType to tell the two prompts apart.
     */
    public interface Listener {
        void onAgreementAccepted(PhoneNumberInformativePromptFragment dialog);

        void onCancelClicked(PhoneNumberInformativePromptFragment dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // In edit mode the cast is skipped, so the host does not have to implement Listener there.
        // Otherwise a host that does not implement it fails here with a ClassCastException.
        if (!ContextUtils.isEditMode()) {
            listener = (Listener) ContextUtils.getActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance().getComponent().inject(this);

        // The arguments must be set, so create the fragment through newInstance. The defaults
        // (cancelable, pre-access prompt) apply only when a key is absent.
        Bundle args = getArguments();
        cancelable = args.getBoolean("IsCancelable", true);
        messageType = MessageType.values()[args.getInt("MessageType", MessageType.PreMdnAccessPrompt.ordinal())];
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside dismisses the dialog only when it is cancelable.
        dialog.setCanceledOnTouchOutside(cancelable);

        // prevent back button
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the back key so the dialog stays open. Returning false
                // lets the dialog's default back handling cancel it.
                boolean preventKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    preventKey = true;
                }
                return preventKey;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateViews();
    }

    /**
     * Depends on the listener assigned in onAttach.
     */
    @OnClick(R.id.bOk)
    public void agreementAccepted() {
        listener.onAgreementAccepted(this);
    }

    @OnClick(R.id.tvCancel)
    public void cancel() {
        listener.onCancelClicked(this);
    }

    /**
     * The message may contain links, so it gets a link movement method. The transparent highlight
     * hides the tint that would otherwise appear on a tapped link.
     */
    private void populateViews() {
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setHighlightColor(Color.TRANSPARENT);

        GlobalSettings settings = settingsProvider.get();

        GlobalSettings.ModalStrings modalStrings = null;
        if (settings != null) {
            modalStrings = settings.getModalStrings();
        }
        // Defaults are used when the settings are missing or carry no modal strings. Defaults are
        // not used when only some strings are missing.
        if (modalStrings == null) {
            modalStrings = buildDefaultModalStrings();
        }

        if (modalStrings != null) {
            GlobalSettings.ModalStrings.PhonePermissionModalMessages modalMessages = modalStrings.getPhonePermissionModalMessages();
            if (modalMessages != null) {
                if (messageType == MessageType.PreMdnAccessPrompt) {
                    String titleString = modalMessages.getPreMDNAccessPromptTitle();
                    // Only the title falls back to a resource when empty. The message is set as
                    // given, even if it is null or empty.
                    if (TextUtils.isEmpty(titleString)) {
                        titleString = getString(R.string.default_phone_perm_dialog_title);
                    }

                    title.setText(titleString);
                    message.setText(modalMessages.getPreMDNAccessPrompt());
                    // The pre-access prompt hides the cancel link, leaving OK as the only way out.
                    // The other branch leaves the link's visibility as the layout sets it.
                    cancel.setVisibility(View.GONE);
                    okButton.setText(R.string.ok);
                } else if (messageType == MessageType.NoMdnAccessPrompt) {
                    String titleString = modalMessages.getNoMDNAccessPromptTitle();
                    if (TextUtils.isEmpty(titleString)) {
                        titleString = getString(R.string.default_phone_perm_dialog_title);
                    }

                    title.setText(titleString);
                    message.setText(modalMessages.getNoMDNAccessPrompt());
                    okButton.setText(R.string.go_to_settings);
                }
            }
        }
    }

    /**
     * Builds a ModalStrings whose phone-permission messages and titles all come from string
     * resources.
     */
    private GlobalSettings.ModalStrings buildDefaultModalStrings() {
        GlobalSettings.ModalStrings modalStrings = new GlobalSettings.ModalStrings();

        modalStrings.setPhonePermissionModalMessages(new GlobalSettings.ModalStrings.PhonePermissionModalMessages());
        modalStrings.getPhonePermissionModalMessages().setNoMDNAccessPrompt(getString(R.string.noMDNAccessPrompt));
        modalStrings.getPhonePermissionModalMessages().setPreMDNAccessPrompt(getString(R.string.preMDNAccessPrompt));
        modalStrings.getPhonePermissionModalMessages().setTitleForNoMDNAccessPrompt(getString(R.string.titleForNoMDNAccessPrompt));
        modalStrings.getPhonePermissionModalMessages().setTitleForPreMDNAccessPrompt(getString(R.string.titleForPreMDNAccessPrompt));

        return modalStrings;
    }

    /**
     * Valid after onCreate. Before that it returns null.
     */
    public MessageType getMessageType() {
        return messageType;
    }
}
