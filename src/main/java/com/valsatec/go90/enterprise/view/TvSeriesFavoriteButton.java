/*
 * Shows and toggles the follow state of a series. setProfile picks what is followed: a Followable
 * profile is used directly, null hides the button, and a video starts an asynchronous load of its
 * follow profile. profileRequestId ties each load to the setProfile call that started it, so only
 * the latest call's result is applied. A click asks for an account when no email is set and
 * otherwise hands the followable to FollowManager. Profile updates from the repository refresh the
 * activated state and the label.
 */
package com.valsatec.go90.enterprise.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Followable;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FollowManager;
import com.valsatec.go90.enterprise.util.Logger;

import bolts.Continuation;
import bolts.Task;

import javax.inject.Inject;

/**
 * Follow toggle for a series. It is visible only while a Followable is set and stays in step with
 * profile updates through onProfileUpdated.
 */
public class TvSeriesFavoriteButton extends LinearLayout implements View.OnClickListener, ProfileListener<Profile> {
  private static final String TAG = TvSeriesFavoriteButton.class.getSimpleName();

  /**
   * Injected in onFinishInflate, so setProfile and clicks need the view to be inflated first;
   * until then these fields are null.
   */
  @Inject
  FollowManager followManager;
  @Inject
  ProfileRepository profileManager;
  @Inject
  Session session;

  /**
   * Bound in onFinishInflate; setActivated writes to it, so it needs the binding to have run.
   */
  @BindView(R.id.tvSeriesFavoriteButton) TextView seriesFavoriteButtonText;

  private Followable currentFollowable;

  // Increased on every setProfile call, so a follow profile load that finishes late is ignored.
  private volatile int profileRequestId;

  public TvSeriesFavoriteButton(Context context) {
    super(context);
  }

  public TvSeriesFavoriteButton(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public TvSeriesFavoriteButton(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  public TvSeriesFavoriteButton(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding and injection happen before the click listener is set, because onClick reads the
    // injected session and setActivated needs the bound text view.
    ButterKnife.bind(this);
    Go90Application.getInstance().getComponent().inject(this);
    setOnClickListener(this);
  }

  public Followable getCurrentFollowable() {
    return currentFollowable;
  }

  private void clearFollowable() {
    currentFollowable = null;

    // Hidden, but still taking up its space in the layout
    setVisibility(View.INVISIBLE);
  }

  private void loadFollowableProfile(final String followableProfileId) {
    // Captures the counter after setProfile has already increased it, so the check in then passes
    // only if no later setProfile came. Example: setProfile(video) makes it 5 and the load
    // captures 5; a setProfile(series) makes it 6, and the late result is dropped.
    final int requestId = profileRequestId;
    profileManager.getProfile(followableProfileId).continueWith(new Continuation<Profile, Void>() {
      @Override
      public Void then(final Task<Profile> task) throws Exception {
        if (requestId != profileRequestId) {
          return null;
        }
        final Profile profile = task.getResult();
        // A fault, a null result or a profile that is not Followable is only logged. The button
        // stays hidden because setProfile cleared it before starting the load.
        if (task.isFaulted() || profile == null || !(profile instanceof Followable)) {
          Logger.error(TAG, "Failed to fetch followable profile: " + followableProfileId, task.getError());
        } else {
          setFollowable((Followable) profile);
        }
        return null;
      }
    });
  }

  private void setFollowable(final Followable followable) {
    // Listening starts with the first followable, so onProfileUpdated can update the label later.
    profileManager.addListener(this);
    currentFollowable = followable;
    setVisibility(View.VISIBLE);
    // setActivated also swaps the label between the add and remove strings.
    setActivated(currentFollowable.isFollowing());
  }

  public void setProfile(Profile profile) {
    // Increased first, so a load still pending from an earlier call is ignored even when the new
    // profile is null or a Followable.
    profileRequestId++;
    if (profile == null) {
      clearFollowable();
    } else if (profile instanceof Followable) {
      setFollowable((Followable) profile);
    } else if (profile instanceof AbsVideo) {
      clearFollowable();
      loadFollowableProfile(((AbsVideo) profile).getFollowProfileId());
    }
  }

  @Override public void onClick(View view) {
    // Without an email the follow is not toggled. The account dialog appears only when the context
    // resolves to a BaseActivity; otherwise a warning is logged.
    if (session.isEmailUnset()) {
      Activity activity = ContextUtils.getActivity(getContext());
      if (activity instanceof BaseActivity) {
        ((BaseActivity) activity).showAccountRequiredDialog();
      } else {
        Logger.warn(TAG, "Not attached to a BaseActivity, can't show Account Required dialog");
      }
    } else {
      followManager.toggleFollow(currentFollowable, this);
    }
  }

  @Override public void onProfileUpdated(Profile updatedProfile) {
    // Ignores updates while nothing is set and updates about other or non-followable profiles.
    // Matching relies on Followable.equals.
    if (currentFollowable != null && updatedProfile instanceof Followable) {
      Followable followable = (Followable) updatedProfile;
      if (currentFollowable.equals(followable)) {
        setActivated(followable.isFollowing());
      }
    }
  }

  /**
   * Show relevant message based on the follow state of the associated tv series.
   *
   * @param activated true if the tv series is being followed and the unfollow button should be shown.
   */
  @Override
  public void setActivated(boolean activated) {
    super.setActivated(activated);
    // The super call runs first, so the view's activated state and the text always agree.
    seriesFavoriteButtonText.setText(activated ? R.string.remove_from_favorites : R.string.add_to_favorites);
  }
}
