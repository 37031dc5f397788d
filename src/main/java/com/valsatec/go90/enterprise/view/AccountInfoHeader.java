/*
 * Header that shows the signed-in user's profile image, name and email. applyStyle injects
 * dependencies during construction, the views are bound once inflation finishes, and setUserInfo
 * then fills them, loading the poster image through ImageLoader. setUserImage puts a given bitmap
 * straight into the image view.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ImageLoader;

import javax.inject.Inject;

public class AccountInfoHeader extends FrameLayout {

    @BindView(R.id.tvEmail)
    TextView email;
    @BindView(R.id.civProfileImage)
    CircleImageView profileImage;
    @BindView(R.id.tvProfileName)
    TextView profileName;
    @Inject
    ImageLoader imageLoader;
    @Inject
    ThemeHelper themeManager;

    public AccountInfoHeader(Context context) {
        super(context);
        applyStyle(null);
    }

    public AccountInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
    }

    public AccountInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountInfoHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(attrs);
    }

    /**
     * Injecting here, not in onFinishInflate, makes themeManager available before the background
     * is applied. The background gets the keyColor theme attribute unless the layout sets the
     * boolean at index 12 of the View styleable. A header built from code alone passes null attrs
     * and is never themed.
     */
    private void applyStyle(AttributeSet attrs) {
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);
                final boolean selfIsThemed = a.getBoolean(12, false);
                if (!selfIsThemed) themeManager.applyBackgroundColor(this, R.attr.keyColor);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    /**
     * Writes to bound views, so it may only be called after inflation has finished.
     */
    public void setUserInfo(UserInfo user) {
        imageLoader.load(profileImage, user.getProfilePoster()).execute();
        profileName.setText(user.getUserName());
        email.setText(user.getEmail());
    }

    public void setUserImage(final Bitmap bitmap) {
        profileImage.setImageBitmap(bitmap);
    }
}
