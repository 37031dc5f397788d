/*
 * Shows the seek overlay for a video player: arrows whose brightness reflects seek speed, a
 * preview frame for the time being sought, and a time label that follows the seek bar thumb.
 * attachToPlayer registers a listener whose forward and backward callbacks point the arrows,
 * prefetch thumbnails and size the frame when magnitude is 0, and make the view visible; onSeekEnd
 * hides it again. onSeekThumbnail loads the frame for a given time, and onThumbMoved, called as an
 * AdMarkedSeekBar.ThumbListener, moves the view sideways so it stays centred over the thumb.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AssetInfo;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ThumbnailLoader;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;

public class SeekUiView extends LinearLayout implements PlayerAttachable, AdMarkedSeekBar.ThumbListener {

    @Inject
    ImageLoader imageLoader;
    @BindView(R.id.ivVideoFrame) ImageView videoFrameImageView;
    @BindView(R.id.seekArrowContainer) LinearLayout seekArrowContainer;
    @BindView(R.id.seekArrow2) ImageView seekArrow2;
    @BindView(R.id.seekArrow3) ImageView seekArrow3;
    @BindView(R.id.seekTimeDisplay) TextView seekTimeDisplay;

    /**
     * Created in onFinishInflate; the seek callbacks use it without a null check, so the view must
     * be inflated before the player reports seeks.
     */
    private ThumbnailLoader thumbnailLoader;

    private final MediaPlayerListener seekListener = new MediaPlayerListener() {
        @Override
        public void onSeekForward(Player player, int magnitude) {
            // Rotation 0 points the arrows forward; it is set only when it differs.
            if (seekArrowContainer.getRotation() != 0) {
                seekArrowContainer.setRotation(0);
            }

            AssetInfo assetInfo = player.getCurrentVideo().getAssetInfo();
            // Prefetching and resizing happen only at magnitude 0; the true flag marks a forward
            // prefetch from the current position.
            if (assetInfo != null && magnitude == 0) {
                thumbnailLoader.prefetchThumbnails(assetInfo.getThumbnailUrlTimeMap(), true, player.getCurrentPosition());
                sizeFrameToThumb(assetInfo);
            }
            setSeekMagnitude(magnitude);
            setVisibility(VISIBLE);
        }

        @Override
        public void onSeekBackward(Player player, int magnitude) {
            if (seekArrowContainer.getRotation() == 0) {
                // A 180 degree turn makes the same arrow images point backward.
                seekArrowContainer.setRotation(180);
            }

            AssetInfo assetInfo = player.getCurrentVideo().getAssetInfo();
            if (assetInfo != null && magnitude == 0) {
                // Same as forward seeking, with false marking a backward prefetch.
                thumbnailLoader.prefetchThumbnails(assetInfo.getThumbnailUrlTimeMap(), false, player.getCurrentPosition());
                sizeFrameToThumb(assetInfo);
            }

            setSeekMagnitude(magnitude);
            setVisibility(VISIBLE);
        }

        @Override
        public void onSeekEnd(Player player) {
            setVisibility(INVISIBLE);
        }

        @Override
        public void onSeekThumbnail(Player player, int atTimeMs) {
            AssetInfo assetInfo = player.getCurrentVideo().getAssetInfo();
            if (assetInfo != null) {
                String url = assetInfo.getThumbUrlForTime(atTimeMs);
                imageLoader.load(videoFrameImageView, url).placeholder(0).error(0).execute();
                // Keeps the loader's current time in step with the frame just shown.
                thumbnailLoader.setCurrentTime(atTimeMs);
            }
        }
    };

    public SeekUiView(Context context) {
        super(context);
    }

    public SeekUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekUiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeekUiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);
            this.thumbnailLoader = new ThumbnailLoader();
        }
    }

    @Override
    public void attachToPlayer(Player player) {
        player.addListeners(seekListener);
        // Starts hidden so nothing shows until the first seek callback.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onThumbMoved(int thumbCenterRelativeToContainer, int timeMs) {
        // Shifts by half the view's width so its centre sits over the thumb: thumb centre 300 and
        // width 200 give translationX 200.
        setTranslationX((float) thumbCenterRelativeToContainer - getWidth() / 2);
        seekTimeDisplay.setText(TimeFormatter.formatDuration(timeMs));
    }

    private void setSeekMagnitude(int scanMagnitude) {
        // Magnitude 0 dims both arrows, 1 brightens only seekArrow2, and 2 or more brightens both.
        seekArrow2.setAlpha((scanMagnitude < 1) ? 0.5f : 1f);
        seekArrow3.setAlpha((scanMagnitude >= 2) ? 1f : 0.5f);
    }

    private void sizeFrameToThumb(AssetInfo assetInfo) {
        // Size the frame and this view to the largest thumbnail
        videoFrameImageView.setMaxWidth(assetInfo.getLargestThumbWidthPx());
        videoFrameImageView.setMaxHeight(assetInfo.getLargestThumbHeightPx());
        videoFrameImageView.setMinimumWidth(assetInfo.getLargestThumbWidthPx());
        videoFrameImageView.setMinimumHeight(assetInfo.getLargestThumbHeightPx());
        // This view's minimum width matches the frame so the overlay is never narrower than the
        // thumbnail.
        setMinimumWidth(assetInfo.getLargestThumbWidthPx());
    }
}
