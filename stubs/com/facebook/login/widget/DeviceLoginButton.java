/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.widget.DeviceLoginButton (the SDK is a
 * sign-in service that is not served here). A button that starts a device login when clicked, as
 * the SDK's button does; the login ends as cancelled because this stand-in signs nobody in.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.DeviceLoginManager;

import java.util.Collections;

public class DeviceLoginButton extends Button {

    public DeviceLoginButton(Context context) {
        super(context);
        configureButton();
    }

    public DeviceLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureButton();
    }

    public DeviceLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureButton();
    }

    private void configureButton() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    // Always asks for no permissions and never logs out; the SDK's button uses the
                    // permissions set on it and offers log-out to a signed-in user.
                    DeviceLoginManager.getInstance().logInWithReadPermissions(activity, Collections.<String>emptyList());
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
