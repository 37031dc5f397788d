/*
 * Shows the current profile's name and image as a clickable navigation header. Once inflated, it
 * binds its views, gets the repository, image loader and session injected, and registers itself as
 * a profile listener. It then starts an asynchronous load. The same load runs again when the
 * repository reports a change to the session's own profile, or when refresh is called. Results are
 * applied on the UI thread, and a failed load hides the whole view.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.model.AbsPerson;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;

public class NavigationProfileView extends LinearLayout implements ProfileListener<Profile> {
    private static final String TAG = NavigationProfileView.class.getSimpleName();

    public static NavigationProfileView inflate(ViewGroup parent) {
        return (NavigationProfileView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation_profile, parent, false);
    }

    @Inject ProfileRepository profileRepository;
    @Inject ImageLoader imageLoader;
    @Inject Session session;
    @BindView(R.id.tvProfileName) TextView profileName;
    @BindView(R.id.civProfileImage) CircleImageView profileImage;
    private ProfileViewHolder viewHolder;

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        private ProfileViewHolder() {
            super(NavigationProfileView.this);
        }

        public NavigationProfileView getOwner() {
            return NavigationProfileView.this;
        }
    }

    public NavigationProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);
            // Registration happens before the first load, so updates reported from this point on
            // trigger a reload.
            profileRepository.addListener(this);
            loadProfile();
        }
    }

    @Override
    public void onProfileUpdated(Profile updatedProfile) {
        // Ignores null updates and updates for any profile other than the one whose id the session
        // holds.
        if (updatedProfile == null || !session.getProfileId().equals(updatedProfile.getId())) {
            return;
        }
        loadProfile();
    }

    /**
     * Empties the name and passes null metadata to the image loader before reloading, so the old
     * profile is not shown while the new one loads.
     */
    public void refresh() {
        profileName.setText("");
        imageLoader.loadImage(profileImage, null).execute();
        loadProfile();
    }

    private void loadProfile() {
        // Task.UI_THREAD_EXECUTOR runs the continuation on the main thread, which the view updates
        // inside it need.
        profileRepository.getCurrentProfile().continueWith(new Continuation<Profile, Void>() {
            @Override
            public Void then(Task<Profile> task) throws Exception {
                // When task.isFaulted() is true the whole header is hidden. A later successful load makes
                // it visible again.
                if (task.isFaulted()) {
                    Logger.debug(TAG, "Could not look up profile, hiding.");
                    setVisibility(GONE);
                } else {
                    // The result is cast to AbsPerson, and its metadata supplies both the image
                    // and the name.
                    AbsPerson profile = (AbsPerson) task.getResult();
                    imageLoader.loadImage(profileImage, profile.getMetadata()).execute();
                    profileName.setText(profile.getMetadata().getName());
                    setVisibility(VISIBLE);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public interface ProfileClickListener {
        void onProfileClick();
    }

    /**
     * Created on first use and cached, so repeated calls return the same holder.
     */
    public ProfileViewHolder getViewHolder() {
        if (viewHolder == null) {
            viewHolder = new ProfileViewHolder();
        }
        return viewHolder;
    }

    /**
     * Replaces any earlier click listener on this view.
     */
    public void set(final ProfileClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick();
            }
        });
    }
}
