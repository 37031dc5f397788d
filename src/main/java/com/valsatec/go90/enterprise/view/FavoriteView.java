/*
 * A follow toggle for a profile that chooses one of three inner layouts from a styleable
 * attribute. In the animated layout, it collapses or expands its label as the follow state
 * changes. Callers pass a Profile to setProfile: followable profiles are shown at once, videos
 * trigger an asynchronous lookup of the profile to follow, and null hides the view. A click either
 * asks for an account when the session has no email or toggles following through the follow
 * manager, whose updates come back through onProfileUpdated and set the activated state. Injection
 * and child inflation happen in onFinishInflate, so the view must be inflated from XML before use.
 */
package com.valsatec.go90.enterprise.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FollowManager;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Followable;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

public class FavoriteView extends FrameLayout implements View.OnClickListener, ProfileListener<Profile> {
    private static final String TAG = FavoriteView.class.getSimpleName();

    // values of the layoutFormat attribute
    private static final int LAYOUT_MODE_ANIMATED = 0;
    private static final int LAYOUT_MODE_LARGE = 1;
    private static final int LAYOUT_MODE_SMALL = 2;

    @Inject
    ProfileRepository profileRepository;
    @Inject
    FollowManager followManager;
    @Inject
    Session session;

    @BindView(R.id.tvFavorite)
    TextView label;

    /**
     * The profile currently shown; it is null before any profile is set and after clear(), and
     * onClick passes it unchanged to toggleFollow.
     */
    private Followable followable;

    /**
     * Full label width, recorded by the global layout listener once the label has been measured.
     * It stays 0 until then, and setActivated treats 0 as "not measured yet".
     */
    private int labelWidth;

    /**
     * Both update listeners are created lazily by getWidthAnimator and getAlphaAnimator and reused
     * by every later animation.
     */
    private ValueAnimator.AnimatorUpdateListener widthUpdateListener;
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener;

    /**
     * Set in the constructor by readAttributes and read again in onFinishInflate and setActivated.
     */
    private int layoutFormat;

