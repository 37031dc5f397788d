/*
 * Offers a camera button and a gallery button for a new picture, and each one starts another app
 * for a result on the host activity. The scratch-file URI arrives through newInstance's arguments,
 * is read back in onCreate and goes to the camera as its output target. Both clicks go through
 * startForPhoto, which closes the dialog only once an app has taken the intent.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * Lets the user take a new profile picture or pick one from the gallery. Either choice is started
 * for a result of the host activity under request code 113: the camera writes into the photo URI
 * given here, while the gallery returns the picked image's URI in the result data.
 */
public class ChooseCameraGalleryDialogFragment extends BaseDialogFragment {
    private static final String TAG = ChooseCameraGalleryDialogFragment.class.getSimpleName();
    private static final String ARG_PHOTO_URI = "PhotoUri";
    /**
     * The launches below go through the activity, so the activity's result handler sees this
     * request code, not the fragment's.
     */
    private static final int REQUEST_PHOTO = 113;

    private Uri photoUri;

    /**
     * photoUri is the scratch file the camera writes into.
     */
    public static ChooseCameraGalleryDialogFragment newInstance(Uri photoUri) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARG_PHOTO_URI, photoUri);

        ChooseCameraGalleryDialogFragment fragment = new ChooseCameraGalleryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the fragment framework keeps when the fragment is
        // recreated, so photoUri comes back after recreation too.
        photoUri = getArguments().getParcelable(ARG_PHOTO_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_choose_camera_gallery, container, false);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bCamera)
    void onCameraClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full image to photoUri instead of returning
        // it in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startForPhoto(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bGallery)
    void onGalleryClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForPhoto(intent);
    }

    /**
     * The result goes to the activity, which owns the scratch file and the crop step. On a device
     * without a matching app the dialog stays open for the other choice.
     */
    private void startForPhoto(Intent intent) {
        Activity activity = getActivity();
        // Null when the fragment is detached, and the click is then ignored.
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, REQUEST_PHOTO);
            // Reached only when the launch did not throw. The state-loss variant avoids an
            // exception if the activity's state was already saved.
            dismissAllowingStateLoss();
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "No app handles " + intent.getAction(), e);
        }
    }
}