    /**
     * While the view is visible, the label is animated. Otherwise it jumps straight to its end
     * state, since an unseen change has nothing to animate. Activated (following) means the label
     * is hidden with alpha 0 and width 0; not activated shows it at labelWidth with alpha 1.
     */
    private final Runnable labelUpdater = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == View.VISIBLE) {
                // Passing !isActivated() shows the label when the profile is not followed and
                // hides it when it is.
                animateLabel(!isActivated());
            } else {
                ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                if (isActivated()) {
                    label.setAlpha(0f);
                    layoutParams.width = 0;
                } else {
                    label.setAlpha(1f);
                    layoutParams.width = labelWidth;
                }
                label.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Inflates a standalone animated instance with no parent, so whoever adds it to a container
     * supplies its layout params.
     */
    public static FavoriteView inflateAnimated(Context context) {
        return (FavoriteView) LayoutInflater.from(context).inflate(R.layout.include_favorite_view_animated, null);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FavoriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavoriteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Width runs from the label's current width to labelWidth or 0 over 300 ms, and alpha starts
     * from the current alpha, so a reversal partway through continues without a jump. When
     * showing, the fade-in (225 ms) starts only after the width animation ends. When hiding, the
     * width and a 150 ms fade-out run together.
     */
    private void animateLabel(boolean show) {
        final ValueAnimator widthAnimator;

        if (show) {
            widthAnimator = ValueAnimator.ofInt(label.getWidth(), labelWidth);
        } else {
            widthAnimator = ValueAnimator.ofInt(label.getWidth(), 0);
        }

        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(FocusListeners.getInterpolator());
        widthAnimator.addUpdateListener(getWidthAnimator());

        final ValueAnimator alphaAnimator;

        if (show) {
            alphaAnimator = ValueAnimator.ofFloat(label.getAlpha(), 1.0f);
            alphaAnimator.setDuration(225);
        } else {
            alphaAnimator = ValueAnimator.ofFloat(label.getAlpha(), 0.0f);
            alphaAnimator.setDuration(150);
        }

        alphaAnimator.setInterpolator(FocusListeners.getInterpolator());
        alphaAnimator.addUpdateListener(getAlphaAnimator());

        AnimatorSet set = new AnimatorSet();

        if (show) {
            set.play(alphaAnimator).after(widthAnimator);
        } else {
            set.play(widthAnimator).with(alphaAnimator);
        }

        set.start();
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space reserved in its parent's layout while no
     * profile is shown.
     */
    private void clear() {
        followable = null;
        setVisibility(View.INVISIBLE);
    }

    /**
     * The view stays hidden and a warning is logged when the fetch fails, returns null, or yields
     * a profile that is not Followable. Otherwise setFollowable shows it.
     */
    private void loadProfile(final String profileId) {
        profileRepository.getProfile(profileId)
                .continueWith(new Continuation<Profile, Void>() {
                    @Override
                    public Void then(Task<Profile> task) throws Exception {
                        Profile profile = task.getResult();
                        if (task.isFaulted() || profile == null || !(profile instanceof Followable)) {
                            Logger.warn(TAG, "Failed to fetch followable profile: " + profileId, task.getError());
                        } else {
                            setFollowable((Followable) profile);
                        }

                        return null;
                    }
                });
    }

    private ValueAnimator.AnimatorUpdateListener getAlphaAnimator() {
        if (alphaUpdateListener == null) {
            alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    label.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            };
        }

        return alphaUpdateListener;
    }

    private ValueAnimator.AnimatorUpdateListener getWidthAnimator() {
        if (widthUpdateListener == null) {
            widthUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                    // The animated value is an Integer because widthAnimator is built with ofInt.
                    // Reassigning the params on each frame requests a fresh layout at the new
                    // width.
                    layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
                    label.setLayoutParams(layoutParams);
                }
            };
        }

        return widthUpdateListener;
    }

    @Override
    public void onClick(View view) {
        // Following needs an account. With no email set, an account-required dialog is shown
        // instead of toggling, but only when the host activity is a BaseActivity.
        if (session.isEmailUnset()) {
            Activity activity = ContextUtils.getActivity(getContext());
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showAccountRequiredDialog();
            } else {
                Logger.info(TAG, "Not attached to a BaseActivity, can't show Account Required dialog");
            }
        } else {
            followManager.toggleFollow(followable, this);
        }
    }

    /**
     * The repository reports changes to any profile. Only one equal to the current followable
     * changes the activated state, which in turn moves the label.
     */
    @Override
    public void onProfileUpdated(Profile profile) {
        if (followable != null && profile instanceof Followable) {
            Followable f = (Followable) profile;
            if (followable.equals(f)) {
                setActivated(f.isFollowing());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            // The click listener covers the whole view, so a tap anywhere inside it toggles
            // following.
            setOnClickListener(this);

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // The chosen layout is inflated as children of this view. An unrecognised attribute
            // value fails fast with an IllegalStateException.
            switch (layoutFormat) {
                case LAYOUT_MODE_ANIMATED:
                    inflater.inflate(R.layout.favorite_view_animated, this);
                    break;
                case LAYOUT_MODE_LARGE:
                    inflater.inflate(R.layout.favorite_view_large, this);
                    break;
                case LAYOUT_MODE_SMALL:
                    inflater.inflate(R.layout.favorite_view_small, this);
                    break;
                default:
                    throw new IllegalStateException("layoutFormat is an illegal value: " + layoutFormat);
            }

            // Binding has to follow inflation so tvFavorite can be found. The lookup is optional,
            // so label stays null in layouts without it, hence the check below.
            ButterKnife.bind(this);

            if (label != null) {
                // The label's width is unknown until it is laid out. The listener records the
                // width on every layout pass and removes itself only once the width is positive,
                // so an early zero-width pass does not end the wait.
                label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver viewTreeObserver = label.getViewTreeObserver();
                        labelWidth = label.getWidth();

                        if (viewTreeObserver.isAlive() && labelWidth > 0) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FavoriteView);
        // When the attribute is missing, the default of 2 selects LAYOUT_MODE_SMALL.
        layoutFormat = a.getInt(0, 2);
        a.recycle();
    }

    /**
     * Only the animated layout moves the label. While labelWidth is still 0, the update is posted
     * to run after pending layout work, by which time the layout listener may have recorded the
     * width; otherwise it runs at once.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

        if (layoutFormat == LAYOUT_MODE_ANIMATED) {
            if (labelWidth == 0) {
                post(labelUpdater);
            } else {
                labelUpdater.run();
            }
        }
    }

    /**
     * Registering as a repository listener before showing the view lets later follow changes reach
     * onProfileUpdated. The initial state then comes from isFollowing().
     */
    private void setFollowable(Followable followable) {
        profileRepository.addListener(this);
        this.followable = followable;
        setVisibility(View.VISIBLE);
        setActivated(this.followable.isFollowing());
    }

    /**
     * A profile that is neither Followable nor AbsVideo leaves the view as it was. For a video,
     * the view is hidden first and stays hidden until loadProfile succeeds with the id from
     * getFollowProfileId.
     */
    public void setProfile(Profile profile) {
        if (profile == null) {
            clear();
        } else if (profile instanceof Followable) {
            setFollowable((Followable) profile);
        } else if (profile instanceof AbsVideo) {
            clear();
            loadProfile(((AbsVideo) profile).getFollowProfileId());
        }
    }
}
